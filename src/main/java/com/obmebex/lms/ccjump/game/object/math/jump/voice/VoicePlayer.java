package com.obmebex.lms.ccjump.game.object.math.jump.voice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.obmebex.gdx.audio.AudioTrack;
import com.obmebex.gdx.audio.ManagedMusic;
import com.obmebex.gdx.audio.PlaybackListener;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.text2.BitmapTextEntity;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpGame;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpWorld;

/**
 * Reads a question aloud (voice/<voiceName>.mp3 in the game folder) and shows its caption at the
 * top of the scene until the next question or stop().
 */
public class VoicePlayer {

    private static final int CAPTION_SIZE = 44;
    private static final Color CAPTION_COLOR = new Color(0.1f, 0.2f, 0.45f, 1f);
    private static final float CAPTION_Y = 30;
    /** Long captions wrap, clear of the pause button and the score. */
    private static final float CAPTION_WIDTH = 720;

    private ObjectMathJumpWorld world;
    private ManagedMusic current;
    private BitmapTextEntity captionEntity;

    /** The listener (may be null) hears the end of the voice on the render thread. */
    public void play(String voiceName, String caption, final PlaybackListener listener) {
        stop();
        world = ObjectMathJumpGame.getInstance().getWorld();
        JadeAsset asset = world.getAsset();
        BitmapFont font = asset.getDefaultFont().getFont(caption, CAPTION_SIZE, CAPTION_COLOR);
        captionEntity = new BitmapTextEntity(caption, font);
        captionEntity.setWrapWidth(CAPTION_WIDTH);
        captionEntity.setPosition((world.getWidth() - captionEntity.getTextWidth()) / 2, CAPTION_Y);
        world.addTopEntity(captionEntity);

        current = asset.loadMusic(asset.getAssetPath() + "/voice/" + voiceName + ".mp3");
        current.setListener(new PlaybackListener() {
            @Override
            public void onComplete(final AudioTrack track) {
                if (listener != null) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(track);
                        }
                    });
                }
            }
        });
        current.play();
    }

    /** Stops the voice; the caption stays. */
    public void stopCurrent() {
        if (current != null) {
            current.setListener(null);
            current.stop();
            current = null;
        }
    }

    /** Stops the voice and takes the caption away. */
    public void stop() {
        stopCurrent();
        if (captionEntity != null) {
            world.removeEntity(captionEntity);
            captionEntity = null;
        }
    }

    public void reset() {
        stop();
    }

    public void dispose() {
        stop();
        world = null;
    }
}
