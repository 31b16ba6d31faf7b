package com.example.mybyj.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Requests to the API server through xUtils.
 */
public class Http {

    /**
     * POSTs the map as form fields and parses the JSON reply into the class. When a handler is
     * given, the result reaches it as a Message with that what; obj is null when the request or
     * the parsing fails.
     */
    public static void post(Context context, String url, Map<String, Object> map, final Handler handler, final Class<?> cls, final int what) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Every value goes as text, so a null value is sent as the string "null".
            params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            // Kept across callbacks because only onFinished delivers it; it stays null after an
            // error or a cancel.
            private Object result;

            @Override
            public void onSuccess(String json) {
                result = new Gson().fromJson(json, cls);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                result = null;
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Without a handler the request is fire-and-forget and its reply is dropped.
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, what, result));
                }
            }
        });
    }

    /**
     * The 32-character lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String md5_encrypt(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            // %032x restores the leading zeros BigInteger drops: a digest starting 0x0f would
            // otherwise print 31 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
