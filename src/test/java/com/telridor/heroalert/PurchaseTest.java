/*
 * Checks Main's in-app purchase flow against the billing binders. A purchase against
 * UnpaidBillingService ends in a cancel, while against GameTest's Billing it starts the buy intent
 * for request 1001. onActivityResult either consumes and reports a paid purchase or reports a
 * cancel. The test also checks how response codes are read and described.
 */
package com.telridor.heroalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.UnpaidBillingService;

import java.io.Serializable;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PurchaseTest extends GameTest {

    @Test
    public void purchaseOnTheUnpaidStandInIsCancelled() {
        // A second Main on the same executor, bound to UnpaidBillingService, which answers code 3
        // to every query.
        Main unpaid = Launch.start(new UnpaidBillingService(), background).get();
        unpaid.PurchasingItem("gems");
        assertTrue(printed().contains("nativePurchaseCancel"));
    }

    @Test
    public void purchaseStartsTheBuyIntentForResult() {
        main.PurchasingItem("gems");
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // 1001 is Main's purchase request code, which is why the results below are delivered with
        // it.
        assertEquals(1001, started.requestCode);
        assertEquals("buy gems", started.intent.getAction());
    }

    @Test
    public void paidResultIsConsumedAndFinished() {
        String purchase = "{\"productId\":\"gems\",\"purchaseState\":0,\"purchaseToken\":\"t-42\"}";
        main.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "signed"));
        // Entry 0 is the isBillingSupported call made at launch, so the consume must be the second
        // call, made with the token t-42 from the JSON.
        assertEquals("consumePurchase t-42", billing.calls.get(1));
        // The JSON and the signature are passed on exactly as they were received.
        assertTrue(printed().contains("nativePurchaseFinish " + purchase + " signed"));
    }

    @Test
    public void cancelledResultIsCancelled() {
        main.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        // Only the launch-time call was recorded, so a cancelled result never reaches
        // consumePurchase.
        assertEquals(List.of("isBillingSupported com.telridor.heroalert inapp"), billing.calls);
        assertTrue(printed().contains("nativePurchaseCancel"));
    }

    @Test
    public void responseCodesAndTheirTexts() {
        // A code stored as a long is accepted and converted to int.
        assertEquals(7, main.getResponseCodeFromIntent(new Intent().putExtra("RESPONSE_CODE", 7L)));
        assertEquals(5, main.getResponseCodeFromBundle(bundle(5)));
        // A missing code counts as 0.
        assertEquals(0, main.getResponseCodeFromBundle(new Bundle()));
        // A code of any other type, here a String, throws.
        assertThrows(RuntimeException.class, () -> main.getResponseCodeFromBundle(bundle("5")));

        assertEquals("0:OK", Main.getResponseDesc(0));
        assertEquals("8:Item not owned", Main.getResponseDesc(8));
        // Codes without a text of their own, such as 9 and -1, give "Unknown", while -1011 has its
        // own wording.
        assertEquals("9:Unknown", Main.getResponseDesc(9));
        assertEquals("-1:Unknown", Main.getResponseDesc(-1));
        assertEquals("-1001:Remote exception during initialization", Main.getResponseDesc(-1001));
        assertEquals("-1010:Invalid consumption attempt", Main.getResponseDesc(-1010));
        assertEquals("-1011:Unknown IAB Helper Error", Main.getResponseDesc(-1011));
    }

    private static Bundle bundle(Object code) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESPONSE_CODE", (Serializable) code);
        return bundle;
    }
}
