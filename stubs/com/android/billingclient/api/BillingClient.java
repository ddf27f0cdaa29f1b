// Stand-in for the store billing client 3.x (com.android.billingclient.api, served by no registry
// here): only the members the app calls. The client answers unpaid: the billing service is unavailable, there
// are no plans and no purchases, and acknowledgement fails. A test may hand in its own client
// through clientFactory.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    /** Makes the client that Builder.build returns; null (the default) gives the unpaid client. */
    public interface ClientFactory {
        BillingClient create(Context context, PurchasesUpdatedListener listener);
    }

    public static ClientFactory clientFactory;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (clientFactory != null) {
                return clientFactory.create(context, listener);
            }
            return new Unpaid();
        }
    }

    /** The store is not there: every call answers SERVICE_UNAVAILABLE, asynchronous ones on the main thread. */
    private static final class Unpaid extends BillingClient {
        private final Handler handler = new Handler(Looper.getMainLooper());

        private static BillingResult unavailable() {
            return BillingResult.newBuilder()
                    .setResponseCode(BillingResponseCode.SERVICE_UNAVAILABLE)
                    .setDebugMessage("Billing service unavailable")
                    .build();
        }

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(unavailable());
                }
            });
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            return new Purchase.PurchasesResult(unavailable(), null);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(unavailable(), null);
                }
            });
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            return unavailable();
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAcknowledgePurchaseResponse(unavailable());
                }
            });
        }
    }
}
