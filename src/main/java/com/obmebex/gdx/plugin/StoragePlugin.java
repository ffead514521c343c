package com.obmebex.gdx.plugin;

/** A plugin type the platform serves; the game calls no member of it. */
public interface StoragePlugin {
}
