/*
 * Produces and transforms Pixmaps: it reads screen pixels for a world rectangle, renders an entity
 * or entity set offscreen and reads it back, and flips, premultiplies or resizes pixmaps. Each
 * method that returns a Pixmap allocates a new one, which the caller must dispose. captureScreen
 * relies on ProjectionUtils.toScreen for y-down screen coordinates, and renderEntityToPixmap can
 * pass its result through flipVertical.
 */
package com.obmebex.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntitySet;
import com.obmebex.gdx.game.TransitionScreen;

public class PixmapUtils {

    /**
     * 保存Pixmap到PNG文件
     */
    public static void savePng(Pixmap pixmap, FileHandle file) {
        PixmapIO.writePNG(file, pixmap);
    }

    /**
     * 获取像素RGBA色彩值
     */
    public static int getPixelAt(Pixmap pixmap, float x, float y) {
        // The float coordinates are truncated toward zero, so 2.9 reads pixel 2 and -0.5 reads
        // pixel 0.
        return pixmap.getPixel((int) x, (int) y);
    }

    /**
     * 截图
     */
    public static Pixmap captureScreen(TransitionScreen screen, float x, float y, float width, float height) {
        // The size is the span between the projected top-left and bottom-right corners, both
        // y-down; the framebuffer is read from the bottom edge up, so y is taken from the bottom.
        // Projection leaves float error, so the values are rounded.
        Vector2 screenPosition = ProjectionUtils.toScreen(screen.getWorld(), new Vector2(x, y));
        Vector2 screenCorner = ProjectionUtils.toScreen(screen.getWorld(), new Vector2(x + width, y + height));

        int ix = Math.round(screenPosition.x);
        // Example: the rectangle projects to (100, 50) and (300, 150) in a 600-pixel-high window,
        // giving ix 100, iy 600 - 150 = 450, width 200 and height 100.
        int iy = Math.round(Gdx.graphics.getHeight() - screenCorner.y);
        int iwidth = Math.round(screenCorner.x - screenPosition.x);
        int iheight = Math.round(screenCorner.y - screenPosition.y);

        // The pixels are read with rows flipped, then copied over the unflipped pixmap read next.
        // That pixmap supplies a Pixmap of the right size and format, and the copy length matches
        // its buffer at four bytes per pixel.
        byte[] pixelsPremultiplied = ScreenUtils.getFrameBufferPixels(ix, iy, iwidth, iheight, true);

        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(ix, iy, iwidth, iheight);
        BufferUtils.copy(pixelsPremultiplied, 0, pixmap.getPixels(), pixelsPremultiplied.length);

        return pixmap;
    }

    /**
     * 渲染实体到PixMap
     * 
     * @param entity 需要渲染的实体
     * @param screen 画面
     * @param yDown 是否将结果上下颠倒
     * @return Pixmap
     */
    public static Pixmap renderEntityToPixmap(Entity entity, TransitionScreen screen, boolean yDown) {
        return renderEntityToPixmap(entity, screen, entity.getX(), entity.getY(), entity.getWidth(),
                entity.getHeight(), yDown);
    }

    public static Pixmap renderEntityToPixmap(Entity entity, TransitionScreen screen) {
        return renderEntityToPixmap(entity, screen, true);
    }

    public static Pixmap renderEntityToPixmap(Entity entity, TransitionScreen screen, float x, float y, float width,
            float height) {
        return renderEntityToPixmap(entity, screen, x, y, width, height, true);
    }

    /**
     * 渲染实体到PixMap, 支持Entity/EntitySet 参数。EntitySet会被分解被内部的Entity渲染
     * 
     * @param entity 需要渲染的实体或实体集
     * @param screen 当前画面
     * @param x 实体的x座标
     * @param y 实体的y座标
     * @param width 实体的宽度
     * @param height 实体的高度
     * @return Pixmap
     */
    public static Pixmap renderEntityToPixmap(Entity entity, TransitionScreen screen, float x, float y, float width,
            float height, boolean yDown) {
        // A new framebuffer is made and disposed on every call; it has the world's size, so the
        // clamping below keeps the read inside it.
        FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, screen.getWorld().getWidth(), screen
                .getWorld().getHeight(), false);
        frameBuffer.begin();

