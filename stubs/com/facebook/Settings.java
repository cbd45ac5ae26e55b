package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK's install attribution (an ad service, not had here): it only logs the call. */
public final class Settings {

    public static void publishInstallAsync(Context context, String applicationId) {
        // Nothing is sent; the SDK reports the install in the background.
        Log.d("Facebook", "publishInstallAsync " + applicationId);
    }
}
