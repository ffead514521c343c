/*
 * Posts a username and password as JSON to the server's auth/login endpoint through OkHttp. It
 * reports the result to a LoginCallback: the user id on success, or an Exception on failure.
 */
package com.obmebex.lib.gdx.core.login;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Deprecated
public class LoginRequest {

    /**
     * Read once when the class loads, from the obmebex.server system property or a built-in
     * default. The trailing slash is added here so that relative paths can be appended directly.
     */
    public static final String BASE_URL = System.getProperty("obmebex.server", "https://dev.service.example") + "/";

    public interface LoginCallback {

        /**
         * 登录成功回调
         */
        void onSuccess(String userId);

        /**
         * 登录失败回调
         *
         * @param err 错误
         */
        void onFailure(Throwable err);
    }

    public void login(String username, String pwd, final LoginCallback callback) {

        String url = BASE_URL + "auth/login";

        String jsonString = "{\"username\":\"$USER_ID$\",\"pwd\":\"$PASSWORD$\"}";
        // Both values are escaped before being put into the template, so quotes or backslashes in
        // them cannot break the JSON. A null username or password throws here.
        jsonString = jsonString.replace("$USER_ID$", escapeJson(username)).replace("$PASSWORD$", escapeJson(pwd));

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue runs the request asynchronously, so both callback methods run on OkHttp's worker
        // thread, not the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(new Exception("无法连接到示例服务器"));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        try {
                            JsonReader jsonReader = new JsonReader();
                            JsonValue data = jsonReader.parse(result);
                            String msg = data.getString("msg");
                            // Only a msg of exactly SUCCESS counts as a login. A missing msg or a
                            // parse error falls into the catch below and is reported as a failure.
                            if (msg.equals("SUCCESS")) {
                                String userId = data.getString("userid");
								callback.onSuccess(userId);
                            } else {
                                callback.onFailure(new Exception("登录信息错误"));
                            }

                        } catch (Throwable err) {
                            callback.onFailure(new Exception("用户名或密码错误"));
                        }
                    } else {
                        callback.onFailure(new Exception("无法获取登录信息"));
                    }
                }
            }
        });
    }

    /**
     * 转义JSON字符串中的反斜杠和引号
     */
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped; otherwise the backslash added before
        // each quote would be doubled too. For example, a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
