// Stand-in for Play Billing 5.x-7.x (com.android.billingclient.api.ProductDetails): a subscription with one offer.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {

    public static final class SubscriptionOfferDetails {

        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    private final String productId;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId) {
        this.productId = productId;
        // Each product gets one made-up offer here, while the library reports the store's offers,
        // and null for one-time products.
        this.subscriptionOfferDetails = Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId));
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }
}
