/*
 * Keeps the signed-in user's id and display name in persistent properties, and handles SMS code
 * checks, server registration, logout and the login hand-off to PaymentManager. getInstance builds
 * the singleton through createInstance, which first moves a user saved under older keys into the
 * current properties. login returns at once for the stored id and registers an unknown id with the
 * server. For a different id it logs out first and then calls itself again. logout unbinds on the
 * server and clears the user and the ProductManager cache only on a "success" reply. isLoggedIn
 * judges validity purely from the form of the stored id.
 */
package com.obmebex.lib.payment.handler.user;

import android.app.Activity;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.io.persistent.PersistentPreferences;
import com.obmebex.gdx.io.persistent.property.PersistentProperty;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.lib.payment.PaymentManager;
import com.obmebex.lib.payment.R;
import com.obmebex.lib.payment.api.UserClient;
import com.obmebex.lib.payment.handler.product.ProductManager;
import com.obmebex.lib.payment.result.PaymentResult;
import com.obmebex.lib.payment.view.login.BasePaymentLoginFragment;

import java.util.HashMap;
import java.util.Map;

import lib.rmad.app.PersistentViewState;
import lib.rmad.app.RmadContext;
import lib.rmad.device.Device;
import lib.rmad.io.property.AndroidPersistentProperty;

/**
 * 用户管理类，处理用户管理过程，包括如登录、修改以及登出功能。
 */
public class UserManager {

    public static final String TAG = "PaymentUserManager";
    public static final String USER_KEY_V1 = "persistent_payment_user_v1.0";
    public static final String USER_KEY = "persistent_payment_user";
    public static final String NAME_KEY = "persistent_payment_name";

    /* 缺少用户编号时的错误码 */
    public static final int ERROR_CODE_MISSING_ID = 6;

    public static UserManager instance;

    /**
     * The migration in createInstance runs only when the singleton is first built.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = createInstance();
        }

        return instance;
    }

    private static UserManager createInstance() {
        UserManager instance = new UserManager();

        // 迁移旧版本保存的用户信息
        if (Gdx.app != null && PersistentPreferences.contains(USER_KEY)) {
            // An id saved under USER_KEY in the Gdx preferences is copied as both the id and the
            // name, then removed so the migration does not repeat. This branch is checked only
            // when a Gdx application exists.
            String userId = PersistentPreferences.get(USER_KEY, PersistentProperty.class).getValue();
            instance.saveUser(userId, userId);

            PersistentPreferences.remove(USER_KEY);
        } else if (PersistentViewState.containsKey(USER_KEY_V1)) {
            // The same copy-then-remove step is applied to an id stored under the older view-state
            // key.
            String userId = PersistentViewState.get(USER_KEY_V1, String.class);
            instance.saveUser(userId, userId);

            PersistentViewState.remove(USER_KEY_V1);
        } else if (instance.getUserId() != null && instance.getUserId().length() > 0 && instance.getUserName() == null) {
            // A stored id with no name gets the id as its name, so later registration has a note
            // to send.
            instance.saveUser(instance.getUserId(), instance.getUserId());
        }

        return instance;
    }

    public static boolean isValidSmsCode(String smsCode) {
        // Requires exactly six digits, because matches tests the whole string. For example
        // "123456" passes, while "12345" and "1234567" fail.
        String telRegex = "\\d{6}";
        if (TextUtils.isEmpty(smsCode)) {
            return false;
        } else {
            return smsCode.matches(telRegex);
        }
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        // Requires a 1 followed by ten more digits, eleven digits in all. A ten-digit string, or
        // one starting with another digit, fails.
        String telRegex = "[1]\\d{10}";
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            return phoneNumber.matches(telRegex);
        }
    }


    private AndroidPersistentProperty<String> userIdProperty = new AndroidPersistentProperty<>(String.class, USER_KEY, "1.1");
    private AndroidPersistentProperty<String> userNameProperty = new AndroidPersistentProperty<>(String.class, NAME_KEY, "1.1");

    /**
     * 登录监听器。
     */
    private LoginListener loginListener;

