/*
 * A group whose size becomes the furthest right and top child edge, measured from the group's
 * origin, whenever updateSize runs; addView runs it after each add.
 */
package com.obmebex.gdx.widget;

import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntityGroup;

/**
 * 帧布局：子实体叠放在组内，组的大小包住所有子实体。
 */
public class FrameLayout extends EntityGroup {

    public void addView(Entity view) {
        addEntity(view);
        updateSize();
    }

    public void addChild(Entity child) {
        addView(child);
    }

    @Override
    public void updateSize() {
        // Starting at 0 keeps the size non-negative, and an empty layout measures 0 by 0.
        float width = 0;
        float height = 0;
        for (Entity child : getChildren()) {
            width = Math.max(width, child.getX() + child.getWidth());
            height = Math.max(height, child.getY() + child.getHeight());
        }
        setSize(width, height);
    }
}
