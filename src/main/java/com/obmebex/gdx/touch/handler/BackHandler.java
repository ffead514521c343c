/*
 * One callback, with no arguments and no result, for a back action.
 */
package com.obmebex.gdx.touch.handler;

/**
 * 返回键处理
 */
public interface BackHandler {

    void onBack();
}
