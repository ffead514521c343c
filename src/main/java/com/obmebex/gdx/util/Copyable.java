package com.obmebex.gdx.util;

/**
 * Marks a class whose instances can be copied; implementers that copy give a copy() and a public
 * clone().
 */
public interface Copyable extends Cloneable {
}
