/*
 * A plain holder for one user record: table id, username, password and cookie. Each is read and
 * written through a getter and setter pair, and nothing is checked or derived.
 */
package com.albeno.vr.isdk;

/**
 * 用户信息
 *
 */
public class ISDKUser {
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	//用户表id
	private int id;
	//用户名
	private String username;
	//密码
	private String password;
	private String cookie;
}
