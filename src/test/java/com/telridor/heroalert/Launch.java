/*
 * Serves as both a test helper and a runnable test. start makes the given binder answer Main's
 * bind intent for Play billing, sends AsyncTask work to a paused executor, and runs Main through
 * setup. runStartedWork then does Android's part by running that work and every service it
 * started. The launch test uses UnpaidBillingService and prints the view tree with its sizes,
 * followed by the GCM id.
 */
package com.telridor.heroalert;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Android's launcher would, under Robolectric, and prints what it shows:
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts Main with the given billing service bound; its background tasks wait in the executor. */
    static ActivityController<Main> start(IBinder billing, PausedExecutorService background) {
        // Must come before setup, so that tasks Main starts while it is created wait in the
        // executor instead of running.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Any bindService with an intent equal to this one (same action and package) gets this
        // binder in its connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
        return Robolectric.buildActivity(Main.class).setup();
    }

    /** Does Android's part: runs the app's background tasks and the services that they started. */
    static void runStartedWork(PausedExecutorService background) {
        background.runAll();
        // The main looper is paused, so this idle delivers the tasks' results and the broadcasts
        // they sent, which may start services.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Each started service intent is handled by GCMIntentService, whatever component it names;
        // the loop ends when none is left.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(GCMIntentService.class, service).handleIntent();
        }
        // Delivers anything the services posted, such as toasts or further broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launch() {
        PausedExecutorService background = new PausedExecutorService();
        Main main = start(new UnpaidBillingService(), background).get();
        runStartedWork(background);
        print(main.getWindow().getDecorView(), "");
        System.out.println("GCM_REGID: " + ServerUtilities.GCM_REGID);
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
