package com.obmebex.gdx.util;

/**
 * Marks a class whose state is updated each frame.
 */
public interface Updatable {
}
