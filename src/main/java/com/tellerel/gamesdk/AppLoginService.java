/*
 * Each method builds a form-parameter map and hands it to RequestUtils.post, together with the
 * action name and the class the answer is parsed into. Results reach the caller only through the
 * listener.
 */
package com.tellerel.gamesdk;

import com.tellerel.gamesdk.beans.Code;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

// Platform account requests: login, register, app-uid and phone login, heartbeat.
public class AppLoginService {

    /**
     * Sends the same two parameters as register; only the action name differs, so the server
     * decides which operation it performs.
     */
    public static void login(String name, String pwd, RequestListener<LoginBean.Data> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", name);
        params.put("password", pwd);
        RequestUtils.post("login", params, LoginBean.Data.class, listener);
    }

    /**
     * Name and password are put into the map exactly as given; no check happens here.
     */
    public static void register(String name, String pwd, RequestListener<LoginBean.Data> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", name);
        params.put("password", pwd);
        RequestUtils.post("register", params, LoginBean.Data.class, listener);
    }

    /**
     * Sends an empty map, and the answer is taken as a plain String rather than as a bean.
     */
    public static void fetchRegisterAccount(RequestListener<String> listener) {
        RequestUtils.post("reg_name", new HashMap<String, String>(), String.class, listener);
    }

    /**
     * The caller supplies the uid; it is not read from SdkConfig.
     */
    public static void loginByUid(String uid, RequestListener<LoginBean.Data> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        RequestUtils.post("login_uid", params, LoginBean.Data.class, listener);
    }

    /**
     * All three values go unchecked. HashMap accepts null, so a null argument is still put into
     * the map.
     */
    public static void loginByPhone(String phone, String code, String codeId, RequestListener<LoginBean.Data> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("code_id", codeId);
        RequestUtils.post("login_phone", params, LoginBean.Data.class, listener);
    }

    /**
     * Sends no parameters; the answer is parsed into a Code, whose code tells whether the session
     * is still alive.
     */
    public static void heartbeat(RequestListener<Code> listener) {
        RequestUtils.post("heartbeat", new HashMap<String, String>(), Code.class, listener);
    }
}
