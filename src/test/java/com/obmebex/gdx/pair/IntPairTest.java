/*
 * Checks IntPair as a value type. A no-argument instance serves as the Comparator, ordering by the
 * first value and then the second. equals and hashCode work by value, so a new equal pair is found
 * in a HashSet. normalize reorders a pair in place so the smaller value comes first.
 */
package com.obmebex.gdx.pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class IntPairTest {

    @SuppressWarnings("unchecked")
    @Test
    public void sortsByFirstThenSecondAndHashesByValue() {
        // The firsts at Integer.MIN_VALUE and MAX_VALUE check that the order holds at the int
        // limits, where a difference of the two would overflow.
        List<IntPair> pairs = new ArrayList<IntPair>(Arrays.asList(new IntPair(2, 3), new IntPair(1, 9),
                new IntPair(2, 1), new IntPair(Integer.MIN_VALUE, 5), new IntPair(Integer.MAX_VALUE, 0)));
        Collections.sort(pairs, new IntPair());
        assertEquals(Arrays.asList(new IntPair(Integer.MIN_VALUE, 5), new IntPair(1, 9), new IntPair(2, 1),
                new IntPair(2, 3), new IntPair(Integer.MAX_VALUE, 0)), pairs);
        assertTrue(new HashSet<IntPair>(pairs).contains(new IntPair(2, 1)));
    }

    @Test
    public void normalizeOrdersThePairInPlace() {
        IntPair pair = new IntPair(5, 2);
        pair.normalize(false);
        assertEquals(new IntPair(2, 5), pair);
        IntPair same = new IntPair(4, 4);
        same.normalize(true);
        assertEquals(new IntPair(4, 4), same);
    }
}
