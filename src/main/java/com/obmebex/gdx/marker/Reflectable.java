package com.obmebex.gdx.marker;

/**
 * Marks a class instantiated by reflection: its name must be kept.
 */
public interface Reflectable {
}
