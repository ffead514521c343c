package com.obmebex.lib.gdx.core.iap;

/**
 * Kept by IapController for its owner; nothing calls a member of it.
 */
public interface RestoreListener {
}
