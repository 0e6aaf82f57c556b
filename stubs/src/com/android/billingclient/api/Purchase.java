// Stand-in for Play Billing 5.x-7.x (com.android.billingclient.api.Purchase): never made by the stand-in; test code builds one to act as a paid purchase.
package com.android.billingclient.api;

public class Purchase {

    private final long purchaseTime;
    private final String orderId;
    private final int purchaseState;
    private final String developerPayload;
    private final String purchaseToken;

    public Purchase(long purchaseTime, String orderId, int purchaseState, String developerPayload, String purchaseToken) {
        this.purchaseTime = purchaseTime;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
