package com.obmebex.gdx.render;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.Hashtable;

public class TextureRegionUtils {

    /**
     * 图片的Pixmap缓存
     */
    private static Hashtable<Texture, Pixmap> pixmapCache = new Hashtable<Texture, Pixmap>();

    /**
     * 获取Pixmap
     */
    public static Pixmap getPixmap(TextureRegion sprite) {
        // Entries are keyed by texture, so regions that share a texture share its one pixmap.
        // They are never removed or disposed.
        Pixmap pixmap;
        if (!pixmapCache.containsKey(sprite.getTexture())) {
            // if the mixmap has been prepair for loading, we will not
            // reprepair the pixmap again.
            if (!sprite.getTexture().getTextureData().isPrepared()) {
                sprite.getTexture().getTextureData().prepare();
            }
            // The pixmap covers the whole texture, not just the region.
            pixmap = sprite.getTexture().getTextureData().consumePixmap();
            pixmapCache.put(sprite.getTexture(), pixmap);
        } else {
            pixmap = pixmapCache.get(sprite.getTexture());
        }
        return pixmap;
    }

    /**
     * 获取像素RGBA色彩值
     */
    public static int getPixelAt(TextureRegion sprite, float x, float y) {
        Pixmap pixmap = getPixmap(sprite);
        float bitmapX = sprite.getRegionX() + x;
        // regionX 10, regionY 50, height 20 and point (3, 4) read pixel (13, 34).
        float bitmapY = sprite.getRegionY() - sprite.getRegionHeight() + y;
        return pixmap.getPixel((int) bitmapX, (int) bitmapY);
    }

    /**
     * 将TextureRegion部分区域绘制到Batch
     * 
     * @param batch
     * @param region 图片
     * @param paritialRegionRect 在region内部的部分区域
     * @param destinationRect 目标区域
     */
    public static void drawPartial(Batch batch, TextureRegion region, Rectangle paritialRegionRect,
            Rectangle destinationRect) {

        Texture texture = region.getTexture();
        // The destination is snapped to whole units by truncation.
        float destX = (int) destinationRect.x;
        float destY = (int) destinationRect.y;

        float destWidth = (int) destinationRect.width;
        float destHeight = (int) destinationRect.height;

        int regionX = region.getRegionX();
        int partialX = (int) paritialRegionRect.x + regionX;
        // Same Y offset as getPixelAt.
        int regionOffsetY = region.getRegionY() - region.getRegionHeight();
        int partialY = (int) paritialRegionRect.y + regionOffsetY;
        int partialWidth = (int) paritialRegionRect.width;
        int partialHeight = (int) paritialRegionRect.height;
        // Drawn with flipY true, with the source rectangle given in texture pixels.
        batch.draw(texture, destX, destY, destWidth, destHeight, partialX, partialY, partialWidth, partialHeight, false, true);
    }

    /**
     * 取得TextureRegion的部分区域
     * 
     * @param region 完整的图片
     * @param x 在region内部的相对位置, 单位为像素, 新的图片的原点为区域左上角
     */
    public static TextureRegion getPartialRegion(TextureRegion region, float x, float y, float width, float height) {
        int regionHeight = region.getRegionHeight();
        // Offsets are relative to the region, and y is moved back by the region height: height 64
        // and y 10 give offset -54.
        TextureRegion partialRegion = new TextureRegion(region, (int) x, (int) y - regionHeight, (int) width,
                (int) height);

        // Makes sure the result is flipped on Y.
        if (!partialRegion.isFlipY()) {
            partialRegion.flip(false, true);
        }

        return partialRegion;
    }

    /**
     * 取得TextureRegion的部分区域
     * 
     * @param region 完整的图片
     * @param partialRegionRect 在region内部的相对位置, 单位为像素, 新的图片的原点为rect左上角
     */
    public static TextureRegion getPartialRegion(TextureRegion region, Rectangle partialRegionRect) {
        return getPartialRegion(
                region,
                partialRegionRect.x, partialRegionRect.y, partialRegionRect.width,
                partialRegionRect.height);
    }

