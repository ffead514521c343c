package com.obmebex.gdx.plugin.login;

/** Handed to CallbackHandler; nothing calls a member of it. */
public interface LoginCallback {
}
