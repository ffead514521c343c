/*
 * Converts between screen and world positions through a camera, taken directly or from a
 * GameWorld. Screen coordinates here are y-down: toScreen flips the camera's projected y against
 * the window height, and toWorld hands y-down input to unproject. With no camera, the input vector
 * itself is returned unchanged.
 */
package com.obmebex.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.obmebex.gdx.game.GameWorld;

public class ProjectionUtils {

    /**
     * 将屏幕位置转换为世界位置
     * 
     * @param screenPosition 屏幕位置
     * @return 世界位置
     */
    public static Vector2 toWorld(GameWorld world, Vector2 screenPosition) {
        // A conversion returns a new vector; the caller's vector is not modified.
        if (world != null && world.getCamera() != null) {
            Vector3 worldPosition = world.getCamera().unproject(new Vector3(screenPosition.x, screenPosition.y, 0));
            screenPosition = new Vector2(worldPosition.x, worldPosition.y);
        }

        return screenPosition;
    }

    /**
     * 将屏幕位置转换为世界位置
     * 
     * @param screenPosition 屏幕位置
     * @return 世界位置
     */
    public static Vector2 toWorld(Camera camera, Vector2 screenPosition) {
        // This is the same conversion as the GameWorld form, for callers that hold the camera
        // directly.
        if (camera != null) {
            Vector3 worldPosition = camera.unproject(new Vector3(screenPosition.x, screenPosition.y, 0));
            screenPosition = new Vector2(worldPosition.x, worldPosition.y);
        }

        return screenPosition;
    }

    /**
     * 将世界位置转换为屏幕位置
     * 
     * @param worldPosition 世界位置
     * @return 屏幕位置
     */
    public static Vector2 toScreen(GameWorld world, Vector2 worldPosition) {
        if (world != null && world.getCamera() != null) {
            Vector3 screenPosition = world.getCamera().project(new Vector3(worldPosition.x, worldPosition.y, 0));
            // Example: in a 600-pixel-high window, a projected y of 100 counted from the bottom
            // becomes 500 counted from the top.
            worldPosition = new Vector2(screenPosition.x, Gdx.graphics.getHeight() - screenPosition.y);
        }

        return worldPosition;
    }

    /**
     * 将世界位置转换为屏幕位置
     * 
     * @param worldPosition 世界位置
     * @return 屏幕位置
     */
    public static Vector2 toScreen(Camera camera, Vector2 worldPosition) {
        if (camera != null) {
            Vector3 screenPosition = camera.project(new Vector3(worldPosition.x, worldPosition.y, 0));
            worldPosition = new Vector2(screenPosition.x, Gdx.graphics.getHeight() - screenPosition.y);
        }

        return worldPosition;
    }

}
