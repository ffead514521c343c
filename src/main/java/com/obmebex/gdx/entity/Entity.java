/*
 * Base scene object: it holds position, size, transform, colour, visibility, names and touch
 * listeners. Positions are relative to the parent group, and getAbsoluteX and getAbsoluteY walk up
 * the parent chain, adding each group's position and content offset. Changing the width or height
 * raises mLayoutChanged, so the next update calls updateSize and then updateScreenBounds, hooks
 * that subclasses fill in. render calls draw only for visible entities. contains and getEntitiesAt
 * hit-test a world point against the scaled bounds, or against a circular touch area when one is
 * set.
 */
package com.obmebex.gdx.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.obmebex.gdx.game.GameWorld;
import com.obmebex.gdx.touch.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体：世界中的一个可见对象。坐标为左上角，y 轴向下；缩放与旋转绕原点（默认为中心）。
 */
public class Entity {

    /** Visibility codes of setVisibility. */
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;

    /** Layout size meaning "as big as the content". */
    public static final int WRAP_CONTENT = -2;

    /**
     * Stays null until setWorld is called; tween actions reach their manager through it.
     */
    protected GameWorld mWorld;
    /**
     * Null for a top-level entity, whose absolute position is then its own position.
     */
    protected EntityGroup mParent;
    protected Vector2 mPosition = new Vector2();
    /**
     * Set by setWidth and setHeight and cleared by the next update, which runs the layout hooks
     * once.
     */
    protected boolean mLayoutChanged;

    private float mWidth;
    private float mHeight;
    /**
     * An integer copy of the width, truncated by the cast; a width of 10.7 is stored as 10.
     */
    private int mLayoutWidth;
    private int mLayoutHeight;
    private float mScaleX = 1;
    private float mScaleY = 1;
    private float mRotation;
    /**
     * Null means the origin is the centre, worked out from the current size on each call so that
     * it follows resizes.
     */
    private Vector2 mOrigin;
    /**
     * This entity's own Color. setColor copies values into it, while getColor returns the live
     * object, so edits to the result change the entity.
     */
    private final Color mColor = new Color(Color.WHITE);
    private int mZIndex;
    private boolean mVisible = true;
    private String mName;
    private String mAssetName;
    private Object mTag;
    private Object mUserData;
    private float mMarginLeft;
    private int mLayoutGravity;
    private boolean mTouchEnabled = true;
    /**
     * The circle is tested against world coordinates as given, so it does not move with the
     * entity.
     */
    private Circle mTouchArea;
    private final List<TouchListener> mTouchListeners = new ArrayList<TouchListener>();

    public Entity() {
    }

    public Entity(float x, float y) {
        mPosition.set(x, y);
    }

    public Entity(float x, float y, float width, float height) {
        mPosition.set(x, y);
        mWidth = width;
        mHeight = height;
    }

    // ---- world ----

    public GameWorld getWorld() {
        return mWorld;
    }

    public void setWorld(GameWorld world) {
        mWorld = world;
    }

    public EntityGroup getParent() {
        return mParent;
    }

    // ---- position ----

    public float getX() {
        return mPosition.x;
    }

    public float getY() {
        return mPosition.y;
    }

    public void setX(float x) {
        mPosition.x = x;
    }

    public void setY(float y) {
        mPosition.y = y;
    }

    public float getPositionX() {
        return getX();
    }

    public float getPositionY() {
        return getY();
    }

    public Vector2 getPosition() {
        // A new vector each time; changing it does not move the entity.
        return new Vector2(getX(), getY());
    }

    public void setPosition(float x, float y) {
        setX(x);
        setY(y);
    }

    public void setPosition(Vector2 position) {
        setPosition(position.x, position.y);
    }

    public void placeAt(Vector2 position) {
        setPosition(position);
    }

    public float getRight() {
        return getX() + getWidth();
    }

    public float getTop() {
        // The y axis points down, so the top edge is y itself.
        return getY();
    }

    public float getCenterX() {
        // The centre uses the unscaled size, whatever the scale.
        return getX() + getWidth() / 2;
    }

    public float getCenterY() {
        return getY() + getHeight() / 2;
    }

    public void setCenterX(float x) {
        // The current width is used, so set the size before centring.
        setX(x - getWidth() / 2);
    }

    public void setCenterY(float y) {
        setY(y - getHeight() / 2);
    }

    public Vector2 getCenterPosition() {
        return new Vector2(getCenterX(), getCenterY());
    }

    public void setCenterPosition(float x, float y) {
        setCenterX(x);
        setCenterY(y);
    }

    public void setCenterPosition(Vector2 center) {
        setCenterPosition(center.x, center.y);
    }

    public void centerAt(float x, float y) {
        setCenterPosition(x, y);
    }

    /** Position on screen in world coordinates, adding the positions of the groups this sits in. */
    public float getAbsoluteX() {
        // A group at x 100 with a content offset of 10, holding a child at x 5, places the child
        // at 115.
        return mParent == null ? getX() : mParent.getAbsoluteX() + mParent.getContentOffsetX() + getX();
    }

