/*
 * Shared constants for reaching the launcher's content provider. They cover the authority, the
 * user and info URIs, their item MIME types, integer codes for the four URI forms, and the table
 * and column names.
 */
package com.albeno.vr.isdk;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class ISDKProperty {
	public final static String AUTHORITY = "com.albeno.vr.launcher";
	public final static Uri CONTENT_USER_URI = Uri.parse("content://" + AUTHORITY + "/user");
	public final static Uri CONTENT_INFO_URI = Uri.parse("content://" + AUTHORITY + "/info");
	
	public final static String CONTENT_USER_TYPE = 
			ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.albeno.vr.isdk.user";
	public final static String CONTENT_INFO_TYPE = 
			ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.albeno.vr.isdk.info";
	
	/**
	 * One integer code per URI form, used to tell incoming URIs apart.
	 */
	public static final int MATCH_USER = 1;
	public static final int MATCH_USER_ID = 2;
	public static final int MATCH_INFO = 3;
	public static final int MATCH_INFO_ID = 4;
	
	/**
	 * Both tables key their rows by this column; SetInfo writes the user's id into it, so an info
	 * row shares its user's key.
	 */
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String USER_TABLE = "t_userlist";
	public static final String USERNAME = "c_username";
	public static final String PASSWORD = "c_password";
	public static final String COOKIE = "c_cookie";
	public static final String INFO_TABLE = "t_infolist";
	public static final String MOBILE = "c_mobile";
	public static final String EMAIL = "c_email";
	public static final String USER_ID = "t_userid";
	public static final String NAME = "c_name";
	public static final String PHOTO= "c_photo";
	public static final String BIG_PHOTO= "c_big_photo";
	public static final String ADDRESS= "c_address";
	public static final String PAYINFO= "c_payinfo";
}
