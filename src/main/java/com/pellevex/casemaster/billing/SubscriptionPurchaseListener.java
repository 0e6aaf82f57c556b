/*
 * Receives the outcome of one launched subscription purchase: purchases, user cancellation, or the
 * failing result.
 */
package com.pellevex.casemaster.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface SubscriptionPurchaseListener {

    void onSuccess(List<Purchase> purchases);

    void onUserCancelled();

    void onFailure(BillingResult billingResult);
}
