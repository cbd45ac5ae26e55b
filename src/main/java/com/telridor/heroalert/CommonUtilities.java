package com.telridor.heroalert;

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
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
    
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";    
}
