package com.obmebex.lib.gdx.core.rad;

/**
 * Gives a world the volume of each sound or music by name.
 */
public interface WorldController {

    float getVolume(String name);
}
