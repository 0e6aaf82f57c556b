// Stand-in for Play Billing 5.x-7.x (com.android.billingclient.api.BillingResult).
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    /**
     * The library makes results through newBuilder(), not this constructor.
     */
    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode;
    }
}
