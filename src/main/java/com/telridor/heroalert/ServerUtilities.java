/*
 * Holds the device's GCM registration id in the static GCM_REGID, which Main's GCMTask also
 * writes. register stores the id and broadcasts an error message formatted with MAX_ATTEMPTS.
 * unregister clears it.
 */
package com.telridor.heroalert;

import android.content.Context;
import android.util.Log;

import java.util.Random;

public final class ServerUtilities {

	/**
	 * Stores the registration id and shows the registration error message.
	 * 
	 * @return always false.
	 */
	static boolean register(final Context context, final String regId) {
		Log.d(CommonUtilities.TAG, "registering device (regId = " + regId + ")");
		GCM_REGID = regId; 
		String message = context.getString(R.string.server_register_error,
				MAX_ATTEMPTS);
		// The message appears as a toast only while Main's receiver is registered.
		CommonUtilities.displayMessage(context, message);
		return false;
	}

	/**
	 * Clears the stored registration id.
	 */
	static void unregister(final Context context, final String regId) {
		Log.d(CommonUtilities.TAG, "unregistering device (regId = " + regId
				+ ")");
		GCM_REGID = "";
	}


	/**
	 * An empty string means no id is known; register, unregister and GCMTask all write this field.
	 */
	public static String GCM_REGID = "";

	/**
	 * Default maximum number of retries.
	 */
	private static final int MAX_ATTEMPTS = 5;

	/**
	 * Default backoff time between each attempt.
	 */
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	
	
	private static final Random random = new Random();
}
