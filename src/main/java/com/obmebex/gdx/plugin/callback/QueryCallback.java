/*
 * Tells a caller, such as queryPurchases, whether the query succeeded or failed.
 */
package com.obmebex.gdx.plugin.callback;

public interface QueryCallback {

    void onSuccess();

    void onFailure();
}
