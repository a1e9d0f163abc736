/*
 * Holds one user's detail strings and a numeric table id. The strings can be set through typed
 * setters, or read and written by an integer index into INFO_INDEX through GetProperty and
 * SetProperty.
 */
package com.albeno.vr.isdk;

/**
 * 用户详细信息
 *
 */
public class ISDKInfo {
	/**
	 * Callers pass ordinals, so 0 is MOBILE, 2 is NAME and 7 is PAYINFO; reordering the constants
	 * changes what every integer means.
	 */
	public enum INFO_INDEX{
		MOBILE,
		EMAIL,
		NAME,
		USER_ID,
		PHOTO,
		BIG_PHOTO,
		ADDRESS,
		PAYINFO
	}
	
	public String GetProperty(int info_index){
		// An index below 0 or above 7 throws ArrayIndexOutOfBoundsException before the switch is
		// reached.
		INFO_INDEX index = INFO_INDEX.values()[info_index];
		switch(index){
		case MOBILE:
			return mobile;
		case ADDRESS:
			return address;
		case BIG_PHOTO:
			return bigPhoto;
		case EMAIL:
			return email;
		case NAME:
			return name;
		case PAYINFO:
			return payinfo;
		case PHOTO:
			return photo;
		case USER_ID:
			return userid;
		default:
			break;	
		}
		
		// The default branch is never taken, because all eight constants have their own case.
		return null;
	}
	
	public void SetProperty(int info_index, String value){
// Uses the same ordinal mapping as GetProperty, so SetProperty(2, v) sets name.
INFO_INDEX index = INFO_INDEX.values()[info_index];
		
		switch(index){
		case MOBILE:
			mobile = value;
			return ;
		case ADDRESS:
			address = value;
			return ;
		case BIG_PHOTO:
			bigPhoto = value;
			return ;
		case EMAIL:
			email = value;
			return ;
		case NAME:
			name = value;
			return ;
		case PAYINFO:
			payinfo = value;
			return ;
		case PHOTO:
			photo = value;
			return ;
		case USER_ID:
			userid = value;
			return ;
		default:
			break;	
		}
	}
		
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setBigPhoto(String big_photo) {
		this.bigPhoto = big_photo;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPayinfo(String payinfo) {
		this.payinfo = payinfo;
	}

	//用户信息表id
	private int id;
	
	//电话
	private String mobile;
	//email
	private String email;
	//用户id
	private String userid;
	//用户姓名
	private String name;
	//头像照片
	private String photo;
	//背景大图片
	private String bigPhoto;
	//地址
	private String address;
	//付款方式
	private String payinfo;
}
