/*
 * Builds the pause dialog's scene. Three layout sprites are wrapped as buttons that play a click
 * sound and, after a 0.2 second delay, resume, replay or go home. Each action reads the callback
 * from UiDialogPauseGame, dismisses the dialog and calls GameLauncher's onHide. Replay and home
 * also dispose overlays, and home finally goes back. Back, backspace and escape resume the game
 * too. When the dialog is shown, the dim layer fades in and the buttons slide in from the left
 * while spinning.
 */
package com.obmebex.lib.gdx.core.ui.dialog.pause;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.touch.key.KeyListener;
import com.obmebex.gdx.tween.accessor.EntityAccessor;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogWorld;

public class UiDialogPauseWorld extends DialogWorld {

	public static final float PRESSED_SCALE = 0.8f;
	public static final float FULL_SCALE = 1f;

	public static final float SLIDE_DURATION = 0.85f;
	/**
	 * 1440 degrees is four full turns, completed within the 0.85 second slide.
	 */
	public static final float SPIN_ROTATION = 1440f;

	public ButtonEntity resumeButton;
	public ButtonEntity replayButton;
	public ButtonEntity homeButton;

	public UiDialogPauseWorld(DialogAsset asset) {
		super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
	}

	@Override
	public void init() {
		super.init();

		preloadSound("click_1");

		// The layout's plain sprite is removed and the button wrapper is added in its place, so
		// the scene holds the wrapper instead of both.
		resumeButton = new ButtonEntity((SpriteEntity) findEntity("resume"));
		removeEntity(findEntity("resume"));
		addEntity(resumeButton);
		resumeButton.setPressEffect(PRESSED_SCALE, 0.2f, new Runnable() {
			@Override
			public void run() {
				playSound("click_1");
			}
		});
		// The action waits 0.2 seconds after the click, so the press effect and click sound start
		// before the dialog is dismissed. The replay and home buttons below follow the same
		// pattern.
		resumeButton.addTouchListener(new ClickListener() {
			@Override
			public void onClick(Entity entity) {
				runDelayed(new Runnable() {
					@Override
					public void run() {
						resumeGame();
					}
				}, 0.2f);
			}
		});

		replayButton = new ButtonEntity((SpriteEntity) findEntity("replay"));
		removeEntity(findEntity("replay"));
		addEntity(replayButton);
		replayButton.setPressEffect(PRESSED_SCALE, 0.2f, new Runnable() {
			@Override
			public void run() {
				playSound("click_1");
			}
		});
		replayButton.addTouchListener(new ClickListener() {
			@Override
			public void onClick(Entity entity) {
				runDelayed(new Runnable() {
					@Override
					public void run() {
						replayGame();
					}
				}, 0.2f);
			}
		});

		homeButton = new ButtonEntity((SpriteEntity) findEntity("home"));
		removeEntity(findEntity("home"));
		addEntity(homeButton);
		homeButton.setPressEffect(PRESSED_SCALE, 0.2f, new Runnable() {
			@Override
			public void run() {
				playSound("click_1");
			}
		});
		homeButton.addTouchListener(new ClickListener() {
			@Override
			public void onClick(Entity entity) {
				runDelayed(new Runnable() {
					@Override
					public void run() {
						goHome();
					}
				}, 0.2f);
			}
		});

		registerBackKeyListener();
	}

	/**
	 * The callback runs before the dismiss and onHide calls. Unlike replay and home, overlays are
	 * not disposed here.
	 */
	private void resumeGame() {
		if (((UiDialogPauseGame) game).getCallback() != null) {
			((UiDialogPauseGame) game).getCallback().onResume();
		}
		getDialogGame().dismiss();
		GameLauncher.getInstance().onHide();
	}

