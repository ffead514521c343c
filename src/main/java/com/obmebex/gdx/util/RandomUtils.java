package com.obmebex.gdx.util;

import java.util.Random;

public class RandomUtils {

    private static final Random random = new Random();

    /**
     * 0 (inclusive) to bound (exclusive).
     */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /**
     * min (inclusive) to max (exclusive).
     */
    public static float random(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /**
     * min (inclusive) to max (exclusive).
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min);
    }
}