    /**
     * Told of every logout that succeeds.
     */
    private PaymentPlugin.LogoutCallback logoutCallback;

    /**
     * Last six-digit code returned by the server in requestSmsCode. verifySmsCode compares user
     * input against it locally.
     */
    private String verifiedSmsCode;


    private UserManager() {}


    public void requestSmsCode(String phoneNumber, final BasePaymentLoginFragment fragment) {
        new UserClient().retrieveSmsCode(phoneNumber, new UserClient.SmsCodeCallback() {
            @Override
            public void onSuccess(String code) {
                // Nothing changes while the fragment is detached or its activity is finishing, so
                // the code held from before stays as it was.
                if (fragment != null && fragment.isAdded() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    // A reply that is not six digits is shown to the user as an error message and
                    // clears the held code.
                    if (isValidSmsCode(code)) {
                        verifiedSmsCode = code;
                        fragment.startCountDown();
                    } else {
                        verifiedSmsCode = null;
                        fragment.showError(code);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (fragment != null && fragment.isAdded() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    verifiedSmsCode = null;
                    fragment.showError(fragment.getResources().getString(R.string.get_sms_code_failure));
                }
            }
        });
    }


    public boolean verifySmsCode(String smsCode) {
        // While no code is held, every input fails, including null.
        return verifiedSmsCode != null && verifiedSmsCode.equals(smsCode);
    }


    /**
     * 登录用户
     *
     * @param userId:用户账号，比如手机号码等
     * @param userName:用户昵称，比如设备名字等
     * @param loginCallback:登录结果回调
     */
    public void login(final String userId, final String userName, final PaymentManager.PaymentListener loginCallback) {
        // A missing id fails with ERROR_CODE_MISSING_ID (6) without contacting the server.
        if (userId == null) {
            if (loginCallback != null) {
                loginCallback.onFailure(new PaymentResult(1, ERROR_CODE_MISSING_ID));
            }
        } else if (getInstance().getUserId() != null) {
            // An id equal to the stored one counts as success with no server call.
            if (userId.equals(getInstance().getUserId())) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new PaymentResult(0));
                }
            } else {
                // A different id logs out the current user first. After a successful logout the
                // user is cleared, so the recursive call reaches the registration branch.
                logout(new PaymentPlugin.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        login(userId, userName, loginCallback);
                    }


                    @Override
                    public void onFailure() {
                        if (loginCallback != null) {
                            loginCallback.onFailure(new PaymentResult(1, 1));
                        }
                    }
                });
            }
        } else {
            // 向服务端注册用户
            Map<String, String> userMap = new HashMap<>();
            userMap.put("user_id", userId);
            userMap.put("note", userName);
            userMap.put("device", Device.getDeviceid(RmadContext.getApplication()));
            new UserClient().registerUser(userMap, new UserClient.RegisterCallback() {
                @Override
                public void onSuccess(String code) {
                    // Any reply other than "login_failure" counts as success and saves both the id
                    // and the name. For example "ok" saves the user, while "login_failure" gives
                    // PaymentResult(1, 3) and saves nothing.
                    if (code.equals("login_failure")) {
                        if (loginCallback != null) {
                            loginCallback.onFailure(new PaymentResult(1, 3));
                        }
                    } else {
                        saveUser(userId, userName);
                        if (loginCallback != null) {
                            loginCallback.onSuccess(new PaymentResult(0));
                        }
                    }
                }


                @Override
                public void onFailure() {
                    if (loginCallback != null) {
                        loginCallback.onFailure(new PaymentResult(1, 1));
                    }
                }
            });
        }
    }


    public String getUserId() {
        return userIdProperty.get();
    }


    public String getUserName() {
        return userNameProperty.get();
    }


    /**
     * 当前是否已登录有效账号
     *
     * @return true：已登录，false：未登录
     */
    public boolean isLoggedIn() {
        String userId = userIdProperty.get();
        // An id is accepted if it is an 11-digit number starting with 1, is longer than 100
        // characters, or parses as an int. For example "42" passes and "abc" fails. "9999999999"
        // fails all three tests, since it has ten digits and exceeds the int range.
        return userId != null && !userId.equals("") && (isValidPhoneNumber(userId) || isLongId(userId) || isNumericId(userId));
    }

    public static boolean isLongId(String huaweiId) {
        // Only the length is checked, not which characters are used.
        return huaweiId.length() > 100;
    }

    public static boolean isNumericId(String namiboxId) {
        boolean isNumeric = false;
        try {
            // Integer.parseInt accepts an optional sign and rejects values outside the int range,
            // so "-7" counts as numeric while a twelve-digit number does not.
            Integer.parseInt(namiboxId);
            isNumeric = true;
        } catch (NumberFormatException ex) {
            isNumeric = false;
        }

        return isNumeric;
    }

    /**
     * 登出
     *
     * @param callback:登出结果回调
     */
    public void logout(final PaymentPlugin.LogoutCallback callback) {
        Map<String, String> userMap = new HashMap<>();
        // The stored id is sent as it is. The local user is kept until the server confirms the
        // unbind.
        userMap.put("user_id", userIdProperty.get());
        userMap.put("device", Device.getDeviceid(RmadContext.getApplication()));
        new UserClient().unbindUser(userMap, new UserClient.UnbindCallback() {
            @Override
            public void onSuccess(String code) {
                // Only the exact reply "success" clears the user and the product cache. Any other
                // reply is reported as a failure and leaves both in place.
                if (code.equals("success")) {
                    clearUser();
                    ProductManager.getInstance().clearProductData();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // The registered logoutCallback runs after the per-call callback.
                    if (logoutCallback != null) {
                        logoutCallback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }


            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }


    public void setLoginCallback(LoginCallback loginCallback) {}


    public void setLogoutCallback(PaymentPlugin.LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }


    /**
     * Registers the stored user on this device with the server again.
     */
    public void refreshLogin(final PaymentPlugin.ResultCallback callback) {
        // Unlike login, this saves nothing and calls the callback without a null check. The reply
        // is judged the same way, with "login_failure" meaning failure.
        Map<String, String> userMap = new HashMap<>();
        userMap.put("user_id", getUserId());
        userMap.put("note", getUserName());
        userMap.put("device", Device.getDeviceid(RmadContext.getApplication()));
        new UserClient().registerUser(userMap, new UserClient.RegisterCallback() {
            @Override
            public void onSuccess(String code) {
                if (code.equals("login_failure")) {
                    callback.onFailure();
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }


    public LoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * The listener is stored in both branches. When the user is already logged in it is told at
     * once, with a null activity. Otherwise PaymentManager starts the login and the listener stays
     * available through getLoginListener.
     */
    public void startLogin(Activity gdxActivity, LoginListener onLoginCallback) {
        if (getInstance().isLoggedIn()) {
            loginListener = onLoginCallback;
            if (loginListener != null) {
                loginListener.onLoginSuccess(null);
            }
        } else {
            loginListener = onLoginCallback;
            PaymentManager.getInstance().login(gdxActivity);
        }
    }

    /**
     * The id and the name are always written together, just as clearUser always clears both.
     */
    private void saveUser(String userId, String userName) {
        userIdProperty.set(userId);
        userNameProperty.set(userName);
    }


    private void clearUser() {
        userIdProperty.clear();
        userNameProperty.clear();
    }




    /**
     * 登录结果回调
     */
    public interface LoginCallback {

        void onSuccess();


        void onFailure();
    }

    public interface LoginListener {

        void onLoginSuccess(Activity gdxActivity);

        void onLoginCancel();
    }
}
