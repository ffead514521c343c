/*
 * Two callbacks, one for a drag in progress and one for its end, sharing six coordinates.
 */
package com.obmebex.gdx.touch.drag;

/**
 * 可拖动的对象。start 为拖动开始时对象的位置，drag 为手指从按下处移动的距离。
 */
public interface DragTarget {

    void onDrag(float x, float y, float startX, float startY, float dragX, float dragY);

    void onDrop(float x, float y, float startX, float startY, float dragX, float dragY);
}
