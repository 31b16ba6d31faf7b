/*
 * Checks, under Robolectric, how the push message service turns a message intent into a system
 * notification. Each test puts the message JSON in the intent's "body" extra and passes it
 * straight to onMessage with the application context. It then reads back what was posted through
 * the shadow of the NotificationManager. A well-formed message must post a notification with its
 * title and text that opens SplashActivity. A message with no body object, or one that is not
 * JSON, must post none.
 */
package com.example.mybyj.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.mybyj.addfunction.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    /**
     * The same application context is passed to onMessage and used to look up the notification
     * manager the assertions read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * setupService builds the service and runs its creation lifecycle; the tests then call
     * onMessage directly instead of going through onHandleIntent.
     */
    private final MyPushIntentService service = Robolectric.setupService(MyPushIntentService.class);

    private static Intent message(String body) {
        return new Intent().putExtra("body", body);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageBecomesANotificationThatOpensTheApp() {
        service.onMessage(context, message("{\"msg_id\":\"m1\",\"body\":{\"title\":\"额度提升\",\"text\":\"您的额度已提升\"}}"));

        // get(0) takes the first posted notification; if nothing was posted it throws
        // IndexOutOfBoundsException, which fails the test.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("额度提升", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的额度已提升", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one the PendingIntent wraps, so its component names the activity
        // a tap would open.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void malformedMessagePostsNothing() {
        // The first message has a msg_id but no body object; the second is not JSON at all.
        service.onMessage(context, message("{\"msg_id\":\"m2\"}"));
        service.onMessage(context, message("not json"));
        // Checked once after both calls, so a notification from either message fails the test.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
