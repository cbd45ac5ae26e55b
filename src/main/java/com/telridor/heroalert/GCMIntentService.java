/*
 * Passes GCM events from the base service's hooks into the app. New and dropped registration ids
 * go to ServerUtilities, each pushed message becomes a notification titled with the app name, and
 * errors are only logged.
 */
package com.telridor.heroalert;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super(CommonUtilities.SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        ServerUtilities.unregister(context, registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // A message without the EXTRA_MESSAGE extra gives null as the notification text, because
        // getStringExtra returns null for a missing key.
        CommonUtilities.generateNotification(context, context.getString(R.string.app_name),
                intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.e(CommonUtilities.TAG, "GCM error: " + errorId);
    }
}
