/*
 * Keeps the current user id in a PersistentProperty under a fixed key. The id is shared through a
 * singleton that is created on first access.
 */
package com.obmebex.lib.gdx.core.login;

import com.obmebex.gdx.io.persistent.property.PersistentProperty;

/**
 * 用户ID存储
 */
public class UserIdStore {

	public static final String USER_ID_KEY = "persistent_namibox_user_id";

	private static UserIdStore instance;

	/**
	 * 获取单例
	 *
	 * @return 用户ID存储
	 */
	public static UserIdStore getInstance() {
		// Creates the instance lazily with no locking.
		if (instance == null) {
			instance = new UserIdStore();
		}
		return instance;
	}

	private PersistentProperty<String> userIdProperty;

	/**
	 * The constructor is public, so a new instance can be made directly. Any such instance uses
	 * the same key and so reads the same stored value.
	 */
	public UserIdStore() {
		userIdProperty = new PersistentProperty<String>(String.class, USER_ID_KEY, "1.0");
	}

	/**
	 * 获取当前用户ID
	 *
	 * @return 用户ID
	 */
	public String getUserId() {
		return userIdProperty.getCurrentValue();
	}

	/**
	 * 设置当前用户ID
	 *
	 * @param userId 用户ID
	 */
	public void setUserId(String userId) {
		userIdProperty.updateValue(userId);
	}
}
