/*
 * Lets one object receive raw touches and drag-and-drop callbacks through a single type.
 */
package com.obmebex.gdx.touch.drag;

import com.obmebex.gdx.touch.TouchableWorld;

/**
 * 拖放容器：自己接收触摸与拖放，可选择是否拦截触摸。
 */
public interface DragAndDropEntityContainer extends TouchableWorld, DragTarget {

    boolean consumesTouch();
}
