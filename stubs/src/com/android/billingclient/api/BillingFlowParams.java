// Stand-in for Play Billing 5.x-7.x (com.android.billingclient.api.BillingFlowParams): what a purchase flow is for; the stand-in reads none of it.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {

    public static final class ProductDetailsParams {

        private ProductDetailsParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {

            /**
             * Both arguments are dropped and build checks nothing, while the library's build
             * throws when the product details, or a subscription's offer token, are missing.
             */
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }

    public static final class Builder {

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
