/*
 * Verifies a channel login against the game's own account server and hands the result to the Lua
 * side. doLogin records the account in UserInfos and posts device, version and token details as
 * JSON; the response handler saves any server list to a private file, stores the login key and
 * pushes an onLogin event through LuaJavaBridge. Rejections show the server's message in a toast,
 * while unreadable replies and failed requests show a dialog whose confirm button ends the
 * process.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogic {
    private static String TAG = "TAG_LOGINLOGIC";

    /**
     * The player ID starts as the account and is replaced later only if the reply carries a
     * nickname. Returns at once; the outcome arrives in the handler callbacks, which use the
     * AppActivity.instance captured here, so that must be set before the call.
     */
    public static void doLogin(String aAccount, String aToken, String aExtra) {
        UserInfos.mAccount = aAccount;
        UserInfos.mToken = aToken;
        UserInfos.mDistPlayerId = aAccount;
        final Activity sActivity = AppActivity.instance;

        {//在自己的服务器上面完成auth验证
            try {
                // With mCenterUrl still at its empty default the URL is just "/playerAuth".
                String sURL = Configs.mCenterUrl + "/playerAuth";
                JSONObject sJsonObj = new JSONObject();
                sJsonObj.put("deviceOs", Build.VERSION.RELEASE);// Android版本
                sJsonObj.put("deviceVender", Build.MANUFACTURER);//厂商
                sJsonObj.put("deviceId", YileUtil.getUUID());
                sJsonObj.put("deviceType", Build.MODEL);
                sJsonObj.put("token", aToken);
                sJsonObj.put("exparam", aExtra);//透传参数
                sJsonObj.put("accountId", aAccount);//用户id 渠道账号中心返回用户唯一id
                sJsonObj.put("sku", Configs.mSku);
                // Versions saved earlier under these keys are reported, with "0" sent when none
                // has been stored.
                sJsonObj.put("serverVersion", (YileUtil.getStringForKey(sActivity, "serverVersion", "0")));//版本号String 服务器返回的版本号
                sJsonObj.put("anncVersion", (YileUtil.getStringForKey(sActivity, "anncVersion", "0")));//版本号公告

                sJsonObj.put("dist", Configs.mPlatformID);
                sJsonObj.put("versionCode", Configs.mVersionCode);
                sJsonObj.put("versionName", Configs.mVersionName);

                AsyncHttpClient client = new AsyncHttpClient();
                Log.e(TAG, "=========doLogin=======>>" + sURL);
                client.addHeader("Content-Type", "application/json");
                // The body is the JSON text encoded as UTF-8 with a JSON content type, matching
                // the header set above.
                StringEntity params = new StringEntity(sJsonObj.toString(), "application/json", "UTF-8");

                client.post(sActivity, sURL, params, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // A code of 0 means accepted; getInt throws JSONException if code is
                            // absent, which lands in the dialog branch below.
                            if (0 == response.getInt("code")) {
                                JSONObject data = response.optJSONObject("data");
                                // isNull is true for a missing key as well as an explicit null, so
                                // the file is left untouched in both cases.
                                if (!data.isNull("serverInfo")) {
                                    JSONObject serverInfo = data.optJSONObject("serverInfo");
                                    serverInfo.optString("version");
                                    JSONArray arr = serverInfo.optJSONArray("servers");
                                    // 服务器列表保存到本地
                                    FileOutputStream fOut = sActivity.openFileOutput("serverList.json", Context.MODE_PRIVATE);
                                    // Writes a brace-wrapped text rather than JSON: a servers
                                    // array [{"id":1,"name":"a"}] becomes {{id="1",name="a"},} and
                                    // an empty array becomes {}; values are quoted via toString,
                                    // and the substring drops the comma after an object's last
                                    // field.
                                    String strServers = "{";
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject object = arr.getJSONObject(i);
                                        strServers += "{";
                                        Iterator<String> keyItor = object.keys();
                                        while (keyItor.hasNext()) {
                                            String key = keyItor.next();
                                            strServers += key + "=" + "\"" + object.get(key).toString() + "\",";
                                        }
                                        strServers = strServers.substring(0, strServers.length() - 1) + "},";
                                    }
                                    fOut.write((strServers + "}").getBytes());
                                    fOut.close();
                                }

                                // A missing data or player object throws NullPointerException,
                                // which only the last catch logs, so Lua gets no login event.
                                JSONObject result = data.optJSONObject("player");
                                String uniqueKey = result.optString("loginKey");
                                String newToken = result.optString("token");
                                UserInfos.mUniqueKey = uniqueKey;
                                if (result.has("nickname")) {
                                    UserInfos.mDistPlayerId = result.optString("nickname");
                                }
                                // An empty loginKey (optString gives "" when absent) sends nothing
                                // to Lua and skips onResume.
                                if (uniqueKey.length() > 0) {
                                    // Fields are pipe-separated, e.g. key k1, token t1 and player
                                    // p1 give "onLogin|k1|t1|p1".
                                    LuaJavaBridge.pushPlatformFunc("onLogin|" + uniqueKey + "|" + newToken + "|" + UserInfos.mDistPlayerId);
                                    AppActivity.instance.onResume();
                                }
                            } else {
                                // getString throws JSONException if message is missing, which
                                // brings up the exit dialog instead of a toast.
                                Toast.makeText(sActivity, response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Confirm ends the process with System.exit(0); cancel or back only
                            // dismisses the dialog, leaving the player unauthenticated.
                            AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
                            builder.setTitle("提示");
                            builder.setMessage("登录验证失败");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setCancelable(true);
                            builder.show();

                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            // FileNotFoundException has to be caught before its superclass
                            // IOException; both only log, and since the write comes before the
                            // player fields are read, a file error skips the login key and the Lua
                            // event.
                            Log.e(TAG, "文件未找到");
                            e.printStackTrace();
                        } catch (IOException e) {
                            Log.e(TAG, "文件写入出错");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            Log.e(TAG, "出现了空对象");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        // HTTP errors and network failures come here; unlike the parse-error
                        // dialog this one has only a confirm button that exits, though it can
                        // still be cancelled.
                        AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
                        builder.setTitle("提示");
                        builder.setMessage("登录验证出现异常，请联系管理员。");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        });

                        builder.setCancelable(true);
                        builder.show();

                        Log.d(TAG, "failure" + statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // a body that is not JSON (an error page) fails the same way
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });

            } catch (JSONException e) {
                // Raised while building the body before any request is sent, so the failure is
                // only printed and neither callback runs.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
