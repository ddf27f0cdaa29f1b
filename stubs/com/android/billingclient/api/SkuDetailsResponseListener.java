// Stand-in for the store billing client 3.x (com.android.billingclient.api, served by no registry
// here): only the members the app calls.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
