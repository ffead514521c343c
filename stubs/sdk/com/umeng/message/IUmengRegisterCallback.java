package com.umeng.message;

/**
 * Stand-in for Umeng push's register callback (Umeng push SDK, which no registry serves).
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String error, String message);
}
