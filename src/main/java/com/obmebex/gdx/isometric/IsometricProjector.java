/*
 * Projects 3D positions to the screen: x and y are scaled along two unit axes set by angles in
 * radians and added to the origin, and z is subtracted from screen y.
 */
package com.obmebex.gdx.isometric;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * 等距投影：把 (x, y, 高度) 投到屏幕。x 与 y 沿两条给定角度的轴，高度向上（y 轴向下的世界）。
 */
public class IsometricProjector {

    private final Vector2 origin;
    private final Vector2 axisX;
    private final Vector2 axisY;

    public IsometricProjector(float originX, float originY, float axisXRad, float axisYRad) {
        origin = new Vector2(originX, originY);
        axisX = new Vector2((float) Math.cos(axisXRad), (float) Math.sin(axisXRad));
        axisY = new Vector2((float) Math.cos(axisYRad), (float) Math.sin(axisYRad));
    }

    /**
     * Example: origin (100, 200), axis angles 0 and π/2, and position (3, 4, 5) give about (103,
     * 199).
     */
    public Vector2 project(Vector3 position) {
        return new Vector2(origin.x + position.x * axisX.x + position.y * axisY.x,
                origin.y + position.x * axisX.y + position.y * axisY.y - position.z);
    }
}
