// Stand-in for Google Play Billing's client. Purchases come from the PlayStore stand-in; a purchase
// flow started by the app ends unpaid (USER_CANCELED), since no store takes payments here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        PlayStore.clients.add(this);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * skuType is ignored and every PlayStore purchase is returned with an empty signature; Play
     * Billing returns only purchases of the type asked for.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        try {
            for (JSONObject json : PlayStore.purchases) {
                list.add(new Purchase(json.toString(), ""));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase.PurchasesResult(list);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (JSONObject json : PlayStore.purchases) {
            if (json.optString("purchaseToken").equals(params.purchaseToken)) {
                try {
                    json.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                code = BillingResponseCode.OK;
            }
        }
        // The listener runs at once on the calling thread; Play Billing answers asynchronously on
        // the main thread.
        responseListener.onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(code).build());
    }

    /**
     * activity and params are ignored and the listener hears of the cancel before this returns;
     * Play Billing returns OK once its purchase screen opens and reports the outcome later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult cancelled = BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build();
        listener.onPurchasesUpdated(cancelled, Collections.emptyList());
        return cancelled;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A null listener is accepted here; Play Billing's builder throws without one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
