package com.android.vending.billing;

import android.os.Bundle;

/**
 * Stand-in for Google Play's billing service, which can't be had here: it takes no payment, so
 * billing is unavailable, no buy intent is given and nothing is owned.
 */
public class UnpaidBillingService extends IInAppBillingService.Stub {

    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Fixed answers that ignore their arguments, where Play answers per account, item and
        // type.
        return BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }
}
