/*
 * Checks AppIdRegistry lookups in both directions: from a subject to its Android package, and from
 * an Android package or iOS bundle back to a subject. A subject with no package and an unknown
 * package both give null.
 */
package com.obmebex.lib.gdx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AppIdRegistryTest {

    @Test
    public void looksUpAppIdsBothWays() {
        assertEquals("com.obmebex.babywrite", AppIdRegistry.getAndroidPackage(AppIdRegistry.SUBJECT_WRITE));
        assertEquals(AppIdRegistry.SUBJECT_MATH, AppIdRegistry.findSubjectByAndroidPackage("com.obmebex.lms.math.android"));
        assertEquals(AppIdRegistry.SUBJECT_ENGLISH, AppIdRegistry.findSubjectByIosBundle("com.obmebex.lms.english.ios"));
        assertNull(AppIdRegistry.getAndroidPackage(AppIdRegistry.SUBJECT_ACADEMY));
        assertNull(AppIdRegistry.findSubjectByAndroidPackage("com.example.other"));
    }
}
