/*
 * Draws a line segment as a one-pixel white texture, stretched to the segment's length and the
 * line width, rotated and tinted with the entity's color. The entity's size is the absolute span
 * of the segment.
 */
package com.obmebex.gdx.shape;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.obmebex.gdx.entity.Entity;

/**
 * 线段实体：从 (x1, y1) 到 (x2, y2)，给定线宽，用实体的颜色画。
 */
public class LineEntity extends Entity {

    /**
     * One texture shared by every line, created on the first draw.
     */
    private static Texture pixel;

    private final float dx;
    private final float dy;
    private final float lineWidth;

    public LineEntity(float x1, float y1, float x2, float y2, float lineWidth) {
        super(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1));
        this.dx = x2 - x1;
        this.dy = y2 - y1;
        this.lineWidth = lineWidth;
    }

    @Override
    public void draw(Batch batch) {
        if (pixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            pixel = new Texture(pixmap);
            pixmap.dispose();
        }
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        batch.setColor(getColor());
        // The quad is centred on the start point across its width and rotated about its
        // left-middle point; from (0, 0) to (3, 4) it is 5 long at about 53.13 degrees.
        batch.draw(pixel, getAbsoluteX(), getAbsoluteY() - lineWidth / 2, 0, lineWidth / 2, length, lineWidth,
                1, 1, MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees, 0, 0, 1, 1, false, false);
    }
}
