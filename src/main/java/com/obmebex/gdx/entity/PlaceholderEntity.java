/*
 * Bare entity with only a position; both constructors defer to the base class.
 */
package com.obmebex.gdx.entity;

/**
 * 位置占位：只有位置，不画任何东西。
 */
public class PlaceholderEntity extends Entity {

    public PlaceholderEntity() {
    }

    public PlaceholderEntity(float x, float y) {
        super(x, y);
    }
}
