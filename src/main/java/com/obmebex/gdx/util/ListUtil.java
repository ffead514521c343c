package com.obmebex.gdx.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtil {

    /**
     * Shuffles the list in place and returns it.
     */
    public static <T> List<T> shuffle(List<T> list) {
        Collections.shuffle(list);
        return list;
    }

    /**
     * A new list of n (at most all) distinct entries of the list, chosen at random.
     */
    public static <T> List<T> pickRandom(List<T> list, int n) {
        List<T> copy = new ArrayList<T>(list);
        Collections.shuffle(copy);
        return new ArrayList<T>(copy.subList(0, Math.min(n, copy.size())));
    }

    /**
     * A new list of n entries: the answers, then random other entries of the list.
     */
    public static <T> List<T> pickRandomWithAnswers(List<T> list, int n, List<T> answers) {
        List<T> others = new ArrayList<T>(list);
        others.removeAll(answers);
        List<T> result = new ArrayList<T>(answers);
        result.addAll(pickRandom(others, n - answers.size()));
        return result;
    }
}
