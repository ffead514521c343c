package com.obmebex.gdx.game;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntityGroup;
import com.obmebex.gdx.render.ProjectionUtils;
import com.obmebex.gdx.timer.TimerHandle;
import com.obmebex.gdx.touch.TouchGestureDetector;
import com.obmebex.gdx.touch.handler.BackHandler;
import com.obmebex.gdx.touch.key.KeyListener;
import com.obmebex.gdx.tween.value.FloatValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏世界：带摄像机与视口的实体场景（背景、默认层、顶层、遮盖层），自己的补间管理器与定时器。
 * The world is y-down: (0, 0) is the top left corner of the design area.
 *
 * Lifecycle: the launcher calls init(), then the screen's show() runs onEnter(), start(), onShow(),
 * playShowAnimation() and onAnimateShow(); hideCover() at the end of the appear transition runs
 * onReady(); showCover() when another game takes over runs leave(). reset() runs the whole entry again.
 */
public class GameWorld {

    private final int width;
    private final int height;
    private final OrthographicCamera camera = new OrthographicCamera();
    private final Viewport viewport;
    private EntityGroup rootLayer;
    private final EntityGroup topLayer = new EntityGroup();
    private final EntityGroup overlayLayer = new EntityGroup();
    private TextureRegion background;

    private final TweenManager tweenManager = new TweenManager();
    private final List<TimerHandle> timers = new ArrayList<TimerHandle>();
    private final List<KeyListener> keyListeners = new ArrayList<KeyListener>();
    private final FloatValue fade = new FloatValue(0);
    private ShapeRenderer shapeRenderer;
    private Texture pixel;
    private BackHandler backHandler;

    private boolean running;
    private boolean touchable = true;
    private boolean loaded;
    private boolean covered;
    private boolean ready;
    private float currentTime;

