/*
 * Sends every SDK request through post. post runs on a ThreadManager worker, where send merges the
 * common fields, signs the map and posts it as a URL-encoded form. post then parses the JSON
 * answer and switches to the UI thread to call the listener exactly once. The answer is read as
 * code, message and data. Code 1 means success, and data becomes the wanted type or, for String,
 * text. md5, sign and getTime serve send. aesEcb and aesEcbDecode use a key built from the package
 * name.
 */
package com.tellerel.gamesdk.utils;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellerel.gamesdk.ApiConfig;
import com.tellerel.gamesdk.InitHelper;
import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.listener.RequestListener;
import com.google.gson.Gson;
import com.tellerel.gamesdk.utils.log.LogU;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// Server requests (signed form POST, JSON envelope) and the small crypto helpers around them.
public class RequestUtils {
    /**
     * Shown for every exception, network or parsing, so the user never sees raw exception text.
     * The details go to the log.
     */
    private static final String NET_ERROR = "网络异常，请稍后再试";

    /**
     * Returns lower-case hex MD5 of the UTF-8 bytes, always 32 characters. %02x turns a negative
     * byte into its unsigned two-digit form.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 must exist on every Java platform, so this only wraps the checked exception.
            throw new RuntimeException(e);
        }
    }

    private static SecretKeySpec aesKey() {
        // The key is the first 16 hex characters of the package name's MD5, which gives 16 ASCII
        // bytes and so AES-128.
        String key = md5(KyzhSdk.Kyzhcontext.getPackageName()).substring(0, 16);
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static String aesEcb(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey());
            // The output is Base64 without line breaks. Any failure returns an empty string
            // instead of throwing.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String aesEcbDecode(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey());
            // Reverses aesEcb: Base64-decode, decrypt, read as UTF-8. Bad input or a different
            // package name returns an empty string.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTime() {
        // Unix time in whole seconds.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Joins key=value pairs sorted by key with &, skips sign itself, appends &key= and the key,
     * then takes the MD5. For example, {time=5, appid=a} with key K signs appid=a&time=5&key=K.
     * Values go in raw, not URL-encoded. An empty map signs &key=K.
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append("&");
            sb.append(e.getKey()).append("=").append(e.getValue());
        }
        return md5(sb.append("&key=").append(key).toString());
    }

    /**
     * Every outcome, including any exception, ends in exactly one listener call on the UI thread.
     */
    public static <T> void post(final String action, final Map<String, String> params, final Class<T> type, final RequestListener<T> listener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                T value = null;
                String error = null;
                try {
                    // A network failure, non-JSON text or a missing code field throws here and
                    // becomes NET_ERROR in the catch.
                    JsonObject answer = JsonParser.parseString(send(action, params)).getAsJsonObject();
                    JsonElement message = answer.get("message");
                    // A missing or JSON-null message becomes an empty string.
                    String msg = message == null || message.isJsonNull() ? "" : message.getAsString();
                    JsonElement data = answer.get("data");
                    // Only code 1 counts as success. Any other code passes the server's message to
                    // error(), even when the message is empty.
                    if (answer.get("code").getAsInt() != 1) {
                        error = msg;
                    } else if (type == String.class) {
                        // data is used when it is a JSON string; otherwise the message is used.
                        // For example, code 1 with message ok and data [] yields ok.
                        boolean isText = data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString();
                        value = type.cast(isText ? data.getAsString() : msg);
                    } else {
                        // Other types are parsed from data with Gson. A missing data field parses
                        // as "null", so onSuccess receives null.
                        value = new Gson().fromJson(data == null ? "null" : data.toString(), type);
                    }
                } catch (Exception e) {
                    LogU.getInstance("http").e(action + " failed: " + e);
                    error = NET_ERROR;
                }
                // Copied into finals so the UI-thread runnable can capture them.
                final T result = value;
                final String errorMsg = error;
                ThreadManager.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error wins when one is set. A success with a null value still goes to
                        // onSuccess.
                        if (errorMsg != null) {
                            listener.error(errorMsg);
                        } else {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    // Adds the common parameters and the sign, posts the form and returns the answer text.
    private static String send(String action, Map<String, String> params) throws Exception {
        // A fresh map leaves the caller's params untouched. The common fields are put after them,
        // so they override a caller value with the same name.
        Map<String, String> all = new HashMap<>();
        if (params != null) all.putAll(params);
        all.put("appid", SdkConfig.appId);
        all.put("pseudo_id", InitHelper.pseudoId);
        all.put("android_id", InitHelper.androidId);
        all.put("coid", SdkConfig.coid);
        all.put("author", SdkConfig.author);
        all.put("channel", SdkConfig.channel);
        // sdk_token is sent only once a token is set, which happens after login.
        if (SdkConfig.sdkToken != null && !SdkConfig.sdkToken.isEmpty()) all.put("sdk_token", SdkConfig.sdkToken);
        all.put("time", getTime());
        // Nulls become empty strings before signing. The sign and the form then both carry empty
        // values instead of the text null, and URLEncoder.encode does not get a null.
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (e.getValue() == null) e.setValue("");
        }
        // The sign covers every other field and is put in last. HashMap order does not matter
        // here, because sign sorts the keys.
        all.put("sign", sign(all, SdkConfig.loginKey));

        StringBuilder form = new StringBuilder();
        // Form order follows the HashMap and is unspecified. Only the sign depends on order, and
        // it sorts.
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (form.length() > 0) form.append("&");
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // The action travels in the query string as ac, outside the signed form, so it is not part
        // of the sign.
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.baseUrl + "?ct=sdk2023&ac=" + action).openConnection();
        try {
            // Connect and read are each limited to 10000 ms. A timeout throws, and post turns it
            // into NET_ERROR.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // getInputStream throws for HTTP statuses of 400 and above, so an error status is
            // handled like a network failure.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            String text = buf.toString("UTF-8");
            LogU.getInstance("http").d(action + " -> " + text);
            return text;
        } finally {
            // Disconnects even when writing or reading throws.
            conn.disconnect();
        }
    }
}
