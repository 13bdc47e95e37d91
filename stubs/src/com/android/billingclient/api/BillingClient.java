/*
 * Stand-in for Google Play Billing Library 4.0 (com.android.billingclient:billing), which cannot
 * reach a store here. Only the members the app calls, under their real names.
 *
 * It lists every product asked for, with a price (a product id ending in "_<n>" costs n/1000
 * dollars less one cent, e.g. "coins_5000" $4.99; any other $4.99), and every purchase flow ends
 * unpaid: the listener gets USER_CANCELED. Only a test may make the next flows end paid, through
 * setPaidForTest(true): the listener then gets OK with one purchased, unacknowledged Purchase,
 * which stays owned until consumed. Listeners are called on the main thread, as by the library.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    private static boolean paidForTest;
    /**
     * Owned purchases live only in this process-wide static list, shared by every client and lost
     * with the process, unlike the library, which reads them from the Play Store.
     */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /** Test hook of the stand-in (not a library member): makes the following purchase flows end paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup always reports OK and onBillingServiceDisconnected is never called, unlike the
     * library, which can report a failed or lost connection to the Play Store.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                try {
                    if (skuType.equals(new JSONObject(purchase.getOriginalJson()).optString("type"))) {
                        purchases.add(purchase);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            long micros = 4990000L;
            int underscore = sku.lastIndexOf('_');
            if (underscore >= 0 && sku.substring(underscore + 1).matches("[0-9]+")) {
                micros = Long.parseLong(sku.substring(underscore + 1)) * 1000L - 10000L;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                json.put("price", String.format(Locale.US, "$%.2f", micros / 1000000.0));
                json.put("price_amount_micros", micros);
                skuDetailsList.add(new SkuDetails(json.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), skuDetailsList));
    }

    /**
     * The activity is ignored and no purchase screen opens, unlike the library, which shows the
     * Play Store's purchase dialog over it.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "SKU details can't be null.");
        }
        if (!paidForTest) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null));
            return result(BillingResponseCode.OK, "");
        }
        Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("productId", skuDetails.getSku());
            json.put("type", skuDetails.getType());
            json.put("purchaseState", 0);
            json.put("purchaseToken", "token-" + skuDetails.getSku() + "-" + System.nanoTime());
            json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
            json.put("acknowledged", false);
            purchase = new Purchase(json.toString(), "stand-in-signature");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (ownedPurchases) {
            ownedPurchases.add(purchase);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (ownedPurchases) {
            for (int i = 0; i < ownedPurchases.size(); i++) {
                Purchase purchase = ownedPurchases.get(i);
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson());
                        json.put("acknowledged", true);
                        ownedPurchases.set(i, new Purchase(json.toString(), purchase.getSignature()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    code = BillingResponseCode.OK;
                }
            }
        }
        BillingResult billingResult = result(code, "");
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (ownedPurchases) {
            for (int i = ownedPurchases.size() - 1; i >= 0; i--) {
                if (ownedPurchases.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                    ownedPurchases.remove(i);
                    code = BillingResponseCode.OK;
                }
            }
        }
        BillingResult billingResult = result(code, "");
        mainHandler.post(() -> listener.onConsumeResponse(billingResult, params.getPurchaseToken()));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with any listener and context, whether or not enablePendingPurchases was called,
         * unlike the library, whose build throws IllegalArgumentException when the context or
         * listener is null or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
