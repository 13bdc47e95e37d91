/*
 * Stand-in for Google Play Billing Library 4.0 (com.android.billingclient:billing), which cannot
 * reach a store here. Only the members the app calls, under their real names. See BillingClient.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
