/*
 * Wraps a Play Billing client to sell two subscription products. The constructor builds the client
 * with a purchase-update callback, and init must run next: on a successful setup it queries
 * details for both products into productDetailsMap and only then reports success.
 * launchSubscriptionPurchaseFlow reads that map, so it relies on init having succeeded. It also
 * stores the caller's listener in shared state until the purchase update arrives. clear ends the
 * connection.
 */
package com.pellevex.casemaster.billing;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.pellevex.casemaster.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingWrapper {

    /**
     * Each constant carries the store product id string, used both in the details query and as the
     * key into productDetailsMap.
     */
    public enum SupportedProductId{

        PLUS60("casemaster_plus60_usd9.89_2"),
        PLUS120("casemaster_plus120_usd32.99_2");

        private final String productId;

        SupportedProductId(String productId) {
            this.productId = productId;
        }
    }

    private final BillingClient billingClient;
    /**
     * Holds the listener for the flow in progress. It is set only after a launch returns OK and
     * cleared after the first purchase update, so updates that arrive with no launch pending are
     * dropped.
     */
    private SubscriptionPurchaseListener subscriptionPurchaseListener = null;
    /**
     * Filled by queryProductDetails and keyed by product id; it stays empty until the details
     * query returns OK.
     */
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>();

    public BillingWrapper(Application application){

        billingClient = BillingClient.newBuilder(application).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                if(subscriptionPurchaseListener == null){
                    return;
                }

                // An OK result with a non-null list goes to onSuccess; an OK result with null
                // purchases falls through to onFailure.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null){
                    subscriptionPurchaseListener.onSuccess(purchases);
                }
                else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                    subscriptionPurchaseListener.onUserCancelled();
                }
                else{
                    subscriptionPurchaseListener.onFailure(billingResult);
                }
                // Reset so each launched flow reports at most once.
                subscriptionPurchaseListener = null;

            }
        }).enablePendingPurchases().build();
    }

    /**
     * Starts the connection asynchronously. The listener hears onSuccess only after both setup and
     * the product query return OK, and onServiceDisconnected if the connection drops. A failed
     * setup produces no callback at all.
     */
    public void init(final GooglePlayConnectionListener googlePlayConnectionListener){

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                googlePlayConnectionListener.onServiceDisconnected();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    DebugLog.i("Billing setup was successful");

                    queryProductDetails(googlePlayConnectionListener);
                }
            }
        });

    }

    /**
     * Requests subscription details for PLUS60 and PLUS120 in a single query.
     */
    private void queryProductDetails(final GooglePlayConnectionListener googlePlayConnectionListener) {

        final List<SupportedProductId> supportedProductIds = new ArrayList<>(2);

        supportedProductIds.add(SupportedProductId.PLUS60);
        supportedProductIds.add(SupportedProductId.PLUS120);

        final List<QueryProductDetailsParams.Product> products = new ArrayList<>(2);

        products.add(getQueryProductDetailsParams(supportedProductIds.get(0).productId));
        products.add(getQueryProductDetailsParams(supportedProductIds.get(1).productId));

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    // Entries are keyed by the id each response reports rather than by list
                    // position, so lookups by enum id find the right product whatever order the
                    // two come back in.
                    productDetailsMap.put(productDetailsList.get(0).getProductId(), productDetailsList.get(0));
                    productDetailsMap.put(productDetailsList.get(1).getProductId(), productDetailsList.get(1));

                    // Only an OK response reports success; any other code leaves the map empty and
                    // calls nothing.
                    googlePlayConnectionListener.onSuccess();
                }

            }
        });



    }

    /**
     * Builds one query entry typed as a subscription.
     */
    private QueryProductDetailsParams.Product getQueryProductDetailsParams(String productId){
        return QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
    }

    /**
     * Looks up the cached details, picks the first subscription offer and opens the purchase
     * screen; the outcome arrives later through onPurchasesUpdated. If the launch result is not
     * OK, the listener is never stored and gets no callback.
     */
    public void launchSubscriptionPurchaseFlow(Activity fromActivity, SupportedProductId productId, SubscriptionPurchaseListener listener){

        ProductDetails productDetails = getProductDetailsById(productId.productId);

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(getOfferToken(productDetails))
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();


        BillingResult billingResult = billingClient.launchBillingFlow(fromActivity, billingFlowParams);

        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            DebugLog.d("launchSubscriptionPurchaseFlow 성공적 실행");
            subscriptionPurchaseListener = listener;
        }
        else{
            DebugLog.wtf("launchSubscriptionPurchaseFlow 실패 billingResult "+billingResult);
        }
    }

    private ProductDetails getProductDetailsById(String productId){
        return productDetailsMap.get(productId);
    }


    /**
     * Takes the token of the first listed offer, so the plan that is bought depends on the order
     * in which offers are returned.
     */
    private String getOfferToken(ProductDetails productDetails){

        return productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
    }

    /**
     * Ends the billing connection started by init.
     */
    public void clear(){
        billingClient.endConnection();
    }
}