    private final KeyListener keyDispatcher = new KeyListener() {
        @Override
        public boolean onKeyDown(int keycode) {
            for (int i = keyListeners.size() - 1; i >= 0; i--) {
                if (keyListeners.get(i).onKeyDown(keycode)) {
                    return true;
                }
            }
            if (keycode == Input.Keys.BACK && backHandler != null) {
                backHandler.onBack();
                return true;
            }
            return false;
        }

        @Override
        public boolean onKeyUp(int keycode) {
            for (int i = keyListeners.size() - 1; i >= 0; i--) {
                if (keyListeners.get(i).onKeyUp(keycode)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onKeyTyped(char character) {
            for (int i = keyListeners.size() - 1; i >= 0; i--) {
                if (keyListeners.get(i).onKeyTyped(character)) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * @param worldWidth   design width
     * @param worldHeight  design height
     * @param viewportType 0: the world extends beyond the design size to fill the screen
     */
    public GameWorld(int worldWidth, int worldHeight, int viewportType) {
        this.width = worldWidth;
        this.height = worldHeight;
        camera.setToOrtho(true, worldWidth, worldHeight);
        viewport = new ExtendViewport(worldWidth, worldHeight, camera);
        // The design size until the first resize, so sizes and offsets read in init() are sound.
        viewport.setWorldSize(worldWidth, worldHeight);
        setContentPanel(new EntityGroup());
        topLayer.setWorld(this);
        overlayLayer.setWorld(this);
    }

    // ---- lifecycle ----

    /** Prepares the world for showing; subclasses build their entities after calling it. */
    public void init() {
        running = true;
        touchable = true;
        covered = false;
        ready = false;
        currentTime = 0;
    }

    /** Runs the entry hooks, once the world has its size. */
    public void enter() {
        onEnter();
        start();
        onShow();
        playShowAnimation();
        onAnimateShow();
    }

    public void onEnter() {
    }

    public void start() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void playShowAnimation() {
    }

    public void onAnimateShow() {
    }

    public void prepareShow() {
    }

    public void prepare() {
    }

    public void onReady() {
    }

    public void leave() {
    }

    public void onTouchInputAttached() {
    }

    /** Starts the world again from its entry. */
    public void reset() {
        tweenManager.killAll();
        cancelTimers();
        init();
        enter();
    }

    public void createScene() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isRunning() {
        return running;
    }

    public void dispose() {
        running = false;
        tweenManager.killAll();
        cancelTimers();
        rootLayer.dispose();
        topLayer.dispose();
        overlayLayer.dispose();
        if (shapeRenderer != null) {
            shapeRenderer.dispose();
            shapeRenderer = null;
        }
        if (pixel != null) {
            pixel.dispose();
            pixel = null;
        }
    }

    // ---- switching games ----

    /** Blocks input while another game takes over, and lets the world leave. */
    public void showCover() {
        covered = true;
        leave();
    }

    public void hideCover() {
        covered = false;
        if (!ready) {
            ready = true;
            onReady();
        }
    }

    /** Seconds the cover stays after the appear transition; -1 when not set. */
    public float getCoverDuration() {
        return -1;
    }

    /**
     * Plays the transition from one game to another on this world; the exit side when this world's
     * game is leaving, the appear side when it is coming. Without an animation it ends at once.
     */
    public void playTransition(AbstractModularGame from, AbstractModularGame to, Runnable onDone) {
        if (onDone != null) {
            onDone.run();
        }
    }

    // ---- time ----

    public TimerHandle schedule(Runnable task, float delay) {
        TimerHandle handle = new TimerHandle(task, delay);
        timers.add(handle);
        return handle;
    }

    public TimerHandle runDelayed(Runnable task, float delay) {
        return schedule(task, delay);
    }

    public TimerHandle scheduleTask(Runnable task, float delay) {
        return schedule(task, delay);
    }

    private void cancelTimers() {
        for (TimerHandle handle : timers) {
            handle.cancel();
        }
        timers.clear();
    }

    /** Seconds of game time since init. */
    public float getCurrentTime() {
        return currentTime;
    }

    public TweenManager getTweenManager() {
        return tweenManager;
    }

    // ---- input ----

    public boolean isTouchable() {
        return touchable && !covered;
    }

    public void enableInput() {
        touchable = true;
    }

    public void disableInput() {
        touchable = false;
    }

    public void enableTouch() {
        enableInput();
    }

    public void disableTouch() {
        disableInput();
    }

    public void setBackHandler(BackHandler backHandler) {
        this.backHandler = backHandler;
    }

    public void addKeyListener(KeyListener listener) {
        keyListeners.add(listener);
    }

    /** Keys go to the added listeners, newest first; an unhandled BACK goes to the back handler. */
    public KeyListener getKeyListener() {
        return keyDispatcher;
    }

    public TouchGestureDetector.GestureListener getGestureListener() {
        return null;
    }

    /** The pointer's position in world coordinates. */
    public Vector2 getTouchPoint() {
        return ProjectionUtils.toWorld(this, new Vector2(Gdx.input.getX(), Gdx.input.getY()));
    }

    /** The entities at a world point, topmost first; none while input is off. */
    public List<Entity> getEntitiesAt(float x, float y) {
        List<Entity> entities = new ArrayList<Entity>();
        if (isTouchable()) {
            entities.addAll(overlayLayer.getEntitiesAt(x, y));
            entities.addAll(topLayer.getEntitiesAt(x, y));
            entities.addAll(rootLayer.getEntitiesAt(x, y));
        }
        return entities;
    }

    // ---- entities ----

    public EntityGroup getRootLayer() {
        return rootLayer;
    }

    public EntityGroup getContentPanel() {
        return rootLayer;
    }

    public void setContentPanel(EntityGroup panel) {
        rootLayer = panel;
        rootLayer.setWorld(this);
    }

    public void addEntity(Entity entity) {
        rootLayer.addEntity(entity);
    }

    public void addTopEntity(Entity entity) {
        topLayer.addEntity(entity);
    }

    public void addOverlayEntity(Entity entity) {
        overlayLayer.addEntity(entity);
    }

    public void removeEntity(Entity entity) {
        if (entity != null && entity.getParent() != null) {
            entity.getParent().removeEntity(entity);
        }
    }

    /** Puts an entity in the place of another, in the same layer. */
    public void replace(Entity oldEntity, Entity newEntity) {
        EntityGroup layer = oldEntity != null && oldEntity.getParent() != null ? oldEntity.getParent() : rootLayer;
        layer.removeEntity(oldEntity);
        layer.addEntity(newEntity);
    }

    public void removeAllEntities() {
        rootLayer.clearChildren();
        topLayer.clearChildren();
        overlayLayer.clearChildren();
        background = null;
    }

    /** Every entity of the world, those inside groups included. */
    public List<Entity> getAllEntities() {
        List<Entity> all = rootLayer.getAllChildren();
        all.addAll(topLayer.getAllChildren());
        all.addAll(overlayLayer.getAllChildren());
        return all;
    }

    public void setBackground(TextureRegion background) {
        this.background = background;
    }

    // ---- view ----

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getWorldWidth() {
        return viewport.getWorldWidth();
    }

    public float getWorldHeight() {
        return viewport.getWorldHeight();
    }

    /** Where the design area starts inside a world wider or taller than it. */
    public float getOffsetX() {
        return (getWorldWidth() - width) / 2;
    }

    public float getOffsetY() {
        return (getWorldHeight() - height) / 2;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public void resize(int screenWidth, int screenHeight) {
        viewport.update(screenWidth, screenHeight, true);
    }

    /** A shape renderer in world coordinates. */
    public ShapeRenderer getShapeRenderer() {
        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer();
        }
        shapeRenderer.setProjectionMatrix(camera.combined);
        return shapeRenderer;
    }

    /** Fades the world in from black. */
    public void fadeIn() {
        fade.value = 1;
        Tween.to(fade, 1, 0.5f).target(0).start(tweenManager);
    }

    /** Fades the world out to black. */
    public void fadeOut() {
        Tween.to(fade, 1, 0.5f).target(1).start(tweenManager);
    }

    // ---- frame ----

    public void update(float delta) {
        currentTime += delta;
        for (TimerHandle handle : new ArrayList<TimerHandle>(timers)) {
            if (!handle.update(delta)) {
                timers.remove(handle);
            }
        }
        tweenManager.update(delta);
        rootLayer.update(delta);
        topLayer.update(delta);
        overlayLayer.update(delta);
    }

    /** Draws the world; the batch is begun with the camera's projection. */
    public void render(Batch batch) {
        draw(batch);
    }

    public void draw(Batch batch) {
        batch.setColor(Color.WHITE);
        if (background != null) {
            batch.draw(background, 0, 0, getWorldWidth(), getWorldHeight());
        }
        rootLayer.render(batch);
        topLayer.render(batch);
        overlayLayer.render(batch);
        if (fade.value > 0) {
            if (pixel == null) {
                Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap.setColor(Color.WHITE);
                pixmap.fill();
                pixel = new Texture(pixmap);
                pixmap.dispose();
            }
            batch.setColor(0, 0, 0, fade.value);
            batch.draw(pixel, 0, 0, getWorldWidth(), getWorldHeight());
            batch.setColor(Color.WHITE);
        }
    }
}
