/*
 * Wraps a ContentResolver to store and read one user and that user's detail row through the
 * launcher provider. The last loaded or written values are cached in the user and info fields.
 * InitISDK loads the first user row and the info row with the same id. SetUser and SetInfo insert
 * new rows, while UpdateCookie, UpdateInfo and DeleteUser act on the cached user's id. The getters
 * read only the cache, so they return null until InitISDK or a Set call has filled it.
 */
package com.albeno.vr.isdk;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

/**
 * iSDK属性适配器。
 * <br>
 * 使用步骤：
 * <li>创建ISDKPropertyAdapter</li>
 * <li>调用InitISDK</li>
 * <li>用InitISDK的返回值判断是否初始化成功</li>
 * <br>
 * 若初始化InitISDK失败：<br>
 * 调用完SetUser设置好用户信息后：<br>
 * 将SetUser的返回值若大于0，将userid作为SetInfo的第一个参数传入，并调用SetInfo<br>
 * 调用InitISDK进行初始化<br>
 * 属性操作接口在初始化之后才能使用
 *
 */
public class ISDKPropertyAdapter {
	private static final String LOG_TAG = "ISDKPropertyAdapter";
	
	public ISDKPropertyAdapter(Context context){
		resolver = context.getContentResolver();
		
		this.context = context;
	}
	
	/**
	 * 初始化InitISDK
	 * @return 
	 * 若已存在用户信息，返回初始化是否成功<br>
	 * 若不存在用户信息，返回false<br>
	 * 使用前务必使用返回值判断初始化是否成功。
	 */
	public boolean InitISDK(){
		String[] selectUser = {ISDKProperty.COLUMN_ID, ISDKProperty.USERNAME,
				ISDKProperty.PASSWORD, ISDKProperty.COOKIE};
		
		// Only the first user row is used; any further rows are ignored.
		Cursor cursor = resolver.query(ISDKProperty.CONTENT_USER_URI, selectUser, 
				null, null, null);
		if(cursor.moveToFirst()){
			user = new ISDKUser();
			user.setId(cursor.getInt(0));
			user.setUsername(cursor.getString(1));
			user.setPassword(cursor.getString(2));
			user.setCookie(cursor.getString(3));
			
			Cursor infoCursor = resolver.query(ContentUris.withAppendedId(ISDKProperty.CONTENT_INFO_URI, user.getId()), 
					null, null, null, null);
			if(infoCursor.moveToFirst()){
				info = new ISDKInfo();
				// Columns are read by position 1 to 8, which assumes column 0 is the key and the
				// rest run from mobile to payinfo.
				info.setMobile(infoCursor.getString(1));
				info.setEmail(infoCursor.getString(2));
				info.setUserid(infoCursor.getString(3));
				info.setName(infoCursor.getString(4));
				info.setPhoto(infoCursor.getString(5));
				info.setBigPhoto(infoCursor.getString(6));
				info.setAddress(infoCursor.getString(7));
				info.setPayinfo(infoCursor.getString(8));
			}
			infoCursor.close();
			
			cursor.close();
			
			// Returns true even when no info row exists; in that case info keeps whatever value it
			// held before.
			return true;
		}
		
		cursor.close();
		
		return false;
	}
	
	/**
	 * 获取设备id，使用设备序列号
	 * @return
	 */
	public String getDeviceID(){
		return Build.SERIAL;
	}
		
	/**
	 * 获取用户属性
	 * @param info_index 请参照USER_INDEX的顺序
	 * @return
	 */
	public String GetUser(int info_index){
		if(null == user){
			return null;
		}
		
		// info_index follows USER_INDEX order (0 id, 1 username, 2 password, 3 cookie); any other
		// value throws.
		USER_INDEX index = USER_INDEX.values()[info_index];
		
		switch(index){
		case COOKIE:
			return user.getCookie();
		case PASSWORD:
			return user.getPassword();
		case USERNAME:
			return user.getUsername();
		case USER_ID:
			return Integer.toString(user.getId());
		default:
			break;	
		}
		
		return null;
	}	

	/**
	 * 获取用户详细信息属性
	 * @param info_index 请参照ISDKInfo.INFO_INDEX
	 * @return 字符串信息，若不存在则会是null
	 */
	public String GetInfo(int info_index){
		if(null == info){
			return null;
		}
		
		return info.GetProperty(info_index);
	}
	
	/**
	 * 设置用户属性
	 * @param username 用户名，必须存在，大小不限。
	 * @param password 密码，必须存在，大小不限。
	 * @param cookie
	 * @return 若返回id大于0，则表示设置成功，并且id是userid的值。
	 * 否则表示设置失败
	 */
	public int SetUser(String username, String password, String cookie){
		ContentValues values = new ContentValues();
				
		values.put(ISDKProperty.USERNAME, username);
		values.put(ISDKProperty.PASSWORD, password);
		values.put(ISDKProperty.COOKIE, cookie);
		
		
		Uri uri = resolver.insert(ISDKProperty.CONTENT_USER_URI, values);
		
		// The new id is the second path segment of the returned URI; for example, .../user/5 has
		// the segments user and 5, which gives 5.
		int newId = Integer.valueOf(uri.getPathSegments().get(1));
		if(newId > 0){
			user = new ISDKUser();
			user.setId(newId);
			user.setUsername(username);
			user.setPassword(password);
			user.setCookie(cookie);
		}
		
		return newId;
	}
	
