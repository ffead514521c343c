/*
 * Treats several entities, each left in its own parent, as one unit. The bounds are recomputed
 * from the members on every call, position setters shift every member by the same distance, and
 * appearance setters store the value on the set and copy it to each member. Adding a member
 * changes neither its parent nor its world, and tweens started through play() drive the members
 * through these setters.
 */
package com.obmebex.gdx.entity;

import aurelienribon.tweenengine.BaseTween;

import com.obmebex.gdx.game.GameWorld;
import com.obmebex.gdx.tween.animation.EntityAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 实体集合：把世界中的几个实体当作一个来移动、显示或播放动画。它自己不绘制；
 * 位置与大小是成员的外接矩形。
 */
public class EntitySet extends Entity {

    private final List<Entity> entities = new ArrayList<Entity>();

    public EntitySet() {
    }

    public EntitySet(Entity... entities) {
        addAll(entities);
    }

    public void add(Entity entity) {
        if (entity != null) {
            entities.add(entity);
        }
    }

    public void addAll(Entity[] entities) {
        for (Entity entity : entities) {
            add(entity);
        }
    }

    public List<Entity> getEntities() {
        return entities;
    }

    @Override
    public float getX() {
        // Float.MAX_VALUE seeds the minimum; an empty set reports 0 instead.
        float x = Float.MAX_VALUE;
        for (Entity e : entities) {
            x = Math.min(x, e.getX());
        }
        return entities.isEmpty() ? 0 : x;
    }

    @Override
    public float getY() {
        float y = Float.MAX_VALUE;
        for (Entity e : entities) {
            y = Math.min(y, e.getY());
        }
        return entities.isEmpty() ? 0 : y;
    }

    @Override
    public float getWidth() {
        // Uses -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive float.
        // Example: members at x 10 width 30 and x 50 width 10 give right 60 and width 60 - 10 =
        // 50.
        float right = -Float.MAX_VALUE;
        for (Entity e : entities) {
            right = Math.max(right, e.getX() + e.getWidth());
        }
        return entities.isEmpty() ? 0 : right - getX();
    }

    @Override
    public float getHeight() {
        float bottom = -Float.MAX_VALUE;
        for (Entity e : entities) {
            bottom = Math.max(bottom, e.getY() + e.getHeight());
        }
        return entities.isEmpty() ? 0 : bottom - getY();
    }

    /** Moves every member by the same distance. */
    @Override
    public void setX(float x) {
        // Example: with the bounds' left at 10 and a new x of 30, dx is 20 and each member moves
        // 20, keeping their layout; the set stores no position of its own.
        float dx = x - getX();
        for (Entity e : entities) {
            e.setX(e.getX() + dx);
        }
    }

    @Override
    public void setY(float y) {
        float dy = y - getY();
        for (Entity e : entities) {
            e.setY(e.getY() + dy);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (Entity e : entities) {
            e.setVisible(visible);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        for (Entity e : entities) {
            e.setAlpha(alpha);
        }
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        for (Entity e : entities) {
            e.setScaleX(scaleX);
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        for (Entity e : entities) {
            e.setScaleY(scaleY);
        }
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        for (Entity e : entities) {
            e.setRotation(rotation);
        }
    }

    /** Sets the members' origin to the same world point. */
    @Override
    public void setOrigin(float x, float y) {
        super.setOrigin(x, y);
        for (Entity e : entities) {
            // Turns the set-relative point into each member's own frame. With the set's left at 10
            // and x 20, the point is 30, so a member at 50 gets origin -20.
            e.setOrigin(getX() + x - e.getX(), getY() + y - e.getY());
        }
    }

    /** Sets the z order of all members. */
    public void setDisplayIndex(int index) {
        // With equal z on all members, their drawing order inside a shared group falls back to
        // insertion order.
        for (Entity e : entities) {
            e.setZIndex(index);
        }
    }

    /** The set is in no layer; its members' world plays its tweens. */
    @Override
    public GameWorld getWorld() {
        return entities.isEmpty() ? super.getWorld() : entities.get(0).getWorld();
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    public BaseTween<?> play(EntityAnimation animation) {
        return animation.start(this);
    }

    @Override
    public String toString() {
        return "EntitySet" + Arrays.toString(entities.toArray());
    }
}
