/*
 * Reads user details out of a login JSON string. Any failure makes a method return null instead of
 * throwing.
 */
package com.obmebex.lib.gdx.core.login;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * 登陆解析器
 */
public class LoginParser {

	/**
	 * 从登陆信息中读取用户信息
	 *
	 * @param loginData 登陆信息
	 * @return 用户信息或空(解析错误)
	 */
	public static UserInfo parseUserInfo(String loginData) {
		UserInfo userInfo = null;

		try {
			JsonReader jsonReader = new JsonReader();
			JsonValue data = jsonReader.parse(loginData);

			// The object is only returned if every field lookup succeeds; any throwable discards
			// it and yields null.
			userInfo = new UserInfo();
			userInfo.setUserId(data.getString("userid"));
			userInfo.setDisplayName(data.getString("user_name"));
			userInfo.setPhoneNumber(data.getString("phone_number"));
		} catch (Throwable ignore) {
			userInfo = null;
		}

		return userInfo;
	}

	/**
	 * 从登陆信息中读取用户ID
	 *
	 * @param loginData 登陆信息
	 * @return 用户ID或空(解析错误)
	 */
	public static String parseUserId(String loginData) {

		try {
			JsonReader jsonReader = new JsonReader();
			JsonValue data = jsonReader.parse(loginData);
			String userId = data.getString("userid");
			// An empty user id is treated the same as a missing one and gives null.
			if (userId != null && userId.length() > 0) {
				return userId;
			}
		} catch (Throwable ignore) { }

		return null;
	}
}
