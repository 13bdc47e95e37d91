package app.ui2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.zalritra.ixsavex.Activities.BuyCoinsActivity;
import com.zalritra.ixsavex.AppController;

import java.util.Collections;
import java.util.List;

import app.api2.ApiRequests2;
import app.helpers.ToastDispatcher;
import callback.ResultCallback;
import n1.g_2;
import shop.BonusRates;

public class BillingManager implements g_2 {
    PurchaseActivity listener;

    private com.android.billingclient.api.a_2 billingClient;
    private final Handler.Callback handlerCallback;

    public BillingManager(PurchaseActivity purchaseActivity, Handler.Callback handlerCallback) {
        this.listener = purchaseActivity;
        this.handlerCallback = handlerCallback;
        // Every other method uses billingClient, so it is built here before the manager is
        // returned.
        this.startConnection();
    }


    private void startConnection() {
        this.billingClient = com.android.billingclient.api.a_2.d(this.listener).c(this).b().a();
        this.billingClient.g(new n1.c_2() {
            private void onInappPurchases(d_2 result, List<e_2> purchases) {
                if (purchases.size() > 0) {
                    // Only the first entry is handled; any others in the list are ignored.
                    BillingManager.this.handlePurchase(purchases.get(0));
                }
            }

            private void onSubsPurchases(d_2 result, List<e_2> purchases) {
                if (purchases.size() > 0) {
                    BillingManager.this.handlePurchase(purchases.get(0));
                }
            }

            private static int compareByTime(f_2 first, f_2 second) {
                // Sorts by c() from largest to smallest.
                return (int) (second.c() - first.c());
            }

            private void sortAndDeliver(d_2 result, List<f_2> skuDetailsList) {
                if (skuDetailsList != null) {
                    // Sorts the list in place, then hands it to the listener.
                    Collections.sort(skuDetailsList, (first, second) -> compareByTime(first, second));
                    BillingManager.this.listener.onPurchasesUpdated(skuDetailsList);
                }
            }

            @Override
            public void a(d_2 result) {
                com.android.billingclient.api.g_2.a_2 paramsBuilder;
                paramsBuilder = com.android.billingclient.api.g_2.c();
                paramsBuilder.b(BonusRates.productIds).c("inapp");
                var stateListener = this;
                BillingManager.this.billingClient.e("inapp", (queryResult, purchases) -> stateListener.onInappPurchases(queryResult, purchases));
                BillingManager.this.billingClient.e("subs", (queryResult, purchases) -> stateListener.onSubsPurchases(queryResult, purchases));
                BillingManager.this.billingClient.f(paramsBuilder.a(), (queryResult, skuDetailsList) -> stateListener.sortAndDeliver(queryResult, skuDetailsList));
                // Optional; it runs right after the three requests are issued and gets a null
                // Message.
                if (BillingManager.this.handlerCallback != null) {
                    BillingManager.this.handlerCallback.handleMessage(null);
                }
            }

            @Override
            public void b() {
                ToastDispatcher.showShortOfType("Billing service disconnected.", 2);
            }
        });
    }

    @Override
    public void a(d_2 result, List<e_2> purchases) {
        int n = result.b();
        System.out.println("responseCode = " + n);
        // Code 0 handles the first purchase, code 1 is silent, and any other code shows result.a()
        // as a toast.
        if (n == 0) {
            if (purchases != null && purchases.size() > 0) {
                this.handlePurchase(purchases.get(0));
            }
        } else if (n != 1) {
            ToastDispatcher.showShortOfType(result.a(), 2);
        }
    }

    public void handlePurchase(e_2 purchase) {
        // Only purchases with b() equal to 1 and f() false go on to the server.
        if (purchase.b() == 1 && !purchase.f()) {
            BillingManager manager = this;
            // The server step runs first; consuming starts only from its callback.
            ApiRequests2.preparePurchase(((message) -> manager.handlePurchaseMessage(purchase, message)));
        }
    }

