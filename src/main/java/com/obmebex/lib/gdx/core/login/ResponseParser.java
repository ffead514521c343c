/*
 * Pulls single fields out of a server response JSON. Each method parses the string again and
 * catches every throwable, so bad input gives a fallback value: null, -1 or false.
 */
package com.obmebex.lib.gdx.core.login;

import com.badlogic.gdx.utils.JsonReader;

/**
 * 消息解析器
 */
public class ResponseParser {

	/**
	 * 从响应信息中解析用户ID
	 *
	 * @param data 网络返回的响应信息
	 * @return 用户ID或空
	 */
	public static String parseUserId(String data) {

		try {
			JsonReader jsonReader = new JsonReader();
			// userid is read from inside the nested data object. A missing data object or field
			// ends in the catch and gives null.
			String userId = jsonReader.parse(data).get("data").getString("userid");
			if (userId != null && userId.length() > 0) {
				return userId;
			}
		} catch (Throwable ignore) { }

		return null;
	}

	/**
	 * 从响应信息中解析错误信息
	 *
	 * @param data 网络返回的响应信息
	 * @return 错误信息或空
	 */
	public static String parseMessage(String data) {

		try {
			JsonReader jsonReader = new JsonReader();
			return jsonReader.parse(data).getString("msg");
		} catch (Throwable ignore) { }

		return null;
	}

	/**
	 * 从响应信息中解析错误码
	 *
	 * @param data 网络返回的响应信息
	 * @return 错误码或-1（表明未捕获到）
	 */
	public static int parseErrorCode(String data) {

		try {
			JsonReader jsonReader = new JsonReader();
			// The value -1 is also returned when parsing fails. A real errorcode of -1 therefore
			// looks the same as a missing one.
			return jsonReader.parse(data).getInt("errorcode");
		} catch (Throwable ignore) { }

		return -1;
	}

	/**
	 * 从响应信息中解析是否存在transaction_id的字段
	 *
	 * @param data 网络返回的响应信息
	 * @return 是否捕获transaction_id的字段
	 */
	public static boolean hasTransactionId(String data) {

		try {
			JsonReader jsonReader = new JsonReader();
			String transactionId = jsonReader.parse(data).get("data").getString("transaction_id");
			// Only a non-empty transaction_id inside data counts as present.
			if (transactionId != null && transactionId.length() > 0) {
				return true;
			}
		} catch (Throwable ignore) { }

		return false;
	}
}
