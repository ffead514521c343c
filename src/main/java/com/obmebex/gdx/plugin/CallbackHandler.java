package com.obmebex.gdx.plugin;

import com.obmebex.gdx.plugin.login.LoginCallback;

/** The lifecycle plugin that takes the login callback. */
public interface CallbackHandler extends LifecyclePlugin {

    void setLoginCallback(LoginCallback loginCallback);
}
