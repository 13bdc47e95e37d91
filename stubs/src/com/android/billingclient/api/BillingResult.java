/*
 * Stand-in for Google Play Billing Library 4.0 (com.android.billingclient:billing), which cannot
 * reach a store here. Only the members the app calls, under their real names. See BillingClient.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
