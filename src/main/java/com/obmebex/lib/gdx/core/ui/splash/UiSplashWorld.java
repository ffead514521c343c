/*
 * Shows the splash screen: a Spine animation centred on a white background with a sound effect,
 * then hands off to the game's callback. init finds the "splash" entity and leaves it stopped on
 * its "animation" track. start plays the animation and the music and then starts a worker thread.
 * That thread updates the cache, calls onStart, waits until both the animation and the music
 * report completion, and then calls onFinish. The latch is the only state shared between the
 * playback listeners and that thread.
 */
package com.obmebex.lib.gdx.core.ui.splash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.obmebex.gdx.animation.AnimationEntity;
import com.obmebex.gdx.animation.AnimationListener;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.audio.AudioTrack;
import com.obmebex.gdx.audio.ManagedMusic;
import com.obmebex.gdx.audio.PlaybackListener;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.jade.JadeWorld;
import com.obmebex.gdx.service.ScreenTracker;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.lib.gdx.core.product.CacheVersionUpdater;

import java.util.concurrent.CountDownLatch;

/**
 * 啟動畫面：播放動畫與音效後交給回調
 */
public class UiSplashWorld extends JadeWorld {
	private static final String TAG = UiSplashWorld.class.getSimpleName();

	/**
	 * Read from the inherited game field after the base constructor runs, so the world must belong
	 * to a UiSplashGame or this cast throws.
	 */
	public UiSplashGame splashGame = (UiSplashGame) game;
	public SpineAnimationEntity splashEntity;

	public UiSplashWorld (JadeAsset asset) {
		super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
	}

	/**
	 * 初始化
	 */
	@Override
	public void init () {
		super.init();

		// Screen tracking is optional; if no ScreenTracker is registered, this step is skipped.
		if (ServiceLocator.get(ScreenTracker.class) != null) {
			ServiceLocator.get(ScreenTracker.class).trackScreen("UiSplashWorld");
		}

		splashEntity = (SpineAnimationEntity) getEntity("splash");
		// Centres the entity in the design-sized world set up by the constructor.
		splashEntity.setPosition(getWidth() / 2, getHeight() / 2);
		splashEntity.stop();
		splashEntity.setAnimation("animation");

	}

	/**
	 * 清屏後繪製
	 */
	@Override
	public void draw (Batch batch) {
		// The white clear runs before super.draw, so on every frame the animation is drawn over a
		// fresh background.
		Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		super.draw(batch);
	}

	/**
	 * 進入遊戲
	 * 動畫與音效播放完後結束
	 */
	@Override
	public void start () {
		// Counts to two: one count for the animation's completion and one for the music's, and
		// onFinish waits for both.
		final CountDownLatch latch = new CountDownLatch(2);

		splashEntity.setAnimationListener(new AnimationListener() {
			@Override
			public void onComplete (AnimationEntity entity) {
				latch.countDown();
			}
		});
		splashEntity.play();

		ManagedMusic music = asset.getMusic("sfx_splash");

		music.setListener(new PlaybackListener() {
			@Override
			public void onComplete (AudioTrack music) {
				latch.countDown();
			}
		});

		music.play();

		new Thread(new Runnable() {

			@Override
			public void run () {
				// The cache update runs before onStart on this thread, so the loading task sees
				// the updated cache and neither step blocks rendering.
				CacheVersionUpdater.updateCache();

				if (splashGame.getCallback() != null) {
					splashGame.getCallback().onStart();
				}

				try {
					// If the thread is interrupted, the finally block still calls onFinish, so
					// home can launch before the splash ends.
					latch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					if (splashGame.getCallback() != null) {
						splashGame.getCallback().onFinish();
					}
				}
			}

		}).start();

	}

}