    /**
     * 横向平铺材质
     * 
     * @param batch 缓存区
     * @param region 材质
     * @param area 区域
     * @param anchorX 起点
     */
    @Deprecated
    public static void tileHorizontally(Batch batch, TextureRegion region, Rectangle area, float anchorX) {
        // 原始大小
        float tileWidth = region.getRegionWidth();

        // 减去original anchor
        float markerX = anchorX % tileWidth;

        // 调整第一张位置(-width, +width]
        if (markerX > 0) {
            // Java % keeps the sign, so a positive remainder moves back one tile to leave no gap
            // at the left. Anchor 130 and tile 50 give 30, then -20. A zero-width region gives
            // NaN, and nothing is drawn.
            markerX -= tileWidth;
        }

        // 绘制
        while (markerX < area.width) {
            // Tiles are not clipped, so the last one can reach past area.width.
            batch.draw(region, area.x + markerX, area.y, tileWidth, area.height);
            markerX += tileWidth;
        }
    }

    /**
     * 纵向平铺材质
     * 
     * @param batch 缓存区
     * @param region 材质
     * @param area 区域
     * @param anchorY 起点
     */
    @Deprecated
    public static void tileVertically(Batch batch, TextureRegion region, Rectangle area, float anchorY) {
        // 原始大小
        float tileHeight = region.getRegionHeight();

        // 减去original anchor
        float markerY = anchorY % tileHeight;

        // 调整第一张位置(-height, +height]
        if (markerY > 0) {
            // Same as tileHorizontally, on Y.
            markerY -= tileHeight;
        }

        // 绘制
        while (markerY < area.height) {
            batch.draw(region, area.x, area.y + markerY, area.width, tileHeight);
            markerY += tileHeight;
        }
    }

    /**
     * 平铺材质
     * 
     * @param batch 缓存区
     * @param region 材质
     * @param area 区域
     * @param anchor 绝对起点座标
     */
    @Deprecated
    public static void tileWithAnchor(Batch batch, TextureRegion region, Rectangle area, Vector2 anchor) {
        // 原始大小
        float tileWidth = region.getRegionWidth();
        // The anchor passed in is modified in place below.
        float tileHeight = region.getRegionHeight();

        // 减去original anchor
        anchor.x %= tileWidth;
        anchor.y %= tileHeight;

        // 调整第一张位置(-width, +width]
        if (anchor.x > 0) {
            anchor.x -= tileWidth;
        }
        if (anchor.y > 0) {
            anchor.y -= tileHeight;
        }

        // 绘制
        Vector2 marker = anchor.cpy();
        while (marker.y < area.height) {
            while (marker.x < area.width) {
                // Each tile is drawn at the region's natural size.
                batch.draw(region, area.x + marker.x, area.y + marker.y);
                marker.x += tileWidth;
            }
            marker.y += tileHeight;
            marker.x = anchor.x;
        }
    }

    /**
     * 返回一个预乘Alpha后的新TextureRegion
     */
    public static TextureRegion premultipliedCopy(TextureRegion region) {
        // Builds a new texture from the entire backing texture, not only this region, with alpha
        // premultiplied. The caller owns the new texture and must dispose it.
        Texture texture = region.getTexture();

        if (!texture.getTextureData().isPrepared()) {
            texture.getTextureData().prepare();
        }

        Pixmap targetPixmap = texture.getTextureData().consumePixmap();
        Pixmap premultipliedPixmap = PixmapUtils.premultiplyAlpha(targetPixmap);
        Texture premultipliedTexture = new Texture(premultipliedPixmap);
        TextureRegion premultipliedTextureRegion = new TextureRegion(premultipliedTexture);

        // The Texture constructor has already uploaded the pixels, so both pixmaps can be freed.
        targetPixmap.dispose();
        premultipliedPixmap.dispose();

        return premultipliedTextureRegion;
    }

}
