/*
 * Draws its region across the sprite's bounds, each axis either repeated in whole tiles, stretched
 * to the bound, or kept at the region's size. draw picks one branch from the pair of axis modes
 * set by setMode. The repeat branches start at an offset kept by scroll, so scrolling slides the
 * tiles within the bounds. Tiles are drawn with the TextureRegion overload of Batch.draw, so the
 * sprite's own rotation, scale and color are not applied.
 */
package com.obmebex.gdx.render;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TiledSprite extends Sprite {

    /**
     * 重复
     */
    public static final int MODE_REPEAT = 0;

    /**
     * 拉伸
     */
    public static final int MODE_STRETCH = 1;

    /**
     * 固定
     */
    public static final int MODE_FIXED = 2;

    /**
     * 偏移
     */
    private float offsetX, offsetY;

    /**
     * 横向模式
     */
    private int modeX = MODE_REPEAT;

    /**
     * 纵向模式
     */
    private int modeY = MODE_REPEAT;

    /**
     * 生成一个带有缩放的平铺的材质
     * 
     * @param texture
     */
    public TiledSprite(Texture texture) {
        // The region covers the whole texture, from (0, 0) to its full width and height.
        super(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    /**
     * 生成一个带有缩放的平铺的图片
     * 
     * @param region
     */
    public TiledSprite(TextureRegion region) {
        super(region);
    }

    /**
     * 设置模式, 水平对垂直
     * 
     * @param modeX
     * @param modeY
     */
    public void setMode(int modeX, int modeY) {
        // Values other than the three mode constants match no branch in draw, which then draws
        // nothing.
        this.modeX = modeX;
        this.modeY = modeY;
    }

    /**
     * 偏移材质
     * 
     * @param x
     * @param y
     */
    @Override
    public void scroll(float x, float y) {
        // Offsets stay within one region size but keep their sign under Java's %: with width 32,
        // an offset of 30 scrolled by 10 becomes 8, and -30 scrolled by -10 becomes -8.
        this.offsetX = (this.offsetX + x) % this.getRegionWidth();
        this.offsetY = (this.offsetY + y) % this.getRegionHeight();
    }

    /**
     * 绘制
     */
    @Override
    public void draw(Batch batch) {
        // 原始材质大小
        float rw = this.getRegionWidth();
        float rh = this.getRegionHeight();

        // 材质描绘区域大小, 和显示位置
        float pw = this.getWidth();
        float ph = this.getHeight();
        float px = this.getX();
        float py = this.getY();

        // When both axes repeat, the outer loop walks columns and the inner one restarts markerY
        // for each column.
        if (this.modeX == MODE_REPEAT && this.modeY == MODE_REPEAT) {
            // 重复材质

            // 水平绘制
            float markerX = px + this.offsetX;
            // A positive offset would leave a gap at the left edge, so the first tile moves back
            // one width: rw 32 and offsetX 10 start at px - 22. A negative offset already starts
            // left of px.
            if (this.offsetX > 0) {
                markerX -= rw;
            }
            // Tiles are drawn until the marker reaches px + pw. The last one can overhang, and
            // nothing is clipped.
            while (markerX < px + pw) {
                // 显示
                float markerY = py + this.offsetY;
                if (this.offsetY > 0) {
                    markerY -= rh;
                }
                while (markerY < py + ph) {
                    // 显示
                    batch.draw(this, markerX, markerY, rw, rh);
                    // 增加
                    markerY += rh;
                }
                // 增加
                markerX += rw;
            }
        } else if (this.modeX == MODE_REPEAT && this.modeY == MODE_STRETCH) {
            // 水平重复材质材质

            float markerX = px + this.offsetX;
            if (this.offsetX > 0) {
                markerX -= rw;
            }
            while (markerX < px + pw) {
                // Repeated across and stretched down: each column takes the full height ph.
                batch.draw(this, markerX, py, rw, ph);
                markerX += rw;
            }
        } else if (this.modeX == MODE_STRETCH && this.modeY == MODE_REPEAT) {
            // 垂直重复材质材质

            float markerY = py + this.offsetY;
            if (this.offsetY > 0) {
                markerY -= rh;
            }
            while (markerY < py + ph) {
                batch.draw(this, px, markerY, pw, rh);
                markerY += rh;
            }
        } else if (this.modeX == MODE_STRETCH && this.modeY == MODE_STRETCH) {
            // 缩放材质
            batch.draw(this, px, py, pw, ph);
        } else if (this.modeX == MODE_FIXED && this.modeY == MODE_REPEAT) {
            // 垂直重复材质

            float markerY = py + this.offsetY;
            if (this.offsetY > 0) {
                markerY -= rh;
            }
            while (markerY < py + ph) {
                batch.draw(this, px, markerY, rw, rh);
                markerY += rh;
            }
        } else if (this.modeX == MODE_REPEAT && this.modeY == MODE_FIXED) {
            // 水平重复材质

            float markerX = px + this.offsetX;
            if (this.offsetX > 0) {
                markerX -= rw;
            }
            while (markerX < px + pw) {
                batch.draw(this, markerX, py, rw, rh);
                markerX += rw;
            }
        } else if (this.modeX == MODE_FIXED && this.modeY == MODE_STRETCH) {
            // 垂直缩放材质
            batch.draw(this, px, py, rw, ph);
        } else if (this.modeX == MODE_STRETCH && this.modeY == MODE_FIXED) {
            // 水平缩放材质
            batch.draw(this, px, py, pw, rh);
        } else if (this.modeX == MODE_FIXED && this.modeY == MODE_FIXED) {
            // 固定材质
            batch.draw(this, px, py, rw, rh);
        }
    }
}
