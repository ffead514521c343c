package com.obmebex.gdx.tool;

import java.util.Collections;
import java.util.List;

/**
 * Puts a list into its normal order (ascending), in place.
 */
public class ListArranger {

    public static void arrange(List<Integer> list) {
        Collections.sort(list);
    }
}
