package com.obmebex.gdx.plugin.payment;

/** Told when the products of the given modules are loaded. */
public interface LoginObserver {

    void onSuccess();

    void onFailure();
}
