// Stand-in for the Google Play Store behind Play Billing (no store here). It answers unpaid: it
// holds no purchase until a test's own call to purchase() makes one, which then reaches the
// listener of every billing client, as a completed purchase flow would.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlayStore {
    static final List<JSONObject> purchases = new ArrayList<>();
    static final List<BillingClient> clients = new ArrayList<>();

    private PlayStore() {
    }

    public static void purchase(String sku) throws JSONException {
        JSONObject json = new JSONObject().put("productId", sku)
                .put("purchaseToken", "token-" + sku + "-" + purchases.size()).put("acknowledged", false);
        purchases.add(json);
        Purchase purchase = new Purchase(json.toString(), "");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        for (BillingClient client : new ArrayList<>(clients)) {
            client.listener.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        }
    }

    public static void clear() {
        purchases.clear();
    }
}
