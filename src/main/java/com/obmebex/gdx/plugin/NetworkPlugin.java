/*
 * Platform network service: reports connectivity and shows a network error.
 */
package com.obmebex.gdx.plugin;

public interface NetworkPlugin {

    boolean isConnected();

    void showNetworkError();
}
