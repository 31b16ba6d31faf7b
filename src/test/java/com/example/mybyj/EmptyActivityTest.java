/*
 * Checks that EmptyActivity is already finishing once Robolectric has created, started and resumed
 * it.
 */
package com.example.mybyj;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    @Test
    public void closesAtOnce() {
        assertTrue(Robolectric.buildActivity(EmptyActivity.class).setup().get().isFinishing());
    }
}
