/*
 * Checks GCM through the GCM library classes kept here. Launch registers unless an id is already
 * stored, a GCM unregistration clears the id, a pushed message becomes a notification that opens
 * Main, and the mission-completed call posts its own notification.
 */
package com.telridor.heroalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends GameTest {

    @Before
    public void noRegistrationYet() {
        // GCM_REGID is static, so it carries over between tests. It is reset here, after
        // GameTest.launch has run (JUnit runs superclass @Before methods first) but before any
        // test calls runStartedWork.
        ServerUtilities.GCM_REGID = "";
    }

    /** Sends an intent as GCM would and lets the app's receiver and service handle it. */
    private void fromGcm(Intent intent) {
        // Uses the same package and category that GCMRegistrar.register uses, so the app's
        // receiver takes the broadcast.
        main.sendBroadcast(intent.setPackage(main.getPackageName()).addCategory(main.getPackageName()));
        Launch.runStartedWork(background);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fails if nothing was posted; each test here posts one notification at most.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void launchRegistersAndShowsTheServerMessage() {
        Launch.runStartedWork(background);
        assertFalse(ServerUtilities.GCM_REGID.isEmpty());
        assertEquals(GCMRegistrar.getRegistrationId(main), ServerUtilities.GCM_REGID);
        // GCM registration yields an id, while the server step ends in the server_register_error
        // toast.
        assertEquals(main.getString(R.string.server_register_error, 5), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchWithAStoredIdDoesNotRegister() {
        // Stored before the launch work runs, so an id is found, no registration happens and no
        // toast is shown.
        GCMRegistrar.setRegistrationId(main, "stored-id");
        Launch.runStartedWork(background);
        assertEquals("stored-id", ServerUtilities.GCM_REGID);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unregistrationClearsTheId() {
        GCMRegistrar.setRegistrationId(main, "stored-id");
        Launch.runStartedWork(background);
        // An "unregistered" extra on a REGISTRATION intent is read as an unregistration, which
        // sets the stored id to empty.
        fromGcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", main.getPackageName()));
        assertEquals("", ServerUtilities.GCM_REGID);
    }

    @Test
    public void pushMessagePostsANotification() {
        fromGcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(CommonUtilities.EXTRA_MESSAGE, "A boss appeared"));
        Notification notification = notification();
        assertEquals("Hero Alert", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A boss appeared", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens Main.
        assertEquals(Main.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void missionCompletedPostsItsNotification() {
        main.PushNotificationMissionCompleted("Mission completed", "Collect your reward");
        Notification notification = notification();
        assertEquals("Mission completed", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Collect your reward", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
