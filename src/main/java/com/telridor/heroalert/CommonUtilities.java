/*
 * Shared messaging helpers for the app. displayMessage broadcasts a string under
 * DISPLAY_MESSAGE_ACTION, and Main's receiver shows it as a toast. generateNotification posts a
 * status-bar notification that opens Main.
 */
package com.telridor.heroalert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {


    /**
     * Tag used on log messages.
     */
    static final String TAG = "HeroAlert";

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.telridor.herohunter.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Only receivers registered for this exact action get the broadcast, and Main registers
        // one.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /**
     * Posts a notification that opens the game when touched.
     */
    static void generateNotification(Context context, String title, String message) {
        // Touching the notification starts Main; request code 0 and flags 0 are used.
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, Main.class), 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is fixed, so each new notification replaces the previous one.
        manager.notify(0, notification);
    }
    
    /**
     * Passed to GCMRegistrar.register by Main's GCMTask.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";    
}
