/*
 * Each method fills a parameter map and posts one named action through RequestUtils, together with
 * the class the answer is parsed into. Results reach callers only through the listener. upRole
 * alone reads shared state: it takes the uid from SdkConfig.currentSmallAccount, so an account
 * must be chosen before it is called. getNotice adapts a RequestListener to a NoticeListener.
 */
package com.tellerel.gamesdk;

import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.RoleBean;
import com.tellerel.gamesdk.beans.SmallBean;
import com.tellerel.gamesdk.beans.UserBallBean;
import com.tellerel.gamesdk.beans.VerifyInfoBean;
import com.tellerel.gamesdk.listener.NoticeListener;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

// Requests of a logged-in account: token login, small accounts, role, user-ball data, phone, password, real name, notice.
public class SmallListApi {

    /**
     * The token is sent as given, and the answer has the same shape as the other login actions.
     */
    public static void loginByToken(String token, RequestListener<LoginBean.Data> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        RequestUtils.post("login_token", params, LoginBean.Data.class, listener);
    }

    /**
     * Sends an empty map; the answer's Data holds the small accounts.
     */
    public static void getSmallList(RequestListener<SmallBean.Data> listener) {
        RequestUtils.post("small_list", new HashMap<String, String>(), SmallBean.Data.class, listener);
    }

    /**
     * The name is sent unchecked, and the answer is taken as a plain String.
     */
    public static void addSmall(String name, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        RequestUtils.post("small_add", params, String.class, listener);
    }

    /**
     * SdkConfig.currentSmallAccount must be set first. If it is null, the uid line throws
     * NullPointerException before any request is made.
     */
    public static void upRole(RoleBean role, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        // Every role value is a String from RoleBean, so level and power are sent as text exactly
        // as the bean holds them.
        params.put("role_name", role.getRoleName());
        params.put("char_id", role.getCharId());
        params.put("level", role.getLevel());
        params.put("power", role.getPower());
        params.put("server_id", role.getServerId());
        params.put("server_name", role.getServerName());
        params.put("uid", SdkConfig.currentSmallAccount.getUid());
        RequestUtils.post("up_role", params, String.class, listener);
    }

    /**
     * Unlike upRole, this takes the uid from the caller; the answer is parsed into a whole
     * UserBallBean.
     */
    public static void requestUserBall(String uid, RequestListener<UserBallBean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        RequestUtils.post("user_ball", params, UserBallBean.class, listener);
    }

    /**
     * type is sent unchanged; the server chooses what to do with it.
     */
    public static void sendCode(String phone, String type, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        RequestUtils.post("send_code", params, String.class, listener);
    }

    /**
     * One request carries both the old and the new phone, together with the code and its code id.
     */
    public static void bindPhone(String oldPhone, String newPhone, String code, String codeId, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("old_phone", oldPhone);
        params.put("phone", newPhone);
        params.put("code", code);
        params.put("code_id", codeId);
        RequestUtils.post("bind_phone", params, String.class, listener);
    }

    /**
     * Takes the same three fields as phone login, but under the verify_phone action with a String
     * answer.
     */
    public static void verifyPhone(String phone, String code, String codeId, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("code_id", codeId);
        RequestUtils.post("verify_phone", params, String.class, listener);
    }

    /**
     * The new password is sent as given, together with the phone, code and code id.
     */
    public static void changePassword(String phone, String code, String codeId, String psw, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("code_id", codeId);
        params.put("password", psw);
        RequestUtils.post("change_pwd", params, String.class, listener);
    }

    /**
     * The name and id-card number are sent unchecked.
     */
    public static void submitVerify(String name, String idcard, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("idcard", idcard);
        RequestUtils.post("verify_submit", params, String.class, listener);
    }

    /**
     * Differs from submitVerify only in also sending the account password.
     */
    public static void resetVerify(String name, String idcard, String pwd, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("idcard", idcard);
        params.put("password", pwd);
        RequestUtils.post("verify_reset", params, String.class, listener);
    }

    /**
     * Sends no parameters; the answer is parsed into the Data of VerifyInfoBean.
     */
    public static void getVerifyInfo(RequestListener<VerifyInfoBean.Data> listener) {
        RequestUtils.post("verify_info", new HashMap<String, String>(), VerifyInfoBean.Data.class, listener);
    }

    public static void getNotice(final NoticeListener listener) {
        // The notice arrives as a plain String and is passed on untouched; an error forwards its
        // message.
        RequestUtils.post("notice", new HashMap<String, String>(), String.class, new RequestListener<String>() {
            @Override
            public void onSuccess(String notice) {
                listener.success(notice);
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }
}
