package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the push SDK's agent. There is no push server here, so registration always fails
 * and no device token is ever handed out. The message service class is kept: the SDK starts it
 * with each message (see UmengMessageService).
 */
public class PushAgent {

    private static PushAgent instance;

    private Class<? extends UmengMessageService> pushIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        // This fails at once on the caller's thread, unlike the real SDK, which registers with its
        // push server.
        callback.onFailure("-1", "no push server");
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }
}
