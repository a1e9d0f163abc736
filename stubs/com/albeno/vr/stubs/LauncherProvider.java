/*
 * Stand-in for the content provider of the headset's VR launcher, another app that serves
 * ISDKProperty.AUTHORITY. It keeps users and their details in SQLite with the tables and columns
 * that ISDKProperty names; tests and the example register it with Robolectric, as the installed
 * launcher would be registered.
 */
package com.albeno.vr.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import static com.albeno.vr.isdk.ISDKProperty.*;

public class LauncherProvider extends ContentProvider {
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "user", MATCH_USER);
        MATCHER.addURI(AUTHORITY, "user/#", MATCH_USER_ID);
        MATCHER.addURI(AUTHORITY, "info", MATCH_INFO);
        MATCHER.addURI(AUTHORITY, "info/#", MATCH_INFO_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "launcher.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + USER_TABLE + " (" + COLUMN_ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USERNAME + " TEXT, " + PASSWORD
                        + " TEXT, " + COOKIE + " TEXT)");
                // InitISDK reads columns 1 to 8 by position, so their order is fixed.
                db.execSQL("CREATE TABLE " + INFO_TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                        + MOBILE + " TEXT, " + EMAIL + " TEXT, " + USER_ID + " TEXT, " + NAME
                        + " TEXT, " + PHOTO + " TEXT, " + BIG_PHOTO + " TEXT, " + ADDRESS + " TEXT, "
                        + PAYINFO + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    private static String table(int match) {
        return match == MATCH_USER || match == MATCH_USER_ID ? USER_TABLE : INFO_TABLE;
    }

    /** One id's uri selects that row alone; otherwise the caller's selection applies. */
    private static String where(Uri uri, String selection) {
        int match = match(uri);
        return match == MATCH_USER_ID || match == MATCH_INFO_ID ? COLUMN_ID + "=?" : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        int match = match(uri);
        return match == MATCH_USER_ID || match == MATCH_INFO_ID
                ? new String[] {uri.getLastPathSegment()} : selectionArgs;
    }

    @Override
    public String getType(Uri uri) {
        return table(match(uri)).equals(USER_TABLE) ? CONTENT_USER_TYPE : CONTENT_INFO_TYPE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return helper.getReadableDatabase().query(table(match(uri)), projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        long id = helper.getWritableDatabase().insert(table(match), null, values);
        Uri base = match == MATCH_USER || match == MATCH_USER_ID ? CONTENT_USER_URI : CONTENT_INFO_URI;
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(match(uri)), values,
                where(uri, selection), whereArgs(uri, selectionArgs));
    }

    /** Deleting users deletes their info rows too, and counts both. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(match(uri));
        int count = db.delete(table, where(uri, selection), whereArgs(uri, selectionArgs));
        if (table.equals(USER_TABLE)) {
            count += db.delete(INFO_TABLE, COLUMN_ID + " NOT IN (SELECT " + COLUMN_ID + " FROM "
                    + USER_TABLE + ")", null);
        }
        return count;
    }
}