	/**
	 * Replay uses the opposite order to resume: the dialog is dismissed and overlays are disposed
	 * and hidden first, and only then is the callback told to replay.
	 */
	private void replayGame() {
		getDialogGame().dismiss();
		GameLauncher.getInstance().disposeOverlays();
		GameLauncher.getInstance().onHide();
		if (((UiDialogPauseGame) game).getCallback() != null) {
			((UiDialogPauseGame) game).getCallback().onReplay();
		}
	}

	/**
	 * goBack comes last, so it runs after the dialog is dismissed and the overlays are disposed
	 * and hidden.
	 */
	private void goHome() {
		if (((UiDialogPauseGame) game).getCallback() != null) {
			((UiDialogPauseGame) game).getCallback().onHome();
		}
		getDialogGame().dismiss();
		GameLauncher.getInstance().disposeOverlays();
		GameLauncher.getInstance().onHide();
		GameLauncher.getInstance().goBack();
	}

	// Back, backspace and escape resume the game
	private void registerBackKeyListener() {
		addKeyListener(new KeyListener() {
			@Override
			public boolean onKeyDown(int keycode) {
				// Key down only claims these keys and asks libGDX to catch the Android back key.
				// The resume waits for key up, so each press and release resumes once.
				boolean handled = keycode == Input.Keys.BACK
						|| keycode == Input.Keys.BACKSPACE
						|| keycode == Input.Keys.ESCAPE;
				if (handled) {
					Gdx.input.setCatchBackKey(true);
				}
				return handled;
			}

			@Override
			public boolean onKeyUp(int keycode) {
				boolean handled = keycode == Input.Keys.BACK
						|| keycode == Input.Keys.BACKSPACE
						|| keycode == Input.Keys.ESCAPE;
				if (handled) {
					resumeGame();
				}
				return handled;
			}

			@Override
			public boolean onKeyTyped(char c) {
				return false;
			}
		});
	}

	/**
	 * Fades in the dim background and slides the buttons in from the left.
	 */
	@Override
	public void onAnimateShow() {
		prepareShow();

		setDimValue(0f);
		tweenDimValue(PRESSED_SCALE, 1f);

		// Every button moves left by the same amount: the replay button's right edge. This keeps
		// the buttons' spacing and puts the replay button's right edge at x 0. For example, replay
		// at x 500 with width 200 gives 700, which moves it to -200.
		float tweenDistance = replayButton.getX() + replayButton.getWidth();
		replayButton.setX(replayButton.getX() - tweenDistance);
		resumeButton.setX(resumeButton.getX() - tweenDistance);
		homeButton.setX(homeButton.getX() - tweenDistance);

		// All six tweens run in parallel over SLIDE_DURATION with quadratic ease-out. Each slide
		// targets the button's x before the shift.
		Timeline tween = Timeline.createParallel();
		tween.push(Tween.to(resumeButton, EntityAccessor.X, SLIDE_DURATION)
				.target(resumeButton.getX() + tweenDistance)
				.ease(Quad.OUT));
		tween.push(Tween.to(replayButton, EntityAccessor.X, SLIDE_DURATION)
				.target(replayButton.getX() + tweenDistance)
				.ease(Quad.OUT));
		tween.push(Tween.to(homeButton, EntityAccessor.X, SLIDE_DURATION)
				.target(homeButton.getX() + tweenDistance)
				.ease(Quad.OUT));

		// The rotation target is the absolute angle SPIN_ROTATION, not an amount added to the
		// current rotation.
		tween.push(Tween.to(resumeButton, EntityAccessor.ROTATION, SLIDE_DURATION)
				.target(SPIN_ROTATION)
				.ease(Quad.OUT));
		tween.push(Tween.to(replayButton, EntityAccessor.ROTATION, SLIDE_DURATION)
				.target(SPIN_ROTATION)
				.ease(Quad.OUT));
		tween.push(Tween.to(homeButton, EntityAccessor.ROTATION, SLIDE_DURATION)
				.target(SPIN_ROTATION)
				.ease(Quad.OUT));
		tween.start(getTweenManager());
	}

}
