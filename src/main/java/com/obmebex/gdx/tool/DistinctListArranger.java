package com.obmebex.gdx.tool;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Puts a list into ascending order in place, keeping each value once.
 */
public class DistinctListArranger {

    public static void arrange(List<Integer> list) {
        LinkedHashSet<Integer> values = new LinkedHashSet<Integer>(list);
        list.clear();
        list.addAll(values);
        Collections.sort(list);
    }
}
