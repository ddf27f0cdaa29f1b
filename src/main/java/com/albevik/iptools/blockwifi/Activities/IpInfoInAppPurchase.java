/*
 * Shows three subscription plans and buys or switches them through the Play Billing library.
 * onCreate starts the billing connection first. Once setup succeeds, querySkuDetail fills the
 * price cards and keeps each plan's SkuDetails, and queryPurchaseHistory records any current
 * subscription to one of the three SKUs. Tapping a price card sets index and highlights that card;
 * the buy card turns index into a SKU and buyPlan launches the flow, naming the held subscription
 * as the old SKU when one was found. Flow results reach purchasesUpdatedListener, which passes
 * each purchase to handlePurchase; a successful acknowledgement saves the ad-free flag in AppPref
 * and offers to restart the app.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.AppPref;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class IpInfoInAppPurchase extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    TextView  textPrice,textPrice1,textPrice2, textDesc,textBenefit;
    CardView cardPrice,cardPrice1,cardPrice2, cardBuyPlan;
    TextView textAddFree,textAddFree1,textAddFree2;

    Activity mactivity;
    private BillingClient billingClient;
    /**
     * Set to true only after an acknowledgement succeeds, and then written to AppPref.
     */
    boolean mIsPremium = false;
    static final String TAG = "IN_APP";
    /**
     * The order of the three SKUs matches index 0, 1 and 2, and the textPrice, textPrice1 and
     * textPrice2 views that show them.
     */
    String skuID = "atharvaiptools_one_month";
    String skuID1 = "atharvaiptools_three_month";
    String skuID2 = "atharvaiptools_twelve_month";
    PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Static, so it outlives this activity instance. When non-null, buyPlan passes its SKU and
     * purchase token as the old subscription, which makes the flow a plan change rather than a new
     * purchase.
     */
    public static Purchase purchasedPackDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_info_in_app_purchase);
        // The billing callbacks write to views that setViews assigns later in this method. This
        // works because the library delivers those callbacks on the main thread, after onCreate
        // has returned.
        setUpBilling();
        setViews();
        setOnClicks();
        // Highlights the first card so the selection shown matches index's starting value of 0.
        card1Linear.setBackgroundResource(R.drawable.my_button_bg);
    }

    public void setViews() {
        mactivity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_left_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textDesc = (TextView) findViewById(R.id.textDesc);
        textBenefit = (TextView) findViewById(R.id.textBenefits);
        textPrice = (TextView) findViewById(R.id.textPrice);
        textPrice1 = (TextView) findViewById(R.id.textPrice1);
        textPrice2 = (TextView) findViewById(R.id.textPrice2);
        cardPrice = (CardView) findViewById(R.id.cardPrice);
        cardPrice1 = (CardView) findViewById(R.id.cardPrice1);
        cardPrice2 = (CardView) findViewById(R.id.cardPrice3);
        cardBuyPlan = (CardView) findViewById(R.id.cardBuyPlan);

        card1Linear = (LinearLayout) findViewById(R.id.card1Linear);
        card2Linear = (LinearLayout) findViewById(R.id.card2Linear);
        card3Linear = (LinearLayout) findViewById(R.id.card3Linear);

        textAddFree = (TextView) findViewById(R.id.textAddFree);
        textAddFree1 = (TextView) findViewById(R.id.textAddFree1);
        textAddFree2 = (TextView) findViewById(R.id.textAddFree2);

        // A saved ad-free flag from an earlier purchase switches the texts to the owned state. The
        // price cards stay clickable, so the plan can still be changed.
        if (AppPref.getIsAdfree(this)) {
            changeAlreadyOwnItem();
        }
    }

    public void setOnClicks() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cardBuyPlan.setOnClickListener(this);
        cardPrice.setOnClickListener(this);
        cardPrice1.setOnClickListener(this);
        cardPrice2.setOnClickListener(this);
    }

    LinearLayout card1Linear, card2Linear, card3Linear;

    @Override
    public void onClick(View v) {
        // index maps to a SKU: 0 gives the one-month plan, 1 the three-month plan, and any other
        // value the twelve-month plan.
        if (v.getId() == R.id.cardBuyPlan) {
            String sku;
            if (index == 0) {
                sku = skuID;
            } else if (index == 1) {
                sku = skuID1;
            } else {
                sku = skuID2;
            }
            buyPlan(sku);
        }
        // Each price card stores its index, clears the background of the other two layouts and
        // highlights its own, so one card appears selected at a time.
        if (v.getId() == R.id.cardPrice) {
            index = 0;
            card2Linear.setBackground(null);
            card3Linear.setBackground(null);

            card1Linear.setBackgroundResource(R.drawable.my_button_bg);
        }
        if (v.getId() == R.id.cardPrice1) {
            index = 1;
            card1Linear.setBackground(null);
            card3Linear.setBackground(null);

            card2Linear.setBackgroundResource(R.drawable.my_button_bg);
        }
        // The third card's view id is cardPrice3, although its field is named cardPrice2.
        if (v.getId() == R.id.cardPrice3) {
            index = 2;

            card2Linear.setBackground(null);
            card1Linear.setBackground(null);
            card3Linear.setBackgroundResource(R.drawable.my_button_bg);
        }
    }

    /**
     * Any exception from setting the text or looking up the string is printed and ignored.
     */
    public void changeAlreadyOwnItem() {
        try {
            textDesc.setText("Pro Version is purchased. If you want to upgrade your plan you can..");
            textBenefit.setText(getResources().getString(R.string.proversion_afterpurchase));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setUpBilling() {
        // On OK with a non-empty list, every purchase goes to handlePurchase. A user cancel and
        // other errors are only logged and leave all state unchanged.
        purchasesUpdatedListener = (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        handlePurchase(purchase);
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.e(TAG, "initBillingClient: 1 " + billingResult.getDebugMessage());
            } else {
                Log.e(TAG, "initBillingClient: " + billingResult.getDebugMessage());

            }
        };
        // enablePendingPurchases lets pending purchases reach the listener. handlePurchase ignores
        // them because it acts only on the PURCHASED state.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Both queries run only after a successful setup. The disconnect callback is
                // empty, so if setup fails the SkuDetails fields stay null and buyPlan shows the
                // error toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetail();
                    queryPurchaseHistory();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    public void queryPurchaseHistory() {
        List<Purchase> purchasesList;
        // Synchronous query limited to subscription purchases; in-app products are not checked.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        purchasesList = purchasesResult.getPurchasesList();
        if (purchasesList != null && purchasesList.size() > 0) {
            // If more than one of the three SKUs is owned, the last match in list order is kept.
            for (int i = 0; i < purchasesList.size(); i++) {
                if (purchasesList.get(i).getSku().equals(skuID)) {
                    purchasedPackDetail = purchasesList.get(i);
                } else if (purchasesList.get(i).getSku().equals(skuID1)) {
                    purchasedPackDetail = purchasesList.get(i);
                } else if (purchasesList.get(i).getSku().equals(skuID2)) {
                    purchasedPackDetail = purchasesList.get(i);
                }
            }
        }

    }

    int index = 0;

    /**
     * Asks for details of all three subscription SKUs in a single asynchronous request.
     */
    public void querySkuDetail() {
        List<String> skuList = new ArrayList<>();
        skuList.add(skuID);
        skuList.add(skuID1);
        skuList.add(skuID2);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Each returned SKU fills its own price and description text and stores its
                    // SkuDetails for buyPlan. A SKU that is not returned leaves its field null,
                    // and a null list changes nothing.
                    Log.e(TAG, "querySkuDetail: " + billingResult.getResponseCode());
                    if (skuDetailsList != null) {
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            Log.e(TAG, "querySkuDetail: " + skuDetailsList.get(i).getSku());
                            if (skuDetailsList.get(i).getSku().equals(skuID)) {
                                onemonth = skuDetailsList.get(i);
                                textPrice.setText(skuDetailsList.get(i).getPrice());
                                textAddFree.setText(skuDetailsList.get(i).getDescription());
                            } else if (skuDetailsList.get(i).getSku().equals(skuID1)) {
                                threemonth = skuDetailsList.get(i);
                                textPrice1.setText(skuDetailsList.get(i).getPrice());
                                textAddFree1.setText(skuDetailsList.get(i).getDescription());
                            } else if (skuDetailsList.get(i).getSku().equals(skuID2)) {
                                annually = skuDetailsList.get(i);
                                textPrice2.setText(skuDetailsList.get(i).getPrice());
                                textAddFree2.setText(skuDetailsList.get(i).getDescription());
                            }
                        }
                    }
                }
        );
    }

    SkuDetails onemonth, threemonth, annually;

    /**
     * A null SkuDetails means querySkuDetail has not delivered that plan. In that case only a
     * toast is shown and no flow starts.
     */
    private void buyPlan(String sku) {
        BillingFlowParams billingFlowParams;
        Log.e(TAG, "querySkuDetail: List " + sku);
        SkuDetails skuDetails;
        if (sku.equals(skuID)) {
            skuDetails = onemonth;
        } else if (sku.equals(skuID1)) {
            skuDetails = threemonth;
        } else {
            skuDetails = annually;
        }
        if (skuDetails != null) {
            Log.e(TAG, "querySkuDetail: " + skuDetails.getSku());

            // An owned subscription makes this a switch. For example, holding the one-month plan
            // and choosing the twelve-month card passes the one-month SKU and its token as the old
            // subscription.
            if (purchasedPackDetail != null) {
                billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .setOldSku(purchasedPackDetail.getSku(), purchasedPackDetail.getPurchaseToken())
                        .build();
            } else {
                billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
            }

            // The returned result only says whether the flow could start. The purchase outcome
            // arrives later through purchasesUpdatedListener.
            BillingResult responseCode1 = billingClient.launchBillingFlow(IpInfoInAppPurchase.this, billingFlowParams);
            Log.e(TAG, "buyPlan: " + responseCode1.getResponseCode());
        } else {
            Toast.makeText(mactivity, "Server Error try once again..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    /**
     * Shows a dialog that can't be cancelled. Its OK button launches the app's launcher intent in
     * a fresh, cleared task, finishes this activity and ends the process, so the app starts again
     * with the saved ad-free flag. Exceptions while building the dialog are printed and ignored.
     */
    public void restartapp(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(IpInfoInAppPurchase.this);
            builder.setMessage(message + "\nRestart Application for Pro Version!")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PackageManager m = getBaseContext().getPackageManager();
                            String s = getBaseContext().getPackageName();
                            Intent mStartActivity1 = m.getLaunchIntentForPackage(s);
                            mStartActivity1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mStartActivity1);
                            finish();
                            System.exit(0);
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePurchase(Purchase purchase) {
        // Only purchases that are PURCHASED and not yet acknowledged change anything. Pending
        // purchases and ones already acknowledged leave the flag and texts untouched here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        // On success the ad-free flag is saved, the texts switch to the owned
                        // state and the restart dialog appears. On any other code the flag is
                        // written as false.
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            Log.d(IpInfoInAppPurchase.TAG, "acknowledgePurchase: " + responseCode + " " + debugMessage);
                            mIsPremium = true;
                            AppPref.setIsAdfree(mactivity, mIsPremium);
                            Log.e("INAPP", "Purchased Ok");
                            changeAlreadyOwnItem();
                            restartapp("The pro version is purchased successfully.");

                        } else {
                            AppPref.setIsAdfree(mactivity, false);
                        }
                    }
                });
            }

        }
    }
}
