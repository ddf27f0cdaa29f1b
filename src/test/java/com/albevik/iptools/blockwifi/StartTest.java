/*
 * Exercises the home screen, its IP lookup, the ad consent dialog and the Pro purchase screen
 * under Robolectric. Lookups go to a MockWebServer on loopback. startHome() fills that server with
 * canned answers and wires it in through the static URL before the home activity is built.
 * waitForStatus() then pumps the main looper until the status line leaves its looking state.
 * Purchases go to PaidBilling, installed through the static client factory; it answers each call
 * by posting to the main looper, so tests idle the looper after each step. tearDown() resets each
 * static the tests touch, so each test starts from the same state.
 */
package com.albevik.iptools.blockwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;


import com.albevik.iptools.blockwifi.Activities.AccessPoints;
import com.albevik.iptools.blockwifi.Activities.ChannelGraph;
import com.albevik.iptools.blockwifi.Activities.ChannelRating;
import com.albevik.iptools.blockwifi.Activities.CountrySetting;
import com.albevik.iptools.blockwifi.Activities.CountryWiseChannel;
import com.albevik.iptools.blockwifi.Activities.DisclosurActivity1;
import com.albevik.iptools.blockwifi.Activities.DnsLookup;
import com.albevik.iptools.blockwifi.Activities.IpHostConverter;
import com.albevik.iptools.blockwifi.Activities.IpInfoInAppPurchase;
import com.albevik.iptools.blockwifi.Activities.IpInformation;
import com.albevik.iptools.blockwifi.Activities.LanScanner;
import com.albevik.iptools.blockwifi.Activities.Ping;
import com.albevik.iptools.blockwifi.Activities.TraceRoute;
import com.albevik.iptools.blockwifi.Activities.WiFiStrength;
import com.albevik.iptools.blockwifi.Activities.Wifi_Signal_Activity;
import com.albevik.iptools.blockwifi.Utility.Ad_Global;
import com.albevik.iptools.blockwifi.Utility.AdsTwoButtonDialogListener;
import com.albevik.iptools.blockwifi.Utility.AppPref;
import com.albevik.iptools.blockwifi.scanner.TimerTask;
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
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, IP information, ad consent, Pro purchase. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Plan SKUs as PaidBilling echoes them in its launched list and purchase tokens;
     * planIndexChoosesItsSku shows that cardPrice picks SKU1, cardPrice1 picks SKU3 and cardPrice3
     * picks SKU12.
     */
    static final String SKU1 = "atharvaiptools_one_month", SKU3 = "atharvaiptools_three_month", SKU12 = "atharvaiptools_twelve_month";
    /**
     * Set by startHome(); kept so a test can read its requests and tearDown() can shut it down.
     */
    MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // The scan timer is static and started by the home screen, so it would keep running into
        // the next test.
        if (TimerTask.isTimerRunning()) {
            TimerTask.stopTimer();
        }
        if (server != null) {
            server.shutdown();
        }
        IpInformation.ipInfoUrl = "http://127.0.0.1:1/json"; // never the real service after a test
        // Without this, a later test would still get PaidBilling and its recorded lists.
        BillingClient.clientFactory = null;
        // The static purchase detail and consent flag are cleared so one test's purchase or answer
        // does not show in the next.
        IpInfoInAppPurchase.purchasedPackDetail = null;
        Ad_Global.npaflag = false;
    }

    /** Points the lookup at a loopback server answering these responses, and starts the home screen. */
    private IpInformation startHome(MockResponse... answers) throws Exception {
        server = new MockWebServer();
        // Answers are served in the order given, one per request.
        for (MockResponse answer : answers) {
            server.enqueue(answer);
        }
        // Port 0 takes any free port, read back by getPort() for the URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        IpInformation.ipInfoUrl = "http://127.0.0.1:" + server.getPort() + "/json";
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the activity up to resume, which starts the lookup, shows the consent
        // dialog and starts the scan timer, as the tests below expect.
        return (IpInformation) Robolectric.buildActivity(IpInformation.class, launcher).setup().get();
    }

    private static String waitForStatus(Activity home) throws InterruptedException {
        TextView status = home.findViewById(R.id.txtStatus);
        // At most five seconds of wall time; the sleep gives work off the main thread time, and
        // idle() delivers what it posted back to the main looper.
        long deadline = System.currentTimeMillis() + 5000;
        // While the text starts with "Looking" the lookup has not answered; on a timeout the text
        // is returned as it is, so the caller's assert shows it.
        while (status.getText().toString().startsWith("Looking") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return status.getText().toString();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Test
    public void launcherStartsHomeWithAnEntryIntoEachScreenAndScanning() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(IpInformation.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        // A server answering {} is enough here, since the lookup's outcome is not checked.
        IpInformation home = startHome(json("{}"));

        assertEquals(app.getString(R.string.app_name), IpInformation.toolbarText.getText().toString());
        assertEquals(home.findViewById(R.id.toolbar), IpInformation.toolbar);
        // The home screen asks for location on start, so the coarse permission is among the last
        // ones requested.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertTrue(TimerTask.isTimerRunning());

        // Each row pairs an entry's view id with the activity class its click must start.
        Object[][] entries = {
                {R.id.entryWifiInfo, Wifi_Signal_Activity.class}, {R.id.entryAccessPoints, AccessPoints.class},
                {R.id.entryWifiStrength, WiFiStrength.class}, {R.id.entryChannelRating, ChannelRating.class},
                {R.id.entryChannelGraph, ChannelGraph.class}, {R.id.entryAvailableChannels, CountryWiseChannel.class},
                {R.id.entryCountrySetting, CountrySetting.class}, {R.id.entryLanScanner, LanScanner.class},
                {R.id.entryPing, Ping.class}, {R.id.entryTraceroute, TraceRoute.class},
                {R.id.entryDnsLookup, DnsLookup.class}, {R.id.entryIpHostConverter, IpHostConverter.class},
                {R.id.entryPro, IpInfoInAppPurchase.class}};
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity() takes the intent off Robolectric's queue, so each row sees
            // only the intent of its own click.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void ipInformationShowsWhatTheServiceAnswered() throws Exception {
        IpInformation home = startHome(json("{\"status\":\"success\",\"query\":\"203.0.113.7\",\"country\":\"Norway\","
                + "\"regionName\":\"Oslo County\",\"city\":\"Oslo\",\"isp\":\"Example Net\",\"timezone\":\"Europe/Oslo\"}"));

        // An empty status means the lookup succeeded; each field below is a label followed by the
        // value from the JSON, so "country":"Norway" gives "Country: Norway".
        assertEquals("", waitForStatus(home));
        assertEquals("Country: Norway", ((TextView) home.findViewById(R.id.txtCountry)).getText().toString());
        assertEquals("IP address: 203.0.113.7", ((TextView) home.findViewById(R.id.txtIp)).getText().toString());
        assertEquals("City: Oslo", ((TextView) home.findViewById(R.id.txtCity)).getText().toString());
        assertEquals("Region: Oslo County", ((TextView) home.findViewById(R.id.txtRegion)).getText().toString());
        assertEquals("ISP: Example Net", ((TextView) home.findViewById(R.id.txtIsp)).getText().toString());
        assertEquals("Time zone: Europe/Oslo", ((TextView) home.findViewById(R.id.txtTimezone)).getText().toString());
        // Proves the request reached this server, on the /json path of the URL set by startHome().
        assertEquals("/json", server.takeRequest().getPath());
    }

    @Test
    public void failedLookupSaysSoOnTheScreen() throws Exception {
        // an HTTP error
        assertTrue(waitForStatus(startHome(new MockResponse().setResponseCode(500))).startsWith("IP lookup failed"));
        // The first server is stopped before startHome() replaces the field with a new one.
        server.shutdown();
        // the service's own failure answer, with its reason
        IpInformation home = startHome(json("{\"status\":\"fail\",\"message\":\"reserved range\",\"query\":\"127.0.0.1\"}"));
        assertEquals("IP lookup failed: reserved range", waitForStatus(home));
        // A failure answer leaves the country label without a value.
        assertEquals("Country:", ((TextView) home.findViewById(R.id.txtCountry)).getText().toString());
        // nothing listening
        server.shutdown();
        // Nulled so tearDown() does not shut the stopped server down again; the static URL still
        // names its port, where nothing listens now.
        server = null;
        home = (IpInformation) Robolectric.buildActivity(IpInformation.class).setup().get();
        assertTrue(waitForStatus(home).startsWith("IP lookup failed"));
        // Failing to connect also shows this toast.
        assertEquals("Could not get your IP information", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentAnswerSetsNpaFlagAndPrivacyLineOpensViewer() throws Exception {
        IpInformation home = startHome(json("{}"));
        // A user who is not ad-free is shown the consent dialog at start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.txtprivacy).performClick();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The privacy line hands DisclosurActivity1.strPrivacyUri to whatever viewer handles
        // ACTION_VIEW.
        assertEquals(DisclosurActivity1.strPrivacyUri, viewer.getDataString());

        dialog.findViewById(R.id.radioNonPersonalized).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        // Choosing non-personalized and then OK sets the static flag and dismisses the dialog.
        assertTrue(Ad_Global.npaflag);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void consentReportsChoiceNoChoiceAndCancelAndIsNotAskedOfAdFreeUsers() throws Exception {
        // A bare Activity is enough to host the dialog, so the home screen's own start-up plays no
        // part.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        // Records each callback in order, so the final list shows both which callback ran and with
        // what value.
        AdsTwoButtonDialogListener recorder = new AdsTwoButtonDialogListener() {
            @Override
            public void onOk(boolean personalized) {
                answers.add("ok " + personalized);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        // Rows of clicks: personalized then OK, non-personalized then OK, OK with nothing chosen,
        // and Cancel; the expected answers below show that OK alone reports non-personalized.
        int[][] clicks = {{R.id.radioPersonalized, R.id.btnOk}, {R.id.radioNonPersonalized, R.id.btnOk}, {R.id.btnOk}, {R.id.btnCancel}};
        for (int[] ids : clicks) {
            // Opens a new dialog each round; getLatestDialog() then returns that one.
            Ad_Global.showPersonalizeDialog(false, activity, "t", "1", "2", "3", recorder);
            Dialog dialog = ShadowDialog.getLatestDialog();
            for (int id : ids) {
                dialog.findViewById(id).performClick();
            }
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("ok true", "ok false", "ok false", "cancel"), answers);

        // Forgets the dialogs above, so a null afterwards can only mean the home screen showed
        // none.
        ShadowDialog.reset();
        // Marking the user ad-free before the home screen starts is what keeps the consent dialog
        // away.
        AppPref.setIsAdfree(activity, true);
        startHome(json("{}"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private IpInfoInAppPurchase startPro() {
        IpInfoInAppPurchase pro = Robolectric.buildActivity(IpInfoInAppPurchase.class).setup().get();
        // Runs whatever the billing client posted during start-up before the test looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return pro;
    }

    @Test
    public void proPlansSelectInTurnAndBuyWithoutTheStoreFails() {
        IpInfoInAppPurchase pro = startPro();
        // cards[i] is expected to highlight selected[i]: the chosen plan's layout has a background
        // and the others have none.
        int[] cards = {R.id.cardPrice1, R.id.cardPrice3, R.id.cardPrice};
        int[] selected = {R.id.card2Linear, R.id.card3Linear, R.id.card1Linear};
        // At start the first layout is highlighted, matching plan 0 chosen.
        assertNotNull(pro.findViewById(R.id.card1Linear).getBackground());
        for (int i = 0; i < cards.length; i++) {
            pro.findViewById(cards[i]).performClick();
            for (int linear : selected) {
                assertEquals(linear == selected[i], pro.findViewById(linear).getBackground() != null);
            }
        }
        pro.findViewById(R.id.cardBuyPlan).performClick();
        // No PaidBilling is installed here, so buying fails with this toast and the user stays
        // without Pro.
        assertEquals("Server Error try once again..", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPref.getIsAdfree(pro));
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndMakesTheUserAdFree() {
        PaidBilling store = PaidBilling.install();
        IpInfoInAppPurchase pro = startPro();
        // textPrice1 shows the second plan of the details request, which PaidBilling prices at (i
        // * 2 + 1) dollars, so $3.00 for i = 1.
        assertEquals("$3.00", ((TextView) pro.findViewById(R.id.textPrice1)).getText().toString());

        pro.findViewById(R.id.cardPrice1).performClick();
        pro.findViewById(R.id.cardBuyPlan).performClick();
        // Delivers the posted purchase update and then the acknowledgement answer.
        shadowOf(Looper.getMainLooper()).idle();

        // cardPrice1 is the three-month plan, so the acknowledged token is
        // token-atharvaiptools_three_month.
        assertEquals(Collections.singletonList("token-" + SKU3), store.acknowledged);
        assertTrue(AppPref.getIsAdfree(pro));
        assertTrue(((TextView) pro.findViewById(R.id.textDesc)).getText().toString().startsWith("Pro Version is purchased"));
        assertEquals(pro.getString(R.string.proversion_afterpurchase), ((TextView) pro.findViewById(R.id.textBenefits)).getText().toString());
        // A success alert is shown along with the changed texts.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("The pro version is purchased successfully."));
    }

    @Test
    public void planIndexChoosesItsSku() {
        PaidBilling store = PaidBilling.install();
        // No purchase update is sent, so each click only records the SKU launched.
        store.answerPurchases = false;
        IpInfoInAppPurchase pro = startPro();
        pro.findViewById(R.id.cardBuyPlan).performClick(); // plan 0 is chosen at start
        for (int card : new int[]{R.id.cardPrice3, R.id.cardPrice1, R.id.cardPrice}) {
            pro.findViewById(card).performClick();
            pro.findViewById(R.id.cardBuyPlan).performClick();
        }
        // Four launches: plan 0 at start, then cardPrice3, cardPrice1 and cardPrice in turn.
        assertEquals(Arrays.asList(SKU1, SKU12, SKU3, SKU1), store.launched);
    }

    @Test
    public void onlyAPurchasedUnacknowledgedPurchaseIsAcknowledgedAndAFailedAcknowledgementIsNoPro() throws Exception {
        PaidBilling store = PaidBilling.install();
        IpInfoInAppPurchase pro = startPro();
        pro.handlePurchase(PaidBilling.purchase(SKU1, Purchase.PurchaseState.PENDING, false)); // pending
        pro.handlePurchase(PaidBilling.purchase(SKU1, Purchase.PurchaseState.PURCHASED, true)); // already acknowledged
        shadowOf(Looper.getMainLooper()).idle();
        // Neither a pending nor an already acknowledged purchase is sent for acknowledgement, and
        // neither grants Pro.
        assertTrue(store.acknowledged.isEmpty());
        assertFalse(AppPref.getIsAdfree(pro));

        BillingClient.clientFactory = null; // the stand-in: acknowledgement fails
        IpInfoInAppPurchase unpaid = startPro();
        // Set to true first, so a false afterwards shows that a failed acknowledgement takes Pro
        // away, not merely that Pro was never granted.
        AppPref.setIsAdfree(unpaid, true);
        unpaid.handlePurchase(PaidBilling.purchase(SKU1, Purchase.PurchaseState.PURCHASED, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPref.getIsAdfree(unpaid));
    }

    /** A store that has the three plans and sells them: every answer OK, on the main thread. */
    static class PaidBilling extends BillingClient {
        /**
         * Every answer is posted here, so it arrives only when a test idles the main looper.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * SKUs passed to launchBillingFlow, in call order.
         */
        final List<String> launched = new ArrayList<>();
        /**
         * Purchase tokens passed to acknowledgePurchase, in call order.
         */
        final List<String> acknowledged = new ArrayList<>();
        /**
         * When false, launchBillingFlow records the SKU but no purchase update follows.
         */
        boolean answerPurchases = true;
        /**
         * The activity's purchase listener, caught by the factory in install().
         */
        PurchasesUpdatedListener listener;

        /**
         * Installs a factory that returns this one store for every client created and keeps the
         * listener each creator passes, so the last client created receives purchase updates.
         */
        static PaidBilling install() {
            PaidBilling store = new PaidBilling();
            BillingClient.clientFactory = (context, listener) -> {
                store.listener = listener;
                return store;
            };
            return store;
        }

        static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        }

        /**
         * Builds a purchase from JSON with an empty signature; the token is token- plus the SKU,
         * so tests can tell which plan was acknowledged. A JSON error becomes an AssertionError,
         * so callers need no throws clause.
         */
        static Purchase purchase(String sku, int state, boolean acknowledged) {
            try {
                return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                        + "\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged + "}", "");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void startConnection(BillingClientStateListener l) {
            // Setup always succeeds, one looper turn later.
            handler.post(() -> l.onBillingSetupFinished(ok()));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // The store reports nothing already owned.
            return new Purchase.PurchasesResult(ok(), new ArrayList<>());
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
            List<SkuDetails> plans = new ArrayList<>();
            // One plan per requested SKU, in request order, priced $1.00, $3.00 and $5.00 for i =
            // 0, 1 and 2.
            for (int i = 0; i < params.getSkusList().size(); i++) {
                try {
                    plans.add(new SkuDetails("{\"productId\":\"" + params.getSkusList().get(i) + "\",\"price\":\"$" + (i * 2 + 1)
                            + ".00\",\"description\":\"No ads\"}"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            handler.post(() -> l.onSkuDetailsResponse(ok(), plans));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            launched.add(params.getSku());
            if (answerPurchases) {
                // Answers the launch with a purchased, unacknowledged purchase of that SKU, as a
                // completed checkout would.
                handler.post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase(params.getSku(), Purchase.PurchaseState.PURCHASED, false))));
            }
            // The launch itself returns OK at once; the purchase arrives later through the
            // listener.
            return ok();
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
            acknowledged.add(params.getPurchaseToken());
            // Records the token before answering, so a test sees which purchases were sent even
            // before idling.
            handler.post(() -> l.onAcknowledgePurchaseResponse(ok()));
        }
    }
}
