/*
 * Tree node of the entity graph: it holds an ordered list of children, keeps each child's parent
 * link and world matching the group it sits in, and passes update, drawing, hit tests and disposal
 * down to them. Drawing and hit tests work on a z-sorted copy, while update and disposal walk the
 * plain list.
 */
package com.obmebex.gdx.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.obmebex.gdx.game.GameWorld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 实体组：子实体的位置相对于组，按 z 值从低到高绘制。
 */
public class EntityGroup extends Entity {

    private static final Comparator<Entity> Z_ORDER = new Comparator<Entity>() {
        @Override
        public int compare(Entity a, Entity b) {
            return a.getZIndex() < b.getZIndex() ? -1 : a.getZIndex() == b.getZIndex() ? 0 : 1;
        }
    };

    private final List<Entity> children = new ArrayList<Entity>();

    public EntityGroup() {
    }

    public EntityGroup(float x, float y) {
        super(x, y);
    }

    public void addEntity(Entity entity) {
        // An entity has one parent. Detaching it from the old parent also clears its link and
        // world, so both are set again after. Re-adding a child already in this group moves it to
        // the end of the list, so it then draws after the siblings that share its z.
        if (entity.mParent != null) {
            entity.mParent.removeEntity(entity);
        }
        entity.mParent = this;
        entity.setWorld(getWorld());
        children.add(entity);
        mLayoutChanged = true;
    }

    public void removeEntity(Entity entity) {
        // Only an actual child is detached; for any other entity nothing changes, including the
        // layout flag.
        if (children.remove(entity)) {
            entity.mParent = null;
            entity.setWorld(null);
            mLayoutChanged = true;
        }
    }

    public void clearChildren() {
        for (Entity child : children) {
            child.mParent = null;
            child.setWorld(null);
        }
        children.clear();
        mLayoutChanged = true;
    }

    /**
     * Returns the live list, so changing it directly skips the parent, world and layout
     * bookkeeping that addEntity and removeEntity do.
     */
    public List<Entity> getChildren() {
        return children;
    }

    /** Children and their children, depth first. */
    public List<Entity> getAllChildren() {
        // Example: children A, G and D, where G holds B and C, yield A, G, B, C, D.
        List<Entity> all = new ArrayList<Entity>();
        for (Entity child : children) {
            all.add(child);
            if (child instanceof EntityGroup) {
                all.addAll(((EntityGroup) child).getAllChildren());
            }
        }
        return all;
    }

    /** The children are in the same world as the group. */
    @Override
    public void setWorld(GameWorld world) {
        super.setWorld(world);
        for (Entity child : children) {
            child.setWorld(world);
        }
    }

    /** Offset of the children inside the group (a scroll view moves its content with it). */
    public float getContentOffsetX() {
        return 0;
    }

    public float getContentOffsetY() {
        return 0;
    }

    /** Children sorted by z value, lowest first; ties keep the order they were added in. */
    protected List<Entity> sortedChildren() {
        List<Entity> sorted = new ArrayList<Entity>(children);
        Collections.sort(sorted, Z_ORDER);
        return sorted;
    }

    @Override
    public List<Entity> getEntitiesAt(float x, float y) {
        List<Entity> entities = new ArrayList<Entity>();
        if (!isVisible()) {
            return entities;
        }
        List<Entity> sorted = sortedChildren();
        // Walks from the highest z down so the topmost hits come first; the group itself is added
        // last, after all its descendants.
        for (int i = sorted.size() - 1; i >= 0; i--) {
            entities.addAll(sorted.get(i).getEntitiesAt(x, y));
        }
        if (contains(x, y)) {
            entities.add(this);
        }
        return entities;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Iterates a copy so a child may add or remove entities during its update without breaking
        // the loop.
        for (Entity child : new ArrayList<Entity>(children)) {
            child.update(delta);
        }
    }

    @Override
    public void draw(Batch batch) {
        for (Entity child : sortedChildren()) {
            child.render(batch);
        }
    }

    @Override
    public void dispose() {
        for (Entity child : children) {
            child.dispose();
        }
    }
}
