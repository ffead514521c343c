/*
 * Embeds a child game's GameWorld inside an entity of the parent world, and sizes, positions,
 * updates, draws and hit-tests that world through this container. setFragmentGame installs the
 * game and its world. updateSize takes the child world's size for any WRAP_CONTENT dimension, and
 * updateScreenBounds maps the container's projected position into the child viewport. render
 * switches the batch to the child viewport, clips to the container's area, then switches back to
 * the parent. Every child step is skipped while no game is set.
 */
package com.obmebex.gdx.fragment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntityGroup;
import com.obmebex.gdx.game.AbstractModularGame;
import com.obmebex.gdx.game.GameWorld;

import java.util.ArrayList;
import java.util.List;

/**
 * 子游戏显示框。没有大小时高度和宽度根据子窗口决定
 */
public class FragmentContainer extends EntityGroup {
    /**
     * Scale modes held in mScaleType: CLIP keeps the child viewport at window size and relies on
     * scissoring, while STRETCH sizes the viewport to the container.
     */
    public static final int CLIP = 0;
    public static final int STRETCH = 1;

    private AbstractModularGame mFragmentGame;
    private GameWorld mFragmentWorld;
    private int mScaleType = CLIP;

    private Rectangle mAreaBound = new Rectangle();
    private Rectangle mScissorBounds = new Rectangle();

    public void setFragmentGame(AbstractModularGame fragmentGame) {
        if (null != mFragmentGame) {
            // The game already held is disposed before it is replaced, so the container disposes
            // whatever game it last held.
            mFragmentGame.dispose();
        }

        mFragmentGame = fragmentGame;

        mFragmentWorld = fragmentGame.getWorld();

        // Raises the inherited layout flag; with WRAP_CONTENT, updateSize then takes its size from
        // the new world.
        mLayoutChanged = true;
    }

    @Override
    public void updateSize() {
        // 如果是WrapContent(-2), 大小由子游戏决定, 否则使用外部设定的大小
        if (getLayoutWidth() == WRAP_CONTENT) {
            if (null != mFragmentWorld) {
                setWidth(mFragmentWorld.getWidth());
            }
            else {
                setWidth(0);
            }
        }
        else {
            super.setWidth(getLayoutWidth());
        }

        if (getLayoutHeight() == WRAP_CONTENT) {
            if (null != mFragmentWorld) {
                setHeight(mFragmentWorld.getHeight());
            }
            else {
                setHeight(0);
            }
        }
        else {
            super.setHeight(getLayoutHeight());
        }
    }

    @Override
    public void updateScreenBounds() {
        if (null != mFragmentWorld) {
            Vector2 screenPos = mWorld.getViewport().project(getPosition().cpy());

            // 拉伸整个屏幕
            if (mScaleType == STRETCH) {
                // Converts container size from parent world units to pixels; e.g. a 1280 px screen
                // over a 640-unit world with width 200 gives 400 px.
                int screenWidth = (int) (mWorld.getViewport().getScreenWidth() * getWidth() / mWorld.getViewport().getWorldWidth());
                int screenHeight = (int) (mWorld.getViewport().getScreenHeight() * getHeight() / mWorld.getViewport().getWorldHeight());
                // The projected position is used as the top edge, so the bottom of the bounds is
                // screenPos.y minus the pixel height.
                mFragmentWorld.getViewport().setScreenBounds((int) screenPos.x,
                        (int) screenPos.y - screenHeight,
                        screenWidth,
                        screenHeight);
            }
            // 裁剪大屏幕
            else if (mScaleType == CLIP) {
                // The viewport gets the full window size, so the child keeps its own scale and
                // render's scissor cuts it down to the container area.
                mFragmentWorld.getViewport().setScreenBounds((int) screenPos.x,
                        (int) (screenPos.y - Gdx.graphics.getHeight()),
                        Gdx.graphics.getWidth(),
                        Gdx.graphics.getHeight());
            }
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (null != mFragmentWorld) {
            mFragmentWorld.update(delta);
        }
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        if (null != mFragmentWorld) {
            // The batch must already be begun on entry; ending it flushes the parent's drawing
            // before the viewport changes.
            batch.end();

            mFragmentWorld.getViewport().apply();

            batch.setProjectionMatrix(mFragmentWorld.getViewport().getCamera().combined);

            // 计算裁剪区域
            mAreaBound.set(mPosition.x, mPosition.y, getWidth(), getHeight());
            // Uses the parent viewport because mAreaBound is in parent world coordinates.
            getWorld().getViewport().calculateScissors(batch.getTransformMatrix(), mAreaBound, mScissorBounds);

            batch.begin();

            // pushScissors returns false for a zero-sized area, and then nothing of the child is
            // drawn.
            if (ScissorStack.pushScissors(mScissorBounds)) {
                mFragmentWorld.render(batch);
                // Flushes while the scissor is active; otherwise queued sprites would be drawn
                // unclipped after the pop.
                batch.flush();

                ScissorStack.popScissors();
            }

            batch.end();

            // Restores the parent viewport and projection and leaves the batch begun, as the
            // caller expects.
            mWorld.getViewport().apply();
            batch.setProjectionMatrix(mWorld.getViewport().getCamera().combined);
            batch.begin();
        }
    }

    @Override
    public List<Entity> getEntitiesAt(float touchX, float touchY) {
        List<Entity> ret = null;

        if (null != mFragmentWorld) {
            // 相对屏幕的投射
            Vector2 screenRelativePos = mWorld.getViewport().project(new Vector2(touchX, touchY));
            // project returns a bottom-origin y, while unproject expects top-origin screen y; e.g.
            // with a height of 480, y 100 becomes 379.
            screenRelativePos.y = Gdx.graphics.getHeight() - 1 - screenRelativePos.y;

            // 相对子游戏的投射
            Vector2 fragmentRelativePos = mFragmentWorld.getViewport().unproject(screenRelativePos.cpy());

            // 子游戏中的实体
            ret = mFragmentWorld.getEntitiesAt(fragmentRelativePos.x, fragmentRelativePos.y);
        }
        else {
            // Returns an empty list rather than null when there is no child world.
            ret = new ArrayList<Entity>();
        }
        return ret;
    }

    public void translateCamera(float translateX, float translateY) {
        if (null != mFragmentWorld) {
            // Pans only the child camera, leaving z unchanged.
            mFragmentWorld.getViewport().getCamera().translate(translateX, translateY, 0);
        }
    }
}
