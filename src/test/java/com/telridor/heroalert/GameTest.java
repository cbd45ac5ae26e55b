/*
 * Base class for the Robolectric tests of Main. Before each test it sends System.out into a
 * buffer, then launches Main through Launch.start with a recording Billing binder and a paused
 * executor, and keeps the controller and activity. After each test it puts System.out back. Tests
 * read the app's printed calls through printed() and run the held background work with the
 * executor.
 */
package com.telridor.heroalert;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;

/** Launches Main as the start does, with a billing service of the test's own, and catches what is printed. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    /** Billing that records each call and sells whatever it is asked for. */
    static class Billing extends IInAppBillingService.Stub {
        final List<String> calls = new ArrayList<>();

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            calls.add("isBillingSupported " + packageName + " " + type);
            // A return of 0 is the OK code (PurchaseTest reads it as "0:OK"), so Main sees in-app
            // billing as supported, unlike UnpaidBillingService, which answers 3.
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            calls.add("getBuyIntent " + sku);
            Bundle bundle = new Bundle();
            // The pending intent's action is "buy " plus the sku, which PurchaseTest reads back to
            // see which item was bought.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            calls.add("consumePurchase " + purchaseToken);
            return 0;
        }
    }

    final Billing billing = new Billing();
    final PausedExecutorService background = new PausedExecutorService();
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Kept so that restoreOut can put the real stream back; without this, later tests would print
     * into this test's buffer.
     */
    private final PrintStream stdout = System.out;
    ActivityController<Main> controller;
    Main main;

    @Before
    public void launch() {
        // Redirected before launch so that output printed while Main starts is captured too.
        System.setOut(new PrintStream(printed, true));
        controller = Launch.start(billing, background);
        main = controller.get();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    String printed() {
        return printed.toString();
    }
}