	/**
	 * 设置用户详细信息属性
	 * @param userid 用户id，必须与返回值大于0时返回的值相同。主键与user共享。
	 * @param mobile 电话
	 * @param email 邮箱
	 * @param name 名字
	 * @param id 属于哪个用户的id
	 * @param photo 用户头像地址
	 * @param big_photo 用户封面地址
	 * @param address 用户地址
	 * @param payinfo 付款方式
	 * @return 若返回id大于0，则表示设置成功，并且id与userid的值相同。
	 * 否则表示设置失败
	 */
	public int SetInfo(String userid, String mobile, String email, 
			String name, String id, String photo, 
			String big_photo, String address, String payinfo){
		ContentValues values = new ContentValues();
		
		// The info row's key is set to the user's id so that both tables share it.
		values.put(ISDKProperty.COLUMN_ID, userid);
		// Each string argument must be non-null, since isEmpty is called on it; empty ones are
		// left out of the insert.
		if(!mobile.isEmpty()){
			values.put(ISDKProperty.MOBILE, mobile);
		}
		if(!email.isEmpty()){
			values.put(ISDKProperty.EMAIL, email);
		}
		if(!name.isEmpty()){
			values.put(ISDKProperty.NAME, name);
		}
		if(!id.isEmpty()){
			values.put(ISDKProperty.USER_ID, id);
		}
		if(!photo.isEmpty()){
			values.put(ISDKProperty.PHOTO, photo);
		}
		if(!big_photo.isEmpty()){
			values.put(ISDKProperty.BIG_PHOTO, big_photo);
		}
		if(!address.isEmpty()){
			values.put(ISDKProperty.ADDRESS, address);
		}
		if(!payinfo.isEmpty()){
			values.put(ISDKProperty.PAYINFO, payinfo);
		}
		
		Uri uri = resolver.insert(ISDKProperty.CONTENT_INFO_URI, values);
		int newid = Integer.valueOf(uri.getPathSegments().get(1));
		// The cache is refreshed only when the provider returns the requested key, and it then
		// stores every argument, including the empty strings the insert skipped.
		if(newid == Integer.parseInt(userid)){
			info = new ISDKInfo();
			info.setMobile(mobile);
			info.setEmail(email);
			info.setName(name);
			info.setUserid(id);
			info.setPhoto(photo);
			info.setBigPhoto(big_photo);
			info.setAddress(address);
			info.setPayinfo(payinfo);
		}
		
		return newid;
	}
	
	/**
	 * 更新用户cookie属性
	 * @param cookie
	 * @return
	 */
	public boolean UpdateCookie(String cookie){
		if(null == user){
			return false;
		}
		
		Uri uri = ContentUris.withAppendedId(ISDKProperty.CONTENT_USER_URI, 
				user.getId());
		
		ContentValues values = new ContentValues();
		
		values.put(ISDKProperty.COOKIE, cookie);
		
		// update returns the number of changed rows, and only a positive count changes the cached
		// cookie.
		int flag = resolver.update(uri, values, null, null);
		
		if(flag > 0 && user != null){
			user.setCookie(cookie);
		}
		
		if(flag > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * 更新所有用户详细信息属性
	 * @param mobile
	 * @param email
	 * @param name
	 * @param id
	 * @param photo
	 * @param big_photo
	 * @param address
	 * @param payinfo
	 * @return
	 */
	public boolean UpdateInfo(String mobile, String email, 
			String name, String id, String photo, 
			String big_photo, String address, String payinfo){
		if(null == user){
			return false;
		}
		
		Uri uri = ContentUris.withAppendedId(ISDKProperty.CONTENT_INFO_URI, user.getId());
		
		ContentValues values = new ContentValues();
		
		// Unlike SetInfo, this writes all eight columns, so an empty argument overwrites the
		// stored value.
		values.put(ISDKProperty.MOBILE, mobile);
		values.put(ISDKProperty.EMAIL, email);
		values.put(ISDKProperty.NAME, name);
		values.put(ISDKProperty.USER_ID, id);
		values.put(ISDKProperty.PHOTO, photo);
		values.put(ISDKProperty.BIG_PHOTO, big_photo);
		values.put(ISDKProperty.ADDRESS, address);
		values.put(ISDKProperty.PAYINFO, payinfo);
		
		int flag =  resolver.update(uri, values, null, null);
		
		if(flag > 0){
			info = new ISDKInfo();
			info.setMobile(mobile);
			info.setEmail(email);
			info.setName(name);
			info.setUserid(id);
			info.setPhoto(photo);
			info.setBigPhoto(big_photo);
			info.setAddress(address);
			info.setPayinfo(payinfo);
		}
		
		if(flag > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * 删除该用户，同时删除info
	 * @return
	 */
	public boolean DeleteUser(){
		if(null == user){
			return false;
		}
		
		Uri uri = ContentUris.withAppendedId(ISDKProperty.CONTENT_USER_URI, 
				user.getId());
		// Success requires exactly two deleted rows, the user and its info row; any other count
		// leaves the cache unchanged.
		boolean delRet = (2 == resolver.delete(uri, null, null));
		if(delRet){
			user = null;
			info = null;
		}
		
		return delRet;
	}
	
	/**
	 * The ordinal order defines the index argument of GetUser.
	 */
	private enum USER_INDEX{
		USER_ID,
		USERNAME,
		PASSWORD,
		COOKIE
	}
	private ContentResolver resolver = null;
	private ISDKUser user = null;
	private ISDKInfo info = null;
	private Context context = null;
}
