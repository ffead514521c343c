/*
 * Builds three sequences of clips from files under the asset's path: one with a builder, one
 * parsed from a bracketed text form, and one from chained MusicClip and ClipSegment objects. Each
 * sequence is handed to channel 0 of ClipChannel.
 */
package com.obmebex.gdx.audio.clip;

import com.obmebex.gdx.jade.JadeAsset;

/**
 * An example / tutorial for playing audio clips on Jade assets.
 * 
 */
public class MusicPlaybackDemo {

    public static void playSamples(JadeAsset asset) {
        // Build audio sequence
        MusicStringBuilder builder = new MusicStringBuilder();
        builder.add(asset.getAssetPath() + "/i_a.mp3", 0.0f, 0.5f);
        builder.add(asset.getAssetPath() + "/i_b.mp3", 0.0f);
        builder.add(asset.getAssetPath() + "/i_a.mp3", 2.0f);
        MusicString musicString = builder.build();
        // Id 0 is neither ID_PRIMARY nor ID_SECONDARY, so the first getInstance(0) creates and
        // caches a separate channel. ClipChannel.play stops that channel's current task before it
        // submits a new one, so each later play call here cancels or cuts off the sequence before
        // it.
        ClipChannel.getInstance(0).play(musicString, asset);
        
        // Equivalently using string
        String s = String.format("[%s:%f-%f][%s]", asset.getAssetPath() + "/i_a.mp3", 0f, 0.5f, asset.getAssetPath() + "/i_b.mp3");
        MusicString musicString2 = MusicString.parse(s);
        ClipChannel.getInstance(0).play(musicString2, asset);
        
        
        // Equivalent procedural code
        MusicClip clip = new MusicClip(asset.getAssetPath() + "/i_a.mp3");
        MusicString musicString3 = new MusicString(clip.append(new ClipSegment(1.0f, 2.0f, asset.getAssetPath() + "/i_b.mp3")));
        ClipChannel.getInstance(0).play(musicString3, asset);
    }
}
