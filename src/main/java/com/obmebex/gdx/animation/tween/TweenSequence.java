/*
 * Chains other TweenActions into one Timeline sequence, so each starts when the one before it
 * ends. The sequence has no target entity of its own: it borrows the tween manager from its first
 * action. play() therefore needs at least one added action whose target is in a world.
 */
package com.obmebex.gdx.animation.tween;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次播放的一组补间。
 */
public class TweenSequence extends TweenAction {

    private final List<TweenAction> actions = new ArrayList<TweenAction>();

    public TweenSequence() {
        super(null);
    }

    public TweenAction add(TweenAction action) {
        actions.add(action);
        return this;
    }

    @Override
    protected TweenManager getManager() {
        // With no actions added, this get(0) throws IndexOutOfBoundsException.
        return actions.get(0).getManager();
    }

    @Override
    protected BaseTween<?> build() {
        Timeline timeline = Timeline.createSequence();
        for (TweenAction action : actions) {
            // The sequence calls build rather than play, so a child's own repeat and callback
            // settings are not carried into the sequence.
            BaseTween<?> tween = action.build();
            // Timeline.push has separate overloads for Tween and Timeline, and the cast picks the
            // right one.
            if (tween instanceof Timeline) {
                timeline.push((Timeline) tween);
            } else {
                timeline.push((Tween) tween);
            }
        }
        return timeline;
    }
}
