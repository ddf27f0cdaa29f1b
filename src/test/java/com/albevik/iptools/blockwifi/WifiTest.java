/*
 * Checks the Wi-Fi screens and helpers against one fixed radio state. setUp() grants location,
 * turns location and Wi-Fi on, and connects to one network through the shadowed WifiManager and
 * ConnectivityManager. It also supplies three scan results; each test then builds a screen through
 * controller or calls a helper directly. Screens refresh from a static scan timer whose work
 * crosses threads, so waitFor() alternates real sleeps with advancing the main looper until a
 * condition holds. tearDown() destroys the activity and stops the timer so none of it carries into
 * the next test.
 */
package com.albevik.iptools.blockwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.AnimationHandler;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.Activities.AccessPoints;
import com.albevik.iptools.blockwifi.Activities.WiFiStrength;
import com.albevik.iptools.blockwifi.Activities.Wifi_Signal_Activity;
import com.albevik.iptools.blockwifi.LanScanner.Wireless;
import com.albevik.iptools.blockwifi.Utility.Utils;
import com.albevik.iptools.blockwifi.Utility.WiFiUtil;
import com.albevik.iptools.blockwifi.Utility.WifiDataCollection;
import com.albevik.iptools.blockwifi.scanner.TimerTask;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    private Application app;
    private WifiManager wifiManager;
    /**
     * Set by each screen test so tearDown() can pause, stop and destroy that activity; null in
     * helper-only tests.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Location must be on, or the strength screen asks for it, as
        // strengthScreenAsksForLocationWhenItIsOff shows.
        setLocation(true);
        shadowOf(wifiManager).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        // connected to "Office", 00:00:0C (Cisco) on 5180 MHz, 127.0.1.2 in a /30
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf(info).setBSSID("00:00:0c:aa:bb:cc");
        // -70 dBm for the connected network, the same level its scan result carries.
        shadowOf(info).setRssi(-70);
        shadowOf(info).setLinkSpeed(144);
        shadowOf(info).setFrequency(5180);
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{127, 0, 1, 2}));
        shadowOf(wifiManager).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as the active, connected network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Three networks in the order Cafe, Office, Home; Office repeats the connected BSSID and
        // is the only 40 MHz one, centred on 5190 MHz.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scanResult("Cafe", "02:11:22:33:44:55", "[ESS]", -80, 2412, 0, 0),
                scanResult("Office", "00:00:0c:aa:bb:cc", "[WPA2-EAP-CCMP][ESS]", -70, 5180, ScanResult.CHANNEL_WIDTH_40MHZ, 5190),
                scanResult("Home", "f4:f2:6d:11:22:33", "[WPA2-PSK-CCMP][ESS]", -50, 2437, 0, 0)));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (TimerTask.isTimerRunning()) {
            TimerTask.stopTimer();
        }
    }

    /**
     * ShadowScanResult.newInstance takes no width or centre, so the public fields are set
     * afterwards; width 0 is ScanResult.CHANNEL_WIDTH_20MHZ.
     */
    private static ScanResult scanResult(String ssid, String bssid, String caps, int level, int frequency, int width, int centerFreq0) {
        ScanResult result = ShadowScanResult.newInstance(ssid, bssid, caps, level, frequency);
        result.channelWidth = width;
        result.centerFreq0 = centerFreq0;
        return result;
    }

    private void setLocation(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the overall switch and each provider are set, so a screen sees location on or off
        // whichever it checks.
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** Lets the scan timer's thread run and the main looper deliver what it posts. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 50 ms, about 12.5 s, which covers one 10 s tick of the timer; the
        // sleep lets the timer's thread run, and idleFor moves the looper clock on and runs what
        // is due.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more so a timeout fails with a message.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void wifiInfoShowsTheConnectionAndNaAfterADisconnect() throws Exception {
        controller = Robolectric.buildActivity(Wifi_Signal_Activity.class).setup();
        View root = ((android.app.Activity) controller.get()).getWindow().getDecorView();
        assertEquals("Office", text(root, R.id.tv_wifi_ssid));
        assertEquals("-70dbm", text(root, R.id.textStatus));
        assertEquals("144 Mbps", text(root, R.id.textSpeed));
        assertEquals("127.0.1.2", text(root, R.id.textip));
        // The BSSID is shown in capitals.
        assertEquals("00:00:0C:AA:BB:CC", text(root, R.id.textmac));
        assertEquals("5180 MHz", text(root, R.id.textfre));
        // 5180 MHz is channel 36, as channelByFrequency also expects.
        assertEquals("36", text(root, R.id.textchannel));
        assertEquals("60 %", text(root, R.id.wifiprogress));
        // each resume starts the progress animation that the pause before it ended
        controller.pause().resume();
        // Counted after one pause and resume; a second round must leave the count unchanged, which
        // fails if a resume adds an animation the pause before it did not end.
        int animations = AnimationHandler.getAnimationCount();
        controller.pause().resume();
        assertEquals(animations, AnimationHandler.getAnimationCount());
        // a rise of the signal shows at the timer's next tick, 10 s on, laid out whole
        WifiInfo info = wifiManager.getConnectionInfo();
        shadowOf(info).setRssi(-50);
        shadowOf(wifiManager).setConnectionInfo(info);
        TextView progress = root.findViewById(R.id.wifiprogress);
        waitFor(() -> progress.getLayout() != null && "95 %".contentEquals(progress.getLayout().getText()));

        // EXTRA_NO_CONNECTIVITY set to true reports the connection lost; idle() delivers the
        // broadcast to the screen's receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.textStatus, R.id.textSpeed, R.id.textip, R.id.textmac, R.id.textfre, R.id.textchannel}) {
            assertEquals("N/A", text(root, id));
        }
        // The SSID line is hidden instead of being set to N/A.
        assertEquals(View.GONE, root.findViewById(R.id.tv_wifi_ssid).getVisibility());
    }

    @Test
    public void accessPointsListTheNetworksOfTheScanChain() throws Exception {
        controller = Robolectric.buildActivity(AccessPoints.class).setup();
        AccessPoints activity = (AccessPoints) controller.get();
        RecyclerView list = activity.findViewById(R.id.accessPointList);
        // the timer's first tick starts a scan; its broadcast reaches WifiScanner, which posts on EventBus
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Measured and laid out by hand so the RecyclerView creates and binds row views for
        // getChildAt().
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);

        // Rows are expected as Home, Office, Cafe, which is strongest level first and also the
        // reverse of the scan order.
        View home = list.getChildAt(0);
        assertEquals("Home", text(home, R.id.ssidname));
        assertEquals("(f4:f2:6d:11:22:33)", text(home, R.id.bssidname));
        assertEquals("6", text(home, R.id.channel));
        assertEquals("2437MHz", text(home, R.id.centerfreq));
        // The range is the centre frequency plus and minus half the 20 MHz width: 2437 - 10 to
        // 2437 + 10.
        assertEquals("2427 - 2447", text(home, R.id.rangeoffrequency));
        assertEquals("(MHZ_20)", text(home, R.id.widthofwifi));
        assertEquals("3.09m", text(home, R.id.distance));
        // The vendor name from the MAC lookup, cut to its first ten characters: TP-LINK
        // TECHNOLOGIES CO.,LTD. becomes TP-LINK TE.
        assertEquals("TP-LINK TE", text(home, R.id.routername));
        assertEquals("-50dbm", text(home, R.id.level));
        assertEquals("[WPA2-PSK-CCMP][ESS]", text(home, R.id.security));

        View office = list.getChildAt(1);
        // Primary channel 36 from 5180 MHz, with channel 38 of the 5190 MHz centre in brackets;
        // the range below is 5190 plus and minus 20 for 40 MHz.
        assertEquals("36(38)", text(office, R.id.channel));
        assertEquals("5170 - 5210", text(office, R.id.rangeoffrequency));
        assertEquals("(MHZ_40)", text(office, R.id.widthofwifi));
        assertEquals("Cisco Syst", text(office, R.id.routername));

        assertEquals("Cafe", text(list.getChildAt(2), R.id.ssidname));
        // Its BSSID has no vendor entry, as vendorLookupHitAndMiss shows, so the name is empty.
        assertEquals("", text(list.getChildAt(2), R.id.routername));
    }

    @Test
    public void strengthGaugePreselectsTheConnectedNetworkAndFollowsTheChosenOne() throws Exception {
        controller = Robolectric.buildActivity(WiFiStrength.class).setup();
        WiFiStrength activity = (WiFiStrength) controller.get();
        Spinner spinner = activity.findViewById(R.id.ssidspineer);
        View gauge = activity.findViewById(R.id.speedView);
        // The spinner fills once the first scan arrives, one entry per network.
        waitFor(() -> spinner.getCount() == 3);
        // The connected network is chosen at start, and the gauge's content description reports
        // its level.
        assertEquals("Office", spinner.getSelectedItem());
        assertEquals("-70 Dbm", gauge.getContentDescription());

        spinner.setSelection(2);
        // Gives the posted selection callback time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Cafe", spinner.getSelectedItem());
        assertEquals("-80 Dbm", gauge.getContentDescription());

        // pause stops the scan timer; a later scan still moves the gauge to the chosen network's level
        shadowOf(activity).clickMenuItem(R.id.push);
        assertFalse(TimerTask.isTimerRunning());
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scanResult("Cafe", "02:11:22:33:44:55", "[ESS]", -60, 2412, 0, 0),
                scanResult("Home", "f4:f2:6d:11:22:33", "[ESS]", -50, 2437, 0, 0)));
        // Starts a scan directly while the timer is stopped; its results still reach the screen.
        TimerTask.setupScan(app);
        waitFor(() -> "-60 Dbm".equals(gauge.getContentDescription()));
        shadowOf(activity).clickMenuItem(R.id.play);
        // play restarts the static timer.
        assertTrue(TimerTask.isTimerRunning());
    }

    @Test
    public void strengthScreenAsksForLocationWhenItIsOff() {
        setLocation(false);
        controller = Robolectric.buildActivity(WiFiStrength.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK opens the system location settings; the intent is read from the application's record
        // of started activities.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel finishes the screen.
        assertTrue(((android.app.Activity) controller.get()).isFinishing());
    }

    @Test
    public void ssidQuotesIpByteOrderAndSubnetSize() throws Exception {
        Wireless wireless = new Wireless(app);
        // WifiInfo returns the SSID in quotes, and both helpers strip them.
        assertEquals("\"Office\"", wifiManager.getConnectionInfo().getSSID());
        assertEquals("Office", wireless.getSSID());
        assertEquals("Office", WiFiUtil.getConnectedSsid(app));
        assertTrue(wireless.isConnectedWifi());

        // WifiInfo keeps the first octet in the low byte
        assertEquals("127.0.1.2", Utils.long2ip(wifiManager.getConnectionInfo().getIpAddress()));
        // Low byte first: 0xC800000A has 0x0A = 10 in its low byte and 0xC8 = 200 in its high
        // byte, giving 10.0.0.200.
        assertEquals("10.0.0.200", Utils.long2ip(0xC800000A));
        // As an Integer the address is in the usual order, first octet high: 0x7F000102 is
        // 127.0.1.2.
        assertEquals(Integer.valueOf(0x7F000102), wireless.getInternalWifiIpAddress(Integer.class));
        assertEquals("127.0.1.2", wireless.getInternalWifiIpAddress(String.class));

        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = 0xFCFFFFFF; // 255.255.255.252, first octet in the low byte
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        // 0xFC = 252 has six set bits; with the three 0xFF bytes that is 24 + 6 = 30 prefix bits,
        // leaving 2^2 - 2 = 2 hosts once the network and broadcast addresses are dropped.
        assertEquals(30, wireless.getInternalWifiSubnet());
        assertEquals(2, wireless.getNumberOfHostsInWifiSubnet());
        dhcp.netmask = 0x00FFFFFF;
        // A /24 mask leaves 2^8 - 2 = 254 hosts.
        assertEquals(254, wireless.getNumberOfHostsInWifiSubnet());
    }

    @Test
    public void channelByFrequency() {
        assertEquals(1, WiFiUtil.getChannelByFrequency(2412));
        assertEquals(13, WiFiUtil.getChannelByFrequency(2472));
        // 2484 MHz is the lone channel 14 of the 2.4 GHz band.
        assertEquals(14, WiFiUtil.getChannelByFrequency(2484));
        assertEquals(36, WiFiUtil.getChannelByFrequency(5180));
        assertEquals(165, WiFiUtil.getChannelByFrequency(5825));
        // 5955 MHz is channel 1 of the 6 GHz band, so the same number comes back for two bands.
        assertEquals(1, WiFiUtil.getChannelByFrequency(5955));
        // 3000 MHz lies in no Wi-Fi band and gives -1.
        assertEquals(-1, WiFiUtil.getChannelByFrequency(3000));
    }

    @Test
    public void vendorLookupHitAndMiss() throws Exception {
        // A hit returns the whole vendor name, which the access point list cuts to ten characters.
        assertEquals("TP-LINK TECHNOLOGIES CO.,LTD.", WifiDataCollection.getMacVendor("f4:f2:6d:11:22:33", app));
        // A miss returns an empty string, not null.
        assertEquals("", WifiDataCollection.getMacVendor("02:11:22:33:44:55", app));
    }
}
