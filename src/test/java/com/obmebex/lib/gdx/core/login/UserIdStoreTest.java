/*
 * Checks that a user id set through one UserIdStore is read back by a new instance, once GdxHost
 * has started a libGDX application.
 */
package com.obmebex.lib.gdx.core.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.ApplicationAdapter;
import com.obmebex.device.GdxHost;

@RunWith(RobolectricTestRunner.class)
public class UserIdStoreTest {

    @Test
    public void keepsTheIdAcrossInstances() {
        GdxHost.start(new ApplicationAdapter() {
        });
        new UserIdStore().setUserId("100042");

        assertEquals("100042", new UserIdStore().getUserId());
    }
}
