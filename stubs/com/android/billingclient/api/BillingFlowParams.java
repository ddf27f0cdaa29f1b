// Stand-in for the store billing client 3.x (com.android.billingclient.api, served by no registry
// here): only the members the app calls. The plan to buy, and the one it replaces if any.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private SkuDetails skuDetails;
    private String oldSku;
    private String oldSkuPurchaseToken;

    public String getSku() {
        return skuDetails.getSku();
    }

    public String getOldSku() {
        return oldSku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            params.oldSku = oldSku;
            params.oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
