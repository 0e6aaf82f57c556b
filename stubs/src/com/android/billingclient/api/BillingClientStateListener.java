// Stand-in for Play Billing 5.x-7.x (com.android.billingclient.api.BillingClientStateListener).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
