/*
 * Wraps a GameWorld as a libGDX Screen. show sizes the world to the current window and enters it,
 * resize passes new sizes on, and each render first advances the world by delta and then draws it
 * through a private SpriteBatch. When overlay is set the frame is not cleared, so this world is
 * drawn over whatever was rendered before it.
 */
package com.obmebex.gdx.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * 游戏画面：用自己的 Batch 每帧更新并绘制它的世界。作为遮罩游戏时不清屏，画在下面的游戏之上。
 */
public class TransitionScreen implements Screen {

    private final GameWorld world;
    private final SpriteBatch batch = new SpriteBatch();
    private boolean overlay;

    public TransitionScreen(GameWorld world) {
        this.world = world;
    }

    public GameWorld getWorld() {
        return world;
    }

    public Batch getBatch() {
        return batch;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    @Override
    public void show() {
        world.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        world.enter();
    }

    @Override
    public void render(float delta) {
        // Updating before drawing means each frame shows the state after this delta.
        world.update(delta);
        if (!overlay) {
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
        // The viewport is applied before its camera's combined matrix goes to the batch, and the
        // world draws only between begin and end.
        world.getViewport().apply();
        batch.setProjectionMatrix(world.getCamera().combined);
        batch.begin();
        world.render(batch);
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        world.resize(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        batch.dispose();
    }
}
