/*
 * Wraps a Play Billing client for a list of in-app product ids. The constructor builds the client
 * with the listener that receives purchase updates, including those from flows started by
 * launchPurchase. isPurchased scans the client's cached in-app purchases, and f acknowledges one
 * purchase before calling back.
 */
package d.f.a.a;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The app's billing manager: owns the billing client for the in-app products it is given.
 */
public final class a {
    private final BillingClient billingClient;
    /**
     * Kept as given. Only its first entry is ever read, and launchPurchase fails with an index
     * error if the list is empty.
     */
    private final List<String> skus;

    public a(Context context, List<String> skus, PurchasesUpdatedListener listener) {
        this.skus = skus;
        billingClient = BillingClient.newBuilder(context).setListener(listener).build();
    }

    /**
     * Acknowledges the purchase (already acknowledged ones need no call), then calls back.
     */
    public void f(Purchase purchase, a_2 callback) {
        if (purchase.isAcknowledged()) {
            callback.a();
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        // Runs asynchronously: the callback runs only when the response code is OK, so any other
        // result leaves the caller with no call at all.
        billingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                callback.a();
            }
        });
    }

    public boolean isPurchased(String sku) {
        List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        for (Purchase purchase : purchases) {
            // An exact, case-sensitive match. Subscriptions are not searched, because only INAPP
            // purchases were queried.
            if (purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    public void launchPurchase(Activity activity) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(skus.get(0)).build());
    }

    public interface a_2 {
        void a();
    }
}
