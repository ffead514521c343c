package com.obmebex.gdx.classloader;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads game classes from the given URLs, after the engine's own class loader.
 */
public class GameClassLoader extends URLClassLoader {

    public GameClassLoader(URL[] urls) {
        super(urls, GameClassLoader.class.getClassLoader());
    }
}
