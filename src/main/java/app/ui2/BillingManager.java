/*
 * Connects a BillingClient when constructed and drives the purchase pipeline. After setup it
 * re-checks owned in-app and subscription purchases, loads the coin product details for the
 * activity, and notifies the optional handler callback. A purchase, whether found at setup or
 * returned from a launched flow, goes to the server through ApiRequests.preparePurchase and then
 * consumePurchase. Only after that is it acknowledged if it is the subscription or consumed if it
 * is coins, and either way the flow ends in listener.onPurchaseDone. The PurchaseActivity listener
 * also gets progress show and dismiss calls around the server consume step.
 */
package app.ui2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.zalritra.ixsavex.Activities.BuyCoinsActivity;
import com.zalritra.ixsavex.AppController;

import java.util.Collections;
import java.util.List;

import app.api2.ApiRequests;
import app.helpers.ToastDispatcher;
import callback.ResultCallback;
import shop.BonusRates;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Receives the sorted product list, progress calls and the final onPurchaseDone.
     */
    PurchaseActivity listener;

    private BillingClient billingClient;
    private final Handler.Callback handlerCallback;

    public BillingManager(PurchaseActivity purchaseActivity, Handler.Callback handlerCallback) {
        this.listener = purchaseActivity;
        this.handlerCallback = handlerCallback;
        this.startConnection();
    }


    private void startConnection() {
        // The activity serves as the client's Context, and this manager receives the results of
        // launched flows. Every other method uses billingClient, so they all depend on this
        // running in the constructor.
        this.billingClient = BillingClient.newBuilder(this.listener).setListener(this).enablePendingPurchases().build();
        this.billingClient.startConnection(new BillingClientStateListener() {
            // Only the first owned purchase is passed on; any others in the list are not handled
            // here.
            private void onInappPurchases(BillingResult result, List<Purchase> purchases) {
                if (purchases.size() > 0) {
                    BillingManager.this.handlePurchase(purchases.get(0));
                }
            }

            private void onSubsPurchases(BillingResult result, List<Purchase> purchases) {
                if (purchases.size() > 0) {
                    BillingManager.this.handlePurchase(purchases.get(0));
                }
            }

            // Compares prices in micros, second minus first, so the sort puts the most expensive
            // product first. For example, 4990000 against 990000 gives a negative result, so the
            // 4990000 item comes first.
            private static int compareByTime(SkuDetails first, SkuDetails second) {
                return (int) (second.getPriceAmountMicros() - first.getPriceAmountMicros());
            }

            private void sortAndDeliver(BillingResult result, List<SkuDetails> skuDetailsList) {
                // A null list is dropped without notice; otherwise it is sorted in place and
                // handed to the activity.
                if (skuDetailsList != null) {
                    Collections.sort(skuDetailsList, (first, second) -> compareByTime(first, second));
                    BillingManager.this.listener.onPurchasesUpdated(skuDetailsList);
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                SkuDetailsParams.Builder paramsBuilder;
                paramsBuilder = SkuDetailsParams.newBuilder();
                // Asks for the details of every coin product id in BonusRates as one-time in-app
                // products.
                paramsBuilder.setSkusList(BonusRates.productIds).setType("inapp");
                var stateListener = this;
                // These queries start only once setup has finished; their results arrive
                // asynchronously, so the three callbacks can run in any order.
                BillingManager.this.billingClient.queryPurchasesAsync("inapp", (queryResult, purchases) -> stateListener.onInappPurchases(queryResult, purchases));
                BillingManager.this.billingClient.queryPurchasesAsync("subs", (queryResult, purchases) -> stateListener.onSubsPurchases(queryResult, purchases));
                BillingManager.this.billingClient.querySkuDetailsAsync(paramsBuilder.build(), (queryResult, skuDetailsList) -> stateListener.sortAndDeliver(queryResult, skuDetailsList));
                if (BillingManager.this.handlerCallback != null) {
                    // Called with a null Message, so the handler must allow for a null argument.
                    BillingManager.this.handlerCallback.handleMessage(null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the disconnect is reported; no reconnect is attempted here.
                ToastDispatcher.showShortOfType("Billing service disconnected.", 2);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int n = result.getResponseCode();
        System.out.println("responseCode = " + n);
        // Code 0 is OK and 1 means the user cancelled, which is ignored without notice. Every
        // other code shows the library's debug message.
        if (n == 0) {
            if (purchases != null && purchases.size() > 0) {
                this.handlePurchase(purchases.get(0));
            }
        } else if (n != 1) {
            ToastDispatcher.showShortOfType(result.getDebugMessage(), 2);
        }
    }

    public void handlePurchase(Purchase purchase) {
        // State 1 is PURCHASED, so pending purchases are skipped, and so are already acknowledged
        // ones, which stops a settled subscription from being sent to the server again at setup.
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            BillingManager manager = this;
            // The server prepare step comes first; its reply message is not inspected, and
            // consuming starts on any reply.
            ApiRequests.preparePurchase(((message) -> manager.handlePurchaseMessage(purchase, message)));
        }
    }

    /**
     * Returns the monthly VIP subscription's formatted price through the callback, or an empty
     * string if the query throws or yields no list.
     */
    public void querySubscriptionPrice(ResultCallback<String> callback) {
        try {
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            paramsBuilder.setSkusList(Collections.singletonList("vip_acc_sub_monthly")).setType("subs");
            billingClient.querySkuDetailsAsync(paramsBuilder.build(), (result, skuDetailsList) -> returnProductPrice(callback, result, skuDetailsList));
        } catch (Exception e) {
            e.printStackTrace();
            ToastDispatcher.showShortOfType(e.getMessage(), 2);
            callback.onResult("");
        }
    }

    public void buyCoins(SkuDetails skuDetails, BuyCoinsActivity listener) {
        if (skuDetails != null && !AppController.currentUser.isRankUnknown()) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(String.valueOf(AppController.currentUser.getRank())).build();
            // The response code is read and discarded; the outcome arrives later through
            // onPurchasesUpdated.
            billingClient.launchBillingFlow(listener, flowParams).getResponseCode();
        }
    }

    public void subscribeVip(Activity context) {
        try {
            // A billing flow needs SkuDetails, so the subscription details are fetched first and
            // the flow is launched from the callback.
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            paramsBuilder.setSkusList(Collections.singletonList("vip_acc_sub_monthly")).setType("subs");
            BillingManager manager = this;
            billingClient.querySkuDetailsAsync(paramsBuilder.build(), (result, skuDetailsList) -> manager.launchSubscriptionFlow(context, result, skuDetailsList));
        } catch (Exception e) {
            e.printStackTrace();
            ToastDispatcher.showShortOfType(e.getMessage(), 2);
        }
    }

    // used by @subscribeVip()
    private void launchSubscriptionFlow(Activity context, BillingResult result, List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            // Takes the first entry, which is the only product id that was requested.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0))
                    .setObfuscatedAccountId(String.valueOf(AppController.currentUser.getRank())).build();
            billingClient.launchBillingFlow(context, flowParams).getResponseCode();
        }
    }

    // used by @querySubscriptionPrice()
    private static void returnProductPrice(ResultCallback<String> callback, BillingResult result, List<SkuDetails> skuDetailsList) {
        String price;
        if (skuDetailsList != null) {
            price = skuDetailsList.get(0).getPrice();
            callback.onResult(price);
        } else {
            callback.onResult("");
        }
    }

    private boolean handlePurchaseMessage(Purchase purchase, Message message) {
        this.startConsume(purchase);
        return true;
    }

    private void startConsume(Purchase purchase) {
        // Progress stays visible while the server consume call runs and is dismissed in
        // handleConsumeMessage when its reply arrives.
        this.listener.showProgress();
        BillingManager manager = this;
        ApiRequests.consumePurchase(purchase, (message -> manager.handleConsumeMessage(purchase, message)));
    }

    private boolean handleConsumeMessage(Purchase purchase, Message message) {
        this.listener.dismissProgress();

        // The first product id picks the path. The subscription must stay owned, so it is only
        // acknowledged. Coin products are consumed, which also acknowledges them and lets them be
        // bought again.
        if (purchase.getSkus().get(0).equals("vip_acc_sub_monthly")) {
            AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            BillingManager manager = this;
            this.billingClient.acknowledgePurchase(ackParams, (result) -> manager.onAcknowledged(result));
        } else {
            System.out.println("consume");
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            BillingManager manager = this;
            this.billingClient.consumeAsync(consumeParams, (result, string) -> {
                manager.onConsumed(result, string);
            });
        }
        return true;
    }

    // used by @handleConsumeMessage()
    private void onAcknowledged(BillingResult result) {
        // A failure is shown, but the listener still gets onPurchaseDone, so the activity closes
        // its flow either way.
        if (result.getResponseCode() != 0) {
            ToastDispatcher.showShortOfType("acknowledgePurchase error: " + result.getResponseCode(), 2);
        }
        this.listener.onPurchaseDone();
    }

    // used by @handleConsumeMessage()
    private void onConsumed(BillingResult result, String string) {
        // As in onAcknowledged, an error is only shown, and completion is reported regardless.
        if (result.getResponseCode() != 0) {
            ToastDispatcher.showShortOfType("Error while consuming: " + result.getResponseCode(), 2);
        }
        this.listener.onPurchaseDone();
    }
}
