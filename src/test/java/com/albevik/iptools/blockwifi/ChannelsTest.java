/*
 * Robolectric tests that drive the channel rating, channel graph, country channel and country
 * setting screens against a faked Wi-Fi manager, and that also check the channel classes directly.
 * setUp fakes a connection to "Home" with both location providers off. Each screen test seeds scan
 * results, then opens activities through start, which records their controllers so tearDown can
 * destroy them and stop the shared scan timer. Screens fill in only after scan results arrive, so
 * tests wait with await or push a results broadcast with rescan.
 */
package com.albevik.iptools.blockwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.Activities.ChannelGraph;
import com.albevik.iptools.blockwifi.Activities.ChannelRating;
import com.albevik.iptools.blockwifi.Activities.CountrySetting;
import com.albevik.iptools.blockwifi.Activities.CountryWiseChannel;
import com.albevik.iptools.blockwifi.LanScanner.Wireless;
import com.albevik.iptools.blockwifi.Utility.ChanelRateCalculation;
import com.albevik.iptools.blockwifi.Utility.ListofCountryPrefrence;
import com.albevik.iptools.blockwifi.Wifianalyzer.Band_of_Wifi;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannel;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannelCountry;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannels;
import com.albevik.iptools.blockwifi.models.ChannelAPCount;
import com.albevik.iptools.blockwifi.models.ScanModel;
import com.albevik.iptools.blockwifi.models.WiFiWidth;
import com.albevik.iptools.blockwifi.scanner.TimerTask;
import com.albevik.iptools.blockwifi.scanner.WifiScanner;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The runner supplies Android framework classes on the JVM, so WifiManager, LocationManager and
 * dialogs can be set up and inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private Application app;
    private WifiManager wifiManager;
    /**
     * Holds every activity opened through start, so tearDown can take each one down; without this,
     * activities from one test would outlive it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The location permissions are granted before any activity starts, so the screens get past
        // their permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        wifiManager.setWifiEnabled(true);
        // The connected network. Its SSID and BSSID match the "Home" scan results, link speed 72
        // later shows as "72Mbps", and 2437 MHz is 2.4 GHz channel 6, since (2437 - 2407) / 5 = 6.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("00:00:0c:11:22:33");
        shadowOf(info).setRssi(-50);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setFrequency(2437);
        shadowOf(wifiManager).setConnectionInfo(info);
        // both location providers off: the channel screens ask for location
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @After
    public void tearDown() {
        // The steps take each activity back down from the resumed state that setup left it in, in
        // lifecycle order.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // TimerTask's running state is static and so outlives a test. Stopping it here gives the
        // next test's isTimerRunning checks a clean start.
        if (TimerTask.isTimerRunning()) {
            TimerTask.stopTimer();
        }
    }

    /**
     * width is one of the ScanResult.CHANNEL_WIDTH_* constants. centerFreq0 is the centre of a
     * wider channel, and callers pass 0 for 20 MHz networks.
     */
    private static ScanResult scanResult(String ssid, String bssid, int level, int frequency, int width, int centerFreq0) {
        ScanResult result = ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK-CCMP][ESS]", level, frequency);
        result.channelWidth = width;
        result.centerFreq0 = centerFreq0;
        return result;
    }

    private <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume. The idle afterwards runs
        // whatever those steps posted to the main thread.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs every message queued on the main looper, including posted broadcasts and layout
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the scan timer's work (WifiManager.startScan posts the results broadcast). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Tries up to 200 times, 25 ms apart, which allows about 5 seconds. Each try idles first,
        // because the results broadcast is delivered on the main thread. If the condition never
        // holds, the test fails.
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("scan results never arrived");
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The cast assumes the id names a TextView; a missing id gives a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Because setUp turned both location providers off, the screen is expected to show a dialog
     * whose ok and cancel views are text views.
     */
    private static void assertLocationDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.ok) instanceof TextView);
        assertTrue(dialog.findViewById(R.id.cancel) instanceof TextView);
    }

    /**
     * This must be called while the scan timer runs. Pressing push stops the timer and swaps the
     * visible item to play; pressing play restarts the timer and swaps back.
     */
    private static void assertPlayPause(Activity activity) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.push).isVisible());
        assertFalse(menu.findItem(R.id.play).isVisible());
        menu.performIdentifierAction(R.id.push, 0);
        assertFalse(TimerTask.isTimerRunning());
        assertTrue(menu.findItem(R.id.play).isVisible());
        menu.performIdentifierAction(R.id.play, 0);
        assertTrue(TimerTask.isTimerRunning());
        assertTrue(menu.findItem(R.id.push).isVisible());
    }

    @Test
    public void channelRatingRatesChannelsOfBothBandsAndShowsTheConnectedNetwork() throws Exception {
        // Home is on channel 6 and strong, Near is on channel 1 and weak, and Five is 80 MHz wide
        // in the 5 GHz band.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scanResult("Home", "00:00:0c:11:22:33", -50, 2437, ScanResult.CHANNEL_WIDTH_20MHZ, 0),
                scanResult("Near", "02:00:00:00:00:01", -85, 2412, ScanResult.CHANNEL_WIDTH_20MHZ, 0),
                scanResult("Five", "02:00:00:00:00:02", -60, 5240, ScanResult.CHANNEL_WIDTH_80MHZ, 5210),
                // a hidden network, whose empty name is part of every name, is not the connected one
                scanResult("", "02:00:00:00:00:03", -90, 2462, ScanResult.CHANNEL_WIDTH_20MHZ, 0)));
        ChannelRating activity = start(ChannelRating.class);
        assertLocationDialog();
        assertTrue(TimerTask.isTimerRunning());
        View progress = activity.findViewById(R.id.progresslayout);
        // The progress layout is gone once the first scan results have been shown.
        await(() -> progress.getVisibility() == View.GONE);

        assertEquals("Home", text(activity, R.id.ssidname));
        assertEquals("6", text(activity, R.id.channel));
        assertEquals("72Mbps", text(activity, R.id.linkspeed));
        // US: channels 1-11; Home (strong) covers 4-8, Near (weak) covers 1-3
        assertEquals("9, 10, 11, 1, 2, 3", text(activity, R.id.bestchannel));
        RecyclerView list = activity.findViewById(R.id.chanelView);
        // One row per US 2.4 GHz channel, 1 to 11.
        assertEquals(11, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", text(first, R.id.channel));
        // Channel 1 has one access point, Near, and that weak network gives it a rating of 4.
        assertEquals("1", text(first, R.id.accesspoint));
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.ratting)).getRating(), 0f);

        activity.findViewById(R.id.gh5).performClick();
        idle();
        // After switching band, the list holds the 25 US 5 GHz channels, the same 25 the country
        // screen lists.
        assertEquals(25, list.getAdapter().getItemCount());
        // Five (80 MHz on channel 48, centre 5210) spans 5170-5250: channels 36-48 are crowded
        assertTrue(text(activity, R.id.bestchannel).startsWith("52, 56, 60, 64, 100, "));
        // The best-channel text is cut short and ends with "..." when there are more channels than
        // it shows.
        assertTrue(text(activity, R.id.bestchannel).endsWith("..."));
        View row36 = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("36", text(row36, R.id.channel));
        assertEquals("1", text(row36, R.id.accesspoint));
        // The strong Five network covering channel 36 lowers its rating to 2.
        assertEquals(2f, ((RatingBar) row36.findViewById(R.id.ratting)).getRating(), 0f);

        // This comes last because it toggles the scan timer.
        assertPlayPause(activity);
    }

    private static GraphView graph(Activity activity) {
        // The screen places its GraphView as the first child of graphframe.
        return (GraphView) ((FrameLayout) activity.findViewById(R.id.graphframe)).getChildAt(0);
    }

    private static List<String> titles(GraphView graph) {
        List<String> titles = new ArrayList<>();
        for (Series<?> series : graph.getSeries()) {
            titles.add(series.getTitle());
        }
        return titles;
    }

    private void rescan() {
        // Sends the results broadcast directly, so the screen redraws from the fixed scan results
        // without waiting for the timer.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void channelGraphDrawsOneSeriesPerNetworkOfTheShownRangeAndATapOpensItsDetails() throws Exception {
        // Each network sits in a different graph range: Alpha on channel 1 and Home on channel 13
        // in 2.4 GHz, Low at 36-64, Mid at 100-144 and High at 149-165.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scanResult("Alpha", "02:00:00:00:00:01", -50, 2412, ScanResult.CHANNEL_WIDTH_20MHZ, 0),
                scanResult("Home", "00:00:0c:11:22:33", -60, 2472, ScanResult.CHANNEL_WIDTH_20MHZ, 0),
                scanResult("Low", "02:00:00:00:00:02", -55, 5180, ScanResult.CHANNEL_WIDTH_40MHZ, 5190),
                scanResult("Mid", "02:00:00:00:00:03", -65, 5500, ScanResult.CHANNEL_WIDTH_20MHZ, 0),
                scanResult("High", "02:00:00:00:00:04", -70, 5745, ScanResult.CHANNEL_WIDTH_20MHZ, 0)));
        ChannelGraph activity = start(ChannelGraph.class);
        assertLocationDialog();
        await(() -> graph(activity).getSeries().size() > 0);
        // The 2.4 GHz range is shown first, so only its two networks get a series.
        assertEquals(Arrays.asList("Alpha", "Home"), titles(graph(activity)));
        // The WifiInfo reports 2437 MHz, but 13 matches Home's scan result at 2472 MHz. So the
        // channel shown comes from the matching scan result.
        assertEquals("13", text(activity, R.id.channel));

        // tap on the peak of Home's curve (2472 MHz, -60 dBm)
        GraphView graph = graph(activity);
        // Drawing once lays out the graph's content area and viewport, which the tap coordinates
        // are then computed from.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        double minX = graph.getViewport().getMinX(false), maxX = graph.getViewport().getMaxX(false);
        // This maps 2472 MHz linearly from the viewport's x range onto the content width.
        float x = (float) (graph.getGraphContentLeft() + (2472 - minX) / (maxX - minX) * graph.getGraphContentWidth());
        // The y axis runs down from -20 dBm across 80 dBm, so -60 dBm lands at (-20 + 60) / 80 =
        // 0.5, halfway down the content.
        float y = (float) (graph.getGraphContentTop() + (-20 - -60) / 80.0 * graph.getGraphContentHeight());
        tap(graph, x, y);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        assertEquals("Home", ((TextView) details.findViewById(R.id.ssidname)).getText().toString());
        // The details dialog shows the tapped network's centre frequency.
        assertEquals("2472MHz", ((TextView) details.findViewById(R.id.centerfreq)).getText().toString());
        idle();
        // laid out with room for the details (300dp), not as narrow as its OK button
        View card = (View) details.findViewById(R.id.okbtn).getParent();
        assertEquals(300 * app.getResources().getDisplayMetrics().density, card.getWidth(), 1);
        // The OK button closes the details dialog.
        details.findViewById(R.id.okbtn).performClick();
        assertFalse(details.isShowing());

        Spinner ranges = activity.findViewById(R.id.chanelof5ghz);
        // The 5 GHz range spinner is hidden while the 2.4 GHz band is shown.
        assertEquals(View.INVISIBLE, ranges.getVisibility());
        activity.findViewById(R.id.gh5).performClick();
        rescan();
        assertEquals(View.VISIBLE, ranges.getVisibility());
        // The first 5 GHz range, 36-64, holds only Low.
        assertEquals(Arrays.asList("Low"), titles(graph(activity)));
        String[] expected = {"Low", "Mid", "High"};
        // Index 0 was checked just above. Selecting ranges 1 and 2 and rescanning should leave
        // only Mid (channel 100) and then High (channel 149).
        for (int i = 1; i < 3; i++) {
            ranges.setSelection(i);
            idle();
            rescan();
            assertEquals(Arrays.asList(expected[i]), titles(graph(activity)));
        }
        activity.findViewById(R.id.gh2).performClick();
        rescan();
        // Switching back to 2.4 GHz restores the first pair of series.
        assertEquals(Arrays.asList("Alpha", "Home"), titles(graph(activity)));

        assertPlayPause(activity);
    }

    private static String countryRow(Activity activity, int id) {
        // The screen lists only the chosen country, so the list must have exactly one row.
        RecyclerView list = activity.findViewById(R.id.availablechanelView);
        assertEquals(1, list.getAdapter().getItemCount());
        return text(list.findViewHolderForAdapterPosition(0).itemView, id);
    }

    @Test
    public void countryChannelsShowTheDefaultCountrysChannels() {
        CountryWiseChannel activity = start(CountryWiseChannel.class);
        // With no country chosen in this test, the screen falls back to US.
        assertEquals("US-United States", countryRow(activity, R.id.countryDetails));
        assertEquals("1,2,3,4,5,6,7,8,9,10,11", countryRow(activity, R.id.chanelof2ghz));
        // The 25 US 5 GHz channels, spread over the three graph ranges.
        assertEquals("36,40,44,48,52,56,60,64,100,104,108,112,116,120,124,128,132,136,140,144,149,153,157,161,165",
                countryRow(activity, R.id.chanelof5ghz));
    }

    @Test
    public void countryChosenInSettingsDecidesTheChannelsShown() {
        FragmentActivity settings = start(CountrySetting.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settingsframe);
        ListofCountryPrefrence country = fragment.findPreference(app.getString(R.string.KEY_COUNTRY_CODE));
        // The preference starts at US, and its summary shows the country's name.
        assertEquals("US", country.getValue());
        assertEquals("United States", country.getSummary().toString());

        country.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // The test looks up JP's index so the click lands on Japan whatever order the choices are
        // in.
        int japan = country.findIndexOfValue("JP");
        assertEquals("Japan", choices.getAdapter().getItem(japan).toString());
        choices.performItemClick(choices.getAdapter().getView(japan, null, choices), japan, japan);
        idle();
        // The choice is stored under "country_code" in the default preferences, which is where a
        // newly started channel screen reads it from.
        assertEquals("JP", PreferenceManager.getDefaultSharedPreferences(app).getString("country_code", null));
        assertEquals("Japan", country.getSummary().toString());

        CountryWiseChannel channels = start(CountryWiseChannel.class);
        assertEquals("JP-Japan", countryRow(channels, R.id.countryDetails));
        // Japan adds channel 14 in 2.4 GHz and lacks 149-165 in 5 GHz.
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,13,14", countryRow(channels, R.id.chanelof2ghz));
        assertEquals("36,40,44,48,52,56,60,64,100,104,108,112,116,120,124,128,132,136,140,144",
                countryRow(channels, R.id.chanelof5ghz));
    }

    private static ScanModel scan(int frequency, int centerFrequency, WiFiWidth width, int level) {
        // The name, address and capability string are fixed; only frequency, centre, width and
        // level vary between calls.
        return new ScanModel("n", "02:00:00:00:00:00", frequency, centerFrequency, width, "[ESS]", level, false, "");
    }

    @Test
    public void channelByFrequencyHoldsUpToTheBandEdges() {
        WiFiChannels ghz2 = Band_of_Wifi.GHZ2.getWiFiChannels();
        WiFiChannels ghz5 = Band_of_Wifi.GHZ5.getWiFiChannels();
        // Both band limits count as inside: 2400-2499 and 5150-5895.
        assertFalse(ghz2.isInRange(2399));
        assertTrue(ghz2.isInRange(2400) && ghz2.isInRange(2499));
        assertFalse(ghz2.isInRange(2500));
        assertFalse(ghz5.isInRange(5149));
        assertTrue(ghz5.isInRange(5150) && ghz5.isInRange(5895));
        assertFalse(ghz5.isInRange(5896));
        // These values exercise the nearest-channel rule. At 2482, channel 14 (2484) is 2 away and
        // 13 (2472) is 10 away, so 14 wins. At 5150, channel 32 (5160) is 10 away and 33 (5165) is
        // 15 away, so 32 wins. At 5895, 177 (5885) is nearest.
        int[][] expected = {{2400, 1}, {2412, 1}, {2472, 13}, {2482, 14}, {2484, 14}, {2499, 14},
                {5150, 32}, {5180, 36}, {5210, 42}, {5825, 165}, {5895, 177}};
        for (int[] frequencyChannel : expected) {
            // Frequencies below 3000 MHz are expected in 2.4 GHz, and the scan's own band must
            // agree.
            Band_of_Wifi band = frequencyChannel[0] < 3000 ? Band_of_Wifi.GHZ2 : Band_of_Wifi.GHZ5;
            assertEquals(band, scan(frequencyChannel[0], frequencyChannel[0], WiFiWidth.MHZ_20, -60).wifiBand());
            WiFiChannel channel = band.getWiFiChannels().getWiFiChannelByFrequency(frequencyChannel[0]);
            assertEquals("at " + frequencyChannel[0], frequencyChannel[1], channel.getChannel());
        }
        // The label is the primary channel followed by the centre channel: 5180 gives 36 and 5210
        // gives 42; in the next check, 2422 gives 3.
        assertEquals("36(42)", scan(5180, 5210, WiFiWidth.MHZ_80, -60).getChannelofWifi());
        assertEquals("1(3)", scan(2412, 2422, WiFiWidth.MHZ_40, -60).getChannelofWifi());
        // the graph's ranges, in the order of Constains.GRAPH_*
        WiFiChannel[][] pairs = {{ghz2.getWiFiChannelPairs().get(0).first, ghz2.getWiFiChannelPairs().get(0).second},
                {ghz5.getWiFiChannelPairs().get(0).first, ghz5.getWiFiChannelPairs().get(0).second},
                {ghz5.getWiFiChannelPairs().get(1).first, ghz5.getWiFiChannelPairs().get(1).second},
                {ghz5.getWiFiChannelPairs().get(2).first, ghz5.getWiFiChannelPairs().get(2).second}};
        int[][] pairChannels = {{1, 14}, {36, 64}, {100, 144}, {149, 165}};
        for (int i = 0; i < pairs.length; i++) {
            assertEquals(pairChannels[i][0], pairs[i][0].getChannel());
            assertEquals(pairChannels[i][1], pairs[i][1].getChannel());
        }
        // The last 2.4 GHz channel is the one off the grid: 2484 rather than 2407 + 5 * 14 = 2477.
        assertEquals(2484, pairs[0][1].getFrequency());
    }

    @Test
    public void countriesExcludeChannelsInBothBands() {
        // GB has every 2.4 GHz channel up to 13 and all 25 5 GHz channels, while CA shares the US
        // limit of 1 to 11.
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13]", WiFiChannelCountry.get("GB").getChannelsGHZ2().toString());
        assertEquals(25, WiFiChannelCountry.get("GB").getChannelsGHZ5().size());
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11]", WiFiChannelCountry.get("CA").getChannelsGHZ2().toString());
        assertFalse(WiFiChannelCountry.get("AU").getChannelsGHZ5().contains(124));
        assertTrue(WiFiChannelCountry.get("AU").getChannelsGHZ5().contains(132));
        assertEquals("[36, 40, 44, 48, 52, 56, 60, 64]", WiFiChannelCountry.get("IL").getChannelsGHZ5().toString());
        // CN has the 8 channels 36-64 followed by the 149 range, so index 7 is 64 and index 8 is
        // 149 at 5000 + 5 * 149 = 5745 MHz.
        List<WiFiChannel> cn = Band_of_Wifi.GHZ5.getWiFiChannels().getAvailableChannels("CN");
        assertEquals(13, cn.size());
        assertEquals(64, cn.get(7).getChannel());
        assertEquals(5745, cn.get(8).getFrequency());
        // getAll builds one entry per ISO country code.
        assertEquals(Locale.getISOCountries().length, WiFiChannelCountry.getAll().size());
    }

    @Test
    public void scannerReadsTheWidthByOrdinal() {
        // Width 320 MHz has no WiFiWidth of its own and comes back as MHZ_20. For 80+80 MHz the
        // half width is 40, half of one 80 MHz segment.
        WifiScanner scanner = new WifiScanner(app, new Wireless(app));
        int[] widths = {ScanResult.CHANNEL_WIDTH_20MHZ, ScanResult.CHANNEL_WIDTH_40MHZ, ScanResult.CHANNEL_WIDTH_80MHZ,
                ScanResult.CHANNEL_WIDTH_160MHZ, ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ, ScanResult.CHANNEL_WIDTH_320MHZ};
        WiFiWidth[] expected = {WiFiWidth.MHZ_20, WiFiWidth.MHZ_40, WiFiWidth.MHZ_80, WiFiWidth.MHZ_160,
                WiFiWidth.MHZ_80_PLUS, WiFiWidth.MHZ_20};
        int[] halves = {10, 20, 40, 80, 40, 10};
        for (int i = 0; i < widths.length; i++) {
            WiFiWidth width = scanner.getWiFiWidth(scanResult("w", "02:00:00:00:00:00", -60, 5180, widths[i], 5210));
            assertEquals(expected[i], width);
            assertEquals(halves[i], width.getFrequencyWidthHalf());
        }
    }

    @Test
    public void bestChannelsAreWeakestFirstThenLeastCrowded() {
        ChanelRateCalculation rating = new ChanelRateCalculation();
        // The networks are 20 MHz wide: channel 36 at -90, 40 at -80, 44 at -50, and two on 48 at
        // -90 and -95 dBm.
        rating.setWiFiDetails(Arrays.asList(
                scan(5180, 5180, WiFiWidth.MHZ_20, -90),
                scan(5200, 5200, WiFiWidth.MHZ_20, -80),
                scan(5220, 5220, WiFiWidth.MHZ_20, -50),
                scan(5240, 5240, WiFiWidth.MHZ_20, -90),
                scan(5240, 5240, WiFiWidth.MHZ_20, -95)));
        List<Integer> order = new ArrayList<>();
        for (ChannelAPCount count : rating.getBestChannels(Band_of_Wifi.GHZ5.getWiFiChannels().getAvailableChannels("IL"))) {
            order.add(count.getWiFiChannel().getChannel());
        }
        // Channels 52-64 have no networks and keep their given order. Channel 36 beats 48 at equal
        // strongest strength (-90) with one network instead of two, and 40 comes last as the
        // strongest still rated best. Channel 44 at -50 is too strong to be listed.
        assertEquals(Arrays.asList(52, 56, 60, 64, 36, 48, 40), order);
    }
}
