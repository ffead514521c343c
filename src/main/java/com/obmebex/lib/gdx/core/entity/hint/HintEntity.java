/*
 * Plays Spine hint animations: a tap at one point, or a tap followed by a drag to another point.
 * For a drag, the touch clip plays at the source. When it finishes, a one-shot listener starts a
 * move tween whose length depends on the distance. When the tween ends, the drop clip plays at the
 * destination.
 */
package com.obmebex.lib.gdx.core.entity.hint;

import aurelienribon.tweenengine.BaseTween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.obmebex.gdx.animation.AnimationEntity;
import com.obmebex.gdx.animation.AnimationListener;
import com.obmebex.gdx.animation.SkeletonAnimation;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.animation.tween.TweenListener;
import com.obmebex.gdx.animation.tween.entity.MoveTween;

/**
 * 提示动画
 */
public class HintEntity extends SpineAnimationEntity {

	public static final String TAG = "LibGdxCore-HintEntity";

	/**
	 * Drag speed in world units per second, used to turn distance into tween duration.
	 */
	static final float HINT_DRAG_SPEED = 800.0f;
	static final float HINT_DRAG_MIN_DURATION = 0.5f;
	static final float DEFAULT_HINT_REPEAT_DELAY = 5f; // 默认提示重复时间
	static final float DEFAULT_HINT_TRIGGER_TIME = 5f; // 默认提示触发时间

	public HintEntity(SkeletonAnimation rawAnimation) {
		super(rawAnimation);
	}

	/**
	 * 拖拽动画
	 *
	 * @param src  拖动动画起点
	 * @param dest 拖动动画终点
	 */
	public void playDragHint(final Vector2 src, final Vector2 dest) {

		if (GameConfig.DEBUG) {
			Gdx.app.log(TAG, "drag hint from " + src + " to " + dest);
		}

		// 初始化
		stop();
		setAnimation("touch", false);
		setPosition(src);
		setVisibility(0);
		play();

		// src and dest are read only when this listener fires, so the caller must not change those
		// vectors before the touch clip completes.
		setAnimationListener(new AnimationListener() {
			@Override
			public void onComplete(AnimationEntity entity) {
				// 完成
				HintEntity.this.clearAnimationListener();

				// 拖动动画
				float distance = dest.cpy().sub(src).len();
				float duration = distance / HINT_DRAG_SPEED;
				// Short drags are stretched to the minimum. A distance of 200 gives 200/800 =
				// 0.25, which is raised to 0.5 seconds; a distance of 1600 gives 2 seconds.
				if (duration < HINT_DRAG_MIN_DURATION) {
					duration = HINT_DRAG_MIN_DURATION;
				}
				new MoveTween(HintEntity.this).moveTo(dest.x, dest.y).setDuration(duration).setCallback(
						new TweenListener() {
							@Override
							public void onEvent(int type, BaseTween<?> tween) {
								HintEntity.this.setAnimation("drop", false);
								HintEntity.this.play();
							}
						}).play();
			}
		});
	}

	/**
	 * 点击动画
	 *
	 * @param target 点击目标地点
	 */
	public void playClickHint(final Vector2 target) {

		// 初始化
		stop();
		// Sets no completion listener, so the click clip plays once at the target and stops there.
		setAnimation("click", false);
		setPosition(target);
		setVisibility(0);
		play();
	}
}
