/*
 * Exercises ISDKPropertyAdapter against LauncherProvider, registered before each test under
 * ISDKProperty.AUTHORITY. The adapter holds a user and an info record in memory and mirrors them
 * in the provider's user and info tables. Tests check both the adapter's getters and the stored
 * rows, read back with content resolver queries. SetUser must come before SetInfo, because SetInfo
 * takes the new user's id.
 */
package com.albeno.vr.isdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.albeno.vr.isdk.ISDKInfo.INFO_INDEX;
import com.albeno.vr.stubs.LauncherProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ISDKPropertyAdapterTest {
    /**
     * The GetUser indices: 0 is the id as a decimal string, 1 username, 2 password, 3 cookie.
     */
    private static final int USER_ID = 0, USERNAME = 1, PASSWORD = 2, COOKIE = 3;

    private Context context;
    private ISDKPropertyAdapter adapter;

    @Before
    public void setUp() {
        // Registered before the adapter is made, so the adapter's content resolver calls under
        // AUTHORITY reach LauncherProvider.
        Robolectric.setupContentProvider(LauncherProvider.class, ISDKProperty.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        adapter = new ISDKPropertyAdapter(context);
    }

    /**
     * Stores a user, then its info under the returned id. The eight info values are in INFO_INDEX
     * ordinal order, as initISDKLoadsUserAndInfoBack checks.
     */
    private int register() {
        int id = adapter.SetUser("ann", "secret", "c1");
        adapter.SetInfo(Integer.toString(id), "555", "ann@example.org", "Ann", "u-7", "p.png",
                "big.png", "Main St", "card");
        return id;
    }

    private static String get(ISDKPropertyAdapter adapter, INFO_INDEX index) {
        return adapter.GetInfo(index.ordinal());
    }

    /**
     * Reads one column of the first row at uri, or null when there is no row. try-with-resources
     * closes the cursor.
     */
    private String stored(Uri uri, String column) {
        try (Cursor c = context.getContentResolver().query(uri, new String[] {column}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void setUserThenSetInfoWithItsId() {
        int id = register();
        assertTrue(id > 0);
        assertEquals(Integer.toString(id), adapter.GetUser(USER_ID));
        assertEquals("ann", adapter.GetUser(USERNAME));
        assertEquals("Ann", get(adapter, INFO_INDEX.NAME));
        assertEquals("u-7", get(adapter, INFO_INDEX.USER_ID));
    }

    @Test
    public void initISDKLoadsUserAndInfoBack() {
        int id = register();
        // A second adapter on the same context. It gets the stored user and info only by reading
        // them from the provider in InitISDK.
        ISDKPropertyAdapter loaded = new ISDKPropertyAdapter(context);
        assertTrue(loaded.InitISDK());

        assertEquals(Integer.toString(id), loaded.GetUser(USER_ID));
        assertEquals("ann", loaded.GetUser(USERNAME));
        assertEquals("secret", loaded.GetUser(PASSWORD));
        assertEquals("c1", loaded.GetUser(COOKIE));
        String[] expected = {"555", "ann@example.org", "Ann", "u-7", "p.png", "big.png", "Main St", "card"};
        for (INFO_INDEX index : INFO_INDEX.values()) {
            assertEquals(index.name(), expected[index.ordinal()], get(loaded, index));
        }
    }

    @Test
    public void updateCookieAndInfoChangeTheLauncherToo() {
        int id = register();
        assertTrue(adapter.UpdateCookie("c2"));
        assertEquals("c2", adapter.GetUser(COOKIE));
        // The row URI is the table URI with the user id appended. The stored cookie shows the
        // update reached the provider, not just the adapter.
        assertEquals("c2", stored(Uri.withAppendedPath(ISDKProperty.CONTENT_USER_URI, "" + id), ISDKProperty.COOKIE));

        assertTrue(adapter.UpdateInfo("666", "b@example.org", "Bea", "u-8", "q.png", "big2.png", "Side St", "cash"));
        assertEquals("Bea", get(adapter, INFO_INDEX.NAME));
        // The info row is keyed by the same user id.
        assertEquals("Bea", stored(Uri.withAppendedPath(ISDKProperty.CONTENT_INFO_URI, "" + id), ISDKProperty.NAME));
    }

    @Test
    public void deleteUserRemovesUserAndInfo() {
        register();
        assertTrue(adapter.DeleteUser());
        assertNull(adapter.GetUser(USERNAME));
        assertNull(get(adapter, INFO_INDEX.NAME));
        // DeleteUser cleared the provider rows as well as the adapter's fields, so a fresh adapter
        // finds no user and no info row remains.
        assertFalse(new ISDKPropertyAdapter(context).InitISDK());
        assertNull(stored(ISDKProperty.CONTENT_INFO_URI, ISDKProperty.NAME));
    }

    @Test
    public void getDeviceIDIsTheSerial() {
        // SERIAL is a static final field, so it is set through reflection.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "HMD-0042");
        assertEquals("HMD-0042", adapter.getDeviceID());
    }

    @Test
    public void withoutAUserNothingLoadsAndNothingAnswers() {
        assertFalse(adapter.InitISDK());
        assertNull(adapter.GetUser(USERNAME));
        assertNull(get(adapter, INFO_INDEX.NAME));
    }

    @Test
    public void setInfoLeavesEmptyStringsOut() {
        int id = adapter.SetUser("ann", "secret", "");
        // SetInfo returns the user id it was given.
        assertEquals(id, adapter.SetInfo(Integer.toString(id), "555", "", "", "", "", "", "", ""));
        assertEquals("555", stored(ISDKProperty.CONTENT_INFO_URI, ISDKProperty.MOBILE));
        // Empty strings are left out of the stored row: EMAIL reads back null while MOBILE keeps
        // 555.
        assertNull(stored(ISDKProperty.CONTENT_INFO_URI, ISDKProperty.EMAIL));
    }
}
