/*
 * Mutable pair of ints with lexicographic ordering, value equality and a matching hash. It also
 * serves as a raw Comparator, whose compare casts both arguments to IntPair and ignores the
 * comparator's own fields. product builds the cartesian product of two integer lists, and
 * normalize reorders the pair in place through a list and one of two arranger classes.
 */
package com.obmebex.gdx.pair;

import com.obmebex.gdx.tool.DistinctListArranger;
import com.obmebex.gdx.tool.ListArranger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class IntPair implements Comparator {
    public int first;

    public int second;

    /**
     * Returns a new pair through copy rather than Object.clone, so it never throws.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareIntPairs((IntPair) o1, (IntPair) o2);
    }

    public IntPair() {
    }

    public IntPair(int f, int s) {
        first = f;
        second = s;
    }

    public IntPair copy() {
        return new IntPair(first, second);
    }

    /**
     * Output is ordered by the first list, then the second: [1,2] x [5] gives (1,5),(2,5). Either
     * list empty gives an empty list.
     */
    public static List<IntPair> product(List<Integer> variants1, List<Integer> variants2) {
        List<IntPair> ret = new ArrayList<IntPair>();
        for (Integer i1 : variants1) {
            for (Integer i2 : variants2) {
                ret.add(new IntPair(i1, i2));
            }
        }
        return ret;
    }

    /**
     * Takes the first two elements and ignores the rest; a list with fewer than two elements
     * throws.
     */
    public IntPair(List<Integer> variants) {
        first = variants.get(0);
        second = variants.get(1);
    }

    public List<Integer> toList() {
        List<Integer> ret = new ArrayList<Integer>();
        ret.add(first);
        ret.add(second);
        return ret;
    }

    /**
     * 原地重新排列二元组。
     *
     * @param  allowIdentical 是否允许两个值相同
     */
    public void normalize(boolean allowIdentical) {
        // The pair is copied to a list so the arrangers can work on it, and the first two entries
        // are written back.
        List<Integer> l = toList();
        if (allowIdentical) {
            ListArranger.arrange(l);
        } else {
            DistinctListArranger.arrange(l);
        }
        first = l.get(0);
        second = l.get(1);
    }

    /**
     * first decides unless the two are equal: (1,9) sorts before (2,0), and (2,3) against (2,5)
     * gives -1.
     */
    public int compareIntPairs(IntPair lhs, IntPair rhs) {
        if (lhs.first != rhs.first) {
            return compareInts(lhs.first, rhs.first);
        } else {
            return compareInts(lhs.second, rhs.second);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IntPair) {
            return first == ((IntPair) o).first && second == ((IntPair) o).second;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, though distinct pairs can collide: (0,31) and (1,0) both hash to
        // 31.
        return 31 * first + second;
    }

    /**
     * Explicit -1/0/1 results avoid the overflow that lhs - rhs could hit at extreme values.
     */
    private int compareInts(int lhs, int rhs) {
        if (lhs < rhs) {
            return -1;
        } else if (lhs == rhs) {
            return 0;
        } else {
            return 1;
        }
    }
}
