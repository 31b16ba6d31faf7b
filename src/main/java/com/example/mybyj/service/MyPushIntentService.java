/*
 * Turns each push message into a notification. onMessage parses the "body" extra, takes its inner
 * "body" object, makes sure the channel exists on Android 8 and later, and then posts a
 * notification that opens the app's launch activity and clears itself when tapped. A message that
 * is not valid JSON is logged and dropped.
 */
package com.example.mybyj.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.mybyj.MyApplication;
import com.example.mybyj.R;
import com.umeng.message.UmengMessageService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push messages: the "body" extra is the message JSON, whose "body" object holds the
 * title and text shown as a notification that opens the app.
 */
public class MyPushIntentService extends UmengMessageService {

    private static final String CHANNEL_ID = "push";

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            // Throws JSONException, caught below, when the extra is not JSON or has no "body"
            // object; optString later gives "" for a missing title or text.
            JSONObject body = new JSONObject(intent.getStringExtra("body")).getJSONObject("body");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26; creating the same channel id again does not add a
            // second channel, so every message can make this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        MyApplication.getApplicationName(context), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // With the one request code 0, FLAG_UPDATE_CURRENT makes every message reuse and
            // refresh the same PendingIntent; FLAG_IMMUTABLE fixes its intent once created.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(body.optString("title"))
                    .setContentText(body.optString("text"))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            // The current time cut to an int is the notification id, so messages in different
            // milliseconds stack side by side; two in the same millisecond share an id, and the
            // later replaces the first.
            manager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (JSONException e) {
            Log.e("MyPushIntentService", "bad message", e);
        }
    }
}