    public void querySubscriptionPrice(ResultCallback<String> callback) {
        try {
            com.android.billingclient.api.g_2.a_2 paramsBuilder = com.android.billingclient.api.g_2.c();
            paramsBuilder.b(Collections.singletonList("vip_acc_sub_monthly")).c("subs");
            billingClient.f(paramsBuilder.a(), (result, skuDetailsList) -> returnProductPrice(callback, result, skuDetailsList));
        } catch (Exception e) {
            e.printStackTrace();
            ToastDispatcher.showShortOfType(e.getMessage(), 2);
            // The callback always gets an answer; an empty string means no price.
            callback.onResult("");
        }
    }

    public void buyCoins(f_2 skuDetails, BuyCoinsActivity listener) {
        // Nothing happens and nothing is shown if skuDetails is null or purchases are blocked.
        if (skuDetails != null && !AppController.account.isPurchaseBlocked()) {
            c_2 flowParams = c_2.b().c(skuDetails).b(String.valueOf(AppController.account.getId())).a();
            billingClient.c(listener, flowParams).b();
        }
    }

    public void subscribeVip(Activity context) {
        try {
            com.android.billingclient.api.g_2.a_2 paramsBuilder = com.android.billingclient.api.g_2.c();
            paramsBuilder.b(Collections.singletonList("vip_acc_sub_monthly")).c("subs");
            BillingManager manager = this;
            billingClient.f(paramsBuilder.a(), (result, skuDetailsList) -> manager.launchSubscriptionFlow(context, result, skuDetailsList));
        } catch (Exception e) {
            e.printStackTrace();
            ToastDispatcher.showShortOfType(e.getMessage(), 2);
        }
    }

    // used by @subscribeVip()
    private void launchSubscriptionFlow(Activity context, d_2 result, List<f_2> skuDetailsList) {
        if (skuDetailsList != null) {
            // A non-null but empty list throws here.
            c_2 flowParams = c_2.b().c(skuDetailsList.get(0))
                    .b(String.valueOf(AppController.account.getId())).a();
            billingClient.c(context, flowParams).b();
        }
    }

    // used by @querySubscriptionPrice()
    private static void returnProductPrice(ResultCallback<String> callback, d_2 result, List<f_2> skuDetailsList) {
        String price;
        if (skuDetailsList != null) {
            // An empty non-null list throws; a null list yields an empty string.
            price = skuDetailsList.get(0).b();
            callback.onResult(price);
        } else {
            callback.onResult("");
        }
    }

    private boolean handlePurchaseMessage(e_2 purchase, Message message) {
        this.startConsume(purchase);
        return true;
    }

    private void startConsume(e_2 purchase) {
        // Dismissed in handleConsumeMessage once the server replies.
        this.listener.showProgress();
        BillingManager manager = this;
        ApiRequests2.consumePurchase(purchase, (message -> manager.handleConsumeMessage(purchase, message)));
    }

    private boolean handleConsumeMessage(e_2 purchase, Message message) {
        this.listener.dismissProgress();

        // Only the first product id decides between the acknowledge branch and the consume branch.
        if (purchase.e().get(0).equals("vip_acc_sub_monthly")) {
            n1.a_2 ackParams = n1.a_2.b().b(purchase.c()).a();
            BillingManager manager = this;
            this.billingClient.a(ackParams, (result) -> manager.onAcknowledged(result));
        } else {
            System.out.println("consume");
            n1.d_2 consumeParams = n1.d_2.b().b(purchase.c()).a();
            BillingManager manager = this;
            this.billingClient.b(consumeParams, (result, string) -> {
                manager.onConsumed(result, string);
            });
            this.listener.onPurchaseDone();
        }
        return true;
    }

    // used by @handleConsumeMessage()
    private void onAcknowledged(d_2 result) {
        if (result.b() != 0) {
            ToastDispatcher.showShortOfType("acknowledgePurchase error: " + result.b(), 2);
        }
        // Runs even when the result code is non-zero, after the error toast.
        this.listener.onPurchaseDone();
    }

    // used by @handleConsumeMessage()
    private void onConsumed(d_2 result, String string) {
        if (result.b() != 0) {
            ToastDispatcher.showShortOfType("Error while consuming: " + result.b(), 2);
        }
        // Runs even when the result code is non-zero, after the error toast.
        this.listener.onPurchaseDone();
    }
}
