package com.obmebex.lib.gdx.core.login;

/**
 * Plain holder for a user's id, display name and phone number, filled by LoginParser.parseUserInfo
 * from the userid, user_name and phone_number fields.
 */
public class UserInfo {

    private String userId; // 用户ID
    private String displayName; // 显示名称
    private String phoneNumber; // 电话号码

    // userId
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // displayName
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    // phoneNumber
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