    public float getAbsoluteY() {
        return mParent == null ? getY() : mParent.getAbsoluteY() + mParent.getContentOffsetY() + getY();
    }

    // ---- size and layout ----

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setWidth(float width) {
        mWidth = width;
        mLayoutWidth = (int) width;
        // The layout hooks run on the next update, not here.
        mLayoutChanged = true;
    }

    public void setHeight(float height) {
        mHeight = height;
        mLayoutHeight = (int) height;
        mLayoutChanged = true;
    }

    public void setSize(float width, float height) {
        setWidth(width);
        setHeight(height);
    }

    public int getLayoutWidth() {
        return mLayoutWidth;
    }

    public int getLayoutHeight() {
        return mLayoutHeight;
    }

    /** Called when the layout changed: sets the size from the layout size. */
    public void updateSize() {
    }

    /** Called when the layout changed, after updateSize. */
    public void updateScreenBounds() {
    }

    public float getMarginLeft() {
        return mMarginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setLayoutGravity(int gravity) {
        mLayoutGravity = gravity;
    }

    // ---- transform and look ----

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public float getScale() {
        // Returns only the x scale, even when the two axes differ.
        return mScaleX;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    /** The origin of scale and rotation, relative to the top left corner; the centre unless set. */
    public Vector2 getOrigin() {
        // Returns a copy, so callers cannot change the stored origin through it.
        return mOrigin != null ? mOrigin.cpy() : new Vector2(getWidth() / 2, getHeight() / 2);
    }

    public float getOriginX() {
        return mOrigin != null ? mOrigin.x : getWidth() / 2;
    }

    public float getOriginY() {
        return mOrigin != null ? mOrigin.y : getHeight() / 2;
    }

    public void setOrigin(Vector2 origin) {
        // The origin is stored as a copy; null restores the centre default.
        mOrigin = origin == null ? null : origin.cpy();
    }

    public void setOrigin(float x, float y) {
        mOrigin = new Vector2(x, y);
    }

    public Color getColor() {
        return mColor;
    }

    public void setColor(Color color) {
        mColor.set(color);
    }

    public float getAlpha() {
        return mColor.a;
    }

    public void setAlpha(float alpha) {
        mColor.a = alpha;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }

    public void setZOrder(int zOrder) {
        setZIndex(zOrder);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /** 0 shows the entity, any other value hides it. */
    public void setVisibility(int visibility) {
        setVisible(visibility == VISIBLE);
    }

    // ---- names and data ----

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAssetName() {
        // Falls back to the entity's name when no asset name was set.
        return mAssetName != null ? mAssetName : mName;
    }

    public void setAssetName(String assetName) {
        mAssetName = assetName;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getUserData() {
        return mUserData;
    }

    public void setUserData(Object userData) {
        mUserData = userData;
    }

    // ---- touch ----

    public List<TouchListener> getTouchListeners() {
        // While touch is disabled, callers get a fresh empty list. The registered listeners are
        // kept and come back when touch is enabled again.
        return mTouchEnabled ? mTouchListeners : new ArrayList<TouchListener>();
    }

    public void addTouchListener(TouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void clearTouchListeners() {
        mTouchListeners.clear();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        mTouchEnabled = touchEnabled;
    }

    public void setTouchArea(Circle touchArea) {
        mTouchArea = touchArea;
    }

    /** Whether a world point lies on the entity (its scaled bounds, or its touch area when set). */
    public boolean contains(float x, float y) {
        if (mTouchArea != null) {
            // A touch area, when set, replaces the bounds test completely.
            return mTouchArea.contains(x, y);
        }
        // Scaling is about the origin: with absolute x 100, width 40, origin x 20 and scale 2,
        // left = 100 + 20 × (1 − 2) = 80 and right = 80 + 80 = 160.
        float left = getAbsoluteX() + getOriginX() * (1 - mScaleX);
        float top = getAbsoluteY() + getOriginY() * (1 - mScaleY);
        float right = left + getWidth() * mScaleX;
        float bottom = top + getHeight() * mScaleY;
        // Min and max keep the test working with negative scales, which flip the box.
        return x >= Math.min(left, right) && x <= Math.max(left, right)
                && y >= Math.min(top, bottom) && y <= Math.max(top, bottom);
    }

    /** The entities at a world point, the topmost first: this one when it contains the point. */
    public List<Entity> getEntitiesAt(float x, float y) {
        List<Entity> entities = new ArrayList<Entity>();
        // Hidden entities are never hit, even when the point lies inside them.
        if (isVisible() && contains(x, y)) {
            entities.add(this);
        }
        return entities;
    }

    // ---- frame ----

    public void update(float delta) {
        if (mLayoutChanged) {
            // The flag is cleared before the hooks run, so a hook that resizes again schedules one
            // more pass on the next update.
            mLayoutChanged = false;
            updateSize();
            updateScreenBounds();
        }
    }

    /** Draws the entity when it is visible; the batch is begun. */
    public void render(Batch batch) {
        if (isVisible()) {
            draw(batch);
        }
    }

    /**
     * Draws nothing here; subclasses supply the drawing.
     */
    public void draw(Batch batch) {
    }

    public void dispose() {
    }
}
