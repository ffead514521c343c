/*
 * Implements CallbackHandler with a login callback setter that discards whatever it is given.
 */
package com.obmebex.lib.gdx.android.payment;

import com.obmebex.gdx.plugin.CallbackHandler;

/**
 * 没有任何用处的回调函数，用于呼应接口
 */
public class EmptyCallbackHandler implements CallbackHandler {
    @Override
    public void setLoginCallback(com.obmebex.gdx.plugin.login.LoginCallback loginCallback) {
        // do nothing
    }
}