        // Clearing to transparent black makes every pixel the entity does not cover come back with
        // alpha zero.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Batch batch = screen.getBatch();
        batch.begin();
        // An EntitySet is drawn through its members one by one rather than through its own draw.
        if (entity instanceof EntitySet) {
            for (int i = 0; i < ((EntitySet) entity).getEntities().size(); ++i) {
                ((EntitySet) entity).getEntities().get(i).draw(batch);
            }
        } else {
            entity.draw(batch);
        }
        batch.end();

        int left, right, top, bottom;
        // Each edge is clamped to the world bounds and truncated. Example: with world width 800, x
        // -20 and width 100 give left 0 and right 80, and x 790 gives right 800.
        if (x < 0) {
            left = 0;
        } else if (x > screen.getWorld().getWidth()) {
            left = screen.getWorld().getWidth();
        } else {
            left = (int) x;
        }
        if (x + width < 0) {
            right = 0;
        } else if (x + width > screen.getWorld().getWidth()) {
            right = screen.getWorld().getWidth();
        } else {
            right = (int) (x + width);
        }
        if (y < 0) {
            bottom = 0;
        } else if (y > screen.getWorld().getHeight()) {
            bottom = screen.getWorld().getHeight();
        } else {
            bottom = (int) y;
        }
        if (y + height < 0) {
            top = 0;
        } else if (y + height > screen.getWorld().getHeight()) {
            top = screen.getWorld().getHeight();
        } else {
            top = (int) (y + height);
        }

        // The read happens while the framebuffer is still bound, before end() switches back. The y
        // argument counts from the framebuffer's bottom, so it is the height minus top.
        Pixmap pixmapFramebuffer = ScreenUtils.getFrameBufferPixmap(
                left,
                frameBuffer.getHeight() - top,
                right - left,
                top - bottom);

        frameBuffer.end();
        frameBuffer.dispose();

        Pixmap pixmap;
        // When flipping, the read pixmap is disposed once copied, so only the returned one needs
        // disposing.
        if (yDown) {
            pixmap = flipVertical(pixmapFramebuffer);
            pixmapFramebuffer.dispose();
        } else {
            pixmap = pixmapFramebuffer;
        }

        return pixmap;
    }

    /**
     * 垂直翻转Pixmap
     */
    public static Pixmap flipVertical(Pixmap pixmap) {
        // 将截图上下颠倒
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        Pixmap flippedPixmap = new Pixmap(width, height, pixmap.getFormat());

        // Output row j takes input row height-1-j; with height 4, row 0 gets row 3 and row 3 gets
        // row 0.
        for (int j = 0; j < height; j++) {
            flippedPixmap.drawPixmap(pixmap, 0, j, 0, height - 1 - j, width, 1);
        }

        return flippedPixmap;
    }

    /**
     * 预乘Alpha
     */
    public static Pixmap premultiplyAlpha(Pixmap pixmap) {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        Pixmap premultipliedPixmap = new Pixmap(width, height, pixmap.getFormat());
        Color color = new Color();

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Each color channel is scaled by alpha; a pixel with r 1.0 and a 0.5 comes out
                // with r 0.5 and a unchanged.
                color.set(pixmap.getPixel(i, j));
                color.r *= color.a;
                color.g *= color.a;
                color.b *= color.a;
                premultipliedPixmap.drawPixel(i, j, Color.rgba8888(color));
            }
        }
        return premultipliedPixmap;
    }

    /**
     * 改变Pixmap尺寸。注意，会返回一个新的Pixmap
     */
    public static Pixmap resize(Pixmap pixmap, float width, float height) {
        // Sizes are truncated to whole pixels, and the result is RGBA8888 whatever the source
        // format; drawPixmap scales the full source onto the full target.
        Pixmap resizedPixmap = new Pixmap((int) width, (int) height, Pixmap.Format.RGBA8888);
        resizedPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, (int) width, (int) height);
        return resizedPixmap;
    }

}
