/*
 * Runs under Robolectric, whose ShadowToast records each shown toast, to check that a second
 * UnityToast.Show reuses the first Toast and only changes its text.
 */
package com.albeno.vr.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityToastTest {
    @Test
    public void aSecondShowReusesTheToastWithTheNewText() {
        UnityToast toast = new UnityToast(Robolectric.buildActivity(Activity.class).setup().get());
        toast.Show("Loading", Toast.LENGTH_SHORT);
        assertEquals("Loading", ShadowToast.getTextOfLatestToast());
        Toast first = ShadowToast.getLatestToast();

        toast.Show("Ready", Toast.LENGTH_LONG);
        assertEquals("Ready", ShadowToast.getTextOfLatestToast());
        // The same object means no new Toast was made; the duration check expects LENGTH_SHORT
        // from the first call, so the second call's LENGTH_LONG must not be applied.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals(Toast.LENGTH_SHORT, first.getDuration());
    }
}
