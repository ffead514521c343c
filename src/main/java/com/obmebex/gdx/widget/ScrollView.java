/*
 * A group that shows one content entity clipped to its own rectangle and scrolls it vertically by
 * dragging. The scroll, returned as the content's y offset, stays between minScroll and 0, and
 * each drag adds the finger's movement to where the previous drag ended.
 */
package com.obmebex.gdx.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntityGroup;
import com.obmebex.gdx.touch.drag.DragTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动视图：内容在视图的区域内显示（裁剪），上下拖动可以滚动。
 */
public class ScrollView extends EntityGroup implements DragTarget {

    private Entity content;
    private float scrollY;
    /** The scroll when the current drag began: where the last drag ended. */
    private float dragStartScroll;
    private int gravity;
    private final Rectangle area = new Rectangle();
    private final Rectangle scissors = new Rectangle();

    public void setContent(Entity content) {
        clearContent();
        this.content = content;
        addEntity(content);
        scrollY = 0;
    }

    public void clearContent() {
        clearChildren();
        content = null;
    }

    /** Android Gravity flags; CENTER_HORIZONTAL (1) centres the content across the view. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public float getContentOffsetX() {
        return content != null && (gravity & 1) != 0 ? (getWidth() - content.getWidth()) / 2 : 0;
    }

    @Override
    public float getContentOffsetY() {
        return scrollY;
    }

    private float minScroll() {
        // Content taller than the view gives a negative limit, so a 400 view with 1000 content
        // gives -600; shorter content gives 0 and cannot scroll.
        return content == null ? 0 : Math.min(0, getHeight() - content.getHeight());
    }

    @Override
    public void onDrag(float x, float y, float startX, float startY, float dragX, float dragY) {
        // dragY is measured from the press, so it is added to the scroll saved at the last drop
        // and then clamped.
        scrollY = Math.max(minScroll(), Math.min(0, dragStartScroll + dragY));
    }

    @Override
    public void onDrop(float x, float y, float startX, float startY, float dragX, float dragY) {
        dragStartScroll = scrollY;
    }

    @Override
    public List<Entity> getEntitiesAt(float x, float y) {
        // Touches outside the view's own box find nothing, so children that are clipped away
        // cannot be hit.
        if (!contains(x, y)) {
            return new ArrayList<Entity>();
        }
        return super.getEntitiesAt(x, y);
    }

    @Override
    public void draw(Batch batch) {
        area.set(getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
        getWorld().getViewport().calculateScissors(batch.getTransformMatrix(), area, scissors);
        // Flushing before the push keeps earlier batched draws unclipped, and flushing after
        // drawing renders the children before the scissor is popped; for an empty area
        // pushScissors returns false and nothing is drawn.
        batch.flush();
        if (ScissorStack.pushScissors(scissors)) {
            super.draw(batch);
            batch.flush();
            ScissorStack.popScissors();
        }
    }
}
