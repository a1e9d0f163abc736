/*
 * Tests DebugController's two sources of debug state. One is a JSON file at
 * /sdcard/debugconfig.txt, read on a separate thread into the static debug flag. The other is
 * system properties, read by isDebug and serverType. Because debug is static, each file test sets
 * it first, so the assert shows a change or its absence.
 */
package com.albeno.vr.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DebugControllerTest {
    private static final File SDCARD = new File("/sdcard");
    private static final File CONFIG = new File(SDCARD, "debugconfig.txt");
    /**
     * Records whether a test created /sdcard, so tearDown removes only a directory it made. The |=
     * keeps it true across several reads in one test.
     */
    private boolean madeSdcard;

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no config file is left for the next
        // test.
        CONFIG.delete();
        if (madeSdcard) {
            SDCARD.delete();
        }
    }

    /** Writes the debug file, makes a controller and handles what its thread read. */
    private void readConfig(String json) throws Exception {
        madeSdcard |= SDCARD.mkdirs();
        Files.write(CONFIG.toPath(), json.getBytes(StandardCharsets.UTF_8));
        new DebugController(RuntimeEnvironment.getApplication());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The controller's thread posts what it read to the main looper. This waits in real time,
        // 10 ms at a time for up to 5 s, until that post is queued. Without the wait, idle could
        // run first and the assert would see the old value.
        for (int waited = 0; main.isIdle() && waited < 5000; waited += 10) {
            Thread.sleep(10);
        }
        main.idle();
    }

    @Test
    public void debugFileTurnsDebugOn() throws Exception {
        DebugController.debug = false;
        readConfig("{\"debug\":true,\"server\":2}");
        assertTrue(DebugController.debug);
    }

    @Test
    public void emptyOrMalformedFileLeavesDebugAsItWas() throws Exception {
        for (String json : new String[] {"", "{\"debug\":"}) {
            // Set true first, so an ignored file leaves it true, while a file that turned debug
            // off would fail the assert.
            DebugController.debug = true;
            readConfig(json);
            assertTrue(json, DebugController.debug);
        }
    }

    @Test
    public void systemPropertiesAnswerIsDebugAndServerType() {
        DebugController controller = new DebugController(RuntimeEnvironment.getApplication());
        assertFalse(controller.isDebug());
        // With no properties set, the answers are false and 0. The overrides below, made after
        // construction, change them, which shows both are read on each call.
        assertEquals(0, controller.serverType());

        ShadowSystemProperties.override("debug.unity", "true");
        ShadowSystemProperties.override("debug.unity.servertype", "3");
        assertTrue(controller.isDebug());
        assertEquals(3, controller.serverType());
    }
}
