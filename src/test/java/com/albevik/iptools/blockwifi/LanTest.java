package com.albevik.iptools.blockwifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.Activities.LanScanner;
import com.albevik.iptools.blockwifi.LanScanner.Host;
import com.albevik.iptools.blockwifi.LanScanner.ScanHostsAsyncTask;
import com.albevik.iptools.blockwifi.LanScanner.Wireless;
import com.albevik.iptools.blockwifi.Utility.ConnectivityReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

/**
 * LAN scanner and Wake-on-LAN. The Wi-Fi subnet is 127.0.0.0/30: only 127.0.0.1 (this
 * device) and 127.0.0.2 lie in it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanTest {

    /**
     * Column header row that arpFile puts ahead of the entries, so each temp table starts like the
     * system table with a header row before the data.
     */
    private static final String ARP_HEADER =
            "IP address       HW type     Flags       HW address            Mask     Device\n";

    private Application app;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private final String arpTable = ScanHostsAsyncTask.arpTable;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setMacAddress("00:02:b3:01:02:03");
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // A /30 mask leaves 2 host addresses, which is why the scan's progress dialog expects a
        // maximum of 2.
        dhcp.netmask = 0xfcffffff; // 255.255.255.252, first octet in the low byte
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        // Without a connected Wi-Fi network as the active network, the discover button only shows
        // a toast, as the toast test checks.
        setWifiConnected(true);
        // No scan may start unless the subnet is the loopback /30.
        Wireless wireless = new Wireless(app);
        assertEquals(0x7F000001, (int) wireless.getInternalWifiIpAddress(Integer.class));
        assertEquals(30, wireless.getInternalWifiSubnet());
    }

    @After
    public void tearDown() {
        // Resets the statics that the activity or the receiver sets; otherwise a listener from a
        // destroyed activity, or the false checkConnection left by the offline test, would reach
        // the next test.
        ConnectivityReceiver.connectivityReceiverListener = null;
        LanScanner.checkConnection = true;
        ScanHostsAsyncTask.arpTable = arpTable;
    }

    /**
     * Passing false leaves no active network at all (null), rather than a network in a
     * disconnected state.
     */
    private void setWifiConnected(boolean connected) {
        shadowOf(connectivityManager).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /**
     * Each pass advances the main looper by 20 ms so posted UI and progress updates run, then
     * sleeps so the background thread gets time; the test fails after 10 seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /**
     * Writes the header plus the given entry lines to a temp file removed on JVM exit; callers
     * store its path in ScanHostsAsyncTask.arpTable.
     */
    private static File arpFile(String lines) throws Exception {
        File file = File.createTempFile("arp", null);
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(ARP_HEADER + lines);
        }
        return file;
    }

    /**
     * Text of the first item of the current clip; it throws if nothing has been copied yet.
     */
    private String clip() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void discoverHostsListsHostsWithVendorsAndDetailsCopyAndShare() throws Exception {
        // A complete entry (flags 0x2) for the other address of the /30; the scan is expected to
        // show this MAC with the vendor XEROX CORPORATION.
        ScanHostsAsyncTask.arpTable = arpFile(
                "127.0.0.2        0x1         0x2         00:00:00:11:22:33     *        lo\n").getPath();
        LanScanner activity = Robolectric.buildActivity(LanScanner.class).setup().get();

        activity.findViewById(R.id.discoverHostsSend).performClick();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(2, progress.getMax());
        waitFor(() -> !progress.isShowing());
        assertEquals(2, progress.getProgress());

        final RecyclerView hostList = activity.findViewById(R.id.hostList);
        // Rows may appear after the dialog closes, so this waits separately for both RecyclerView
        // children.
        waitFor(() -> hostList.getChildCount() == 2);
        assertEquals("Discover Hosts (2)", text(activity.getWindow().getDecorView(), R.id.discoverHosts));
        View row = null;
        HashSet<String> rows = new HashSet<>();
        for (int i = 0; i < hostList.getChildCount(); i++) {
            View child = hostList.getChildAt(i);
            rows.add(text(child, R.id.hostIp) + " " + text(child, R.id.host_name));
            if (text(child, R.id.hostIp).equals("127.0.0.2")) {
                row = child;
            }
        }
        // the host that answered, and this device with the MAC Wi-Fi reports
        assertEquals(new HashSet<>(Arrays.asList("127.0.0.2 XEROX CORPORATION",
                Wireless.getInternalMobileIpAddress() + " Intel Corporation")), rows);

        row.findViewById(R.id.info_button).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        assertEquals("127.0.0.2", ((TextView) details.findViewById(R.id.ip)).getText().toString());
        assertEquals("00:00:00:11:22:33", ((TextView) details.findViewById(R.id.macid)).getText().toString());
        assertEquals("XEROX CORPORATION", ((TextView) details.findViewById(R.id.vendor)).getText().toString());
        details.findViewById(R.id.copy_ip_button).performClick();
        assertEquals("127.0.0.2", clip());
        details.findViewById(R.id.copy_macid_button).performClick();
        assertEquals("00:00:00:11:22:33", clip());
        details.findViewById(R.id.copy_vendor_button).performClick();
        assertEquals("XEROX CORPORATION", clip());
        // Copy-all joins the three labelled values with newlines; sharing must start with the same
        // text.
        String all = "IP: 127.0.0.2\nMAC ID: 00:00:00:11:22:33\nVendor: XEROX CORPORATION";
        details.findViewById(R.id.copy_all).performClick();
        assertEquals(all, clip());

        // Registers a text/plain ACTION_SEND handler with the shadow package manager, so the share
        // intent resolves to an activity and can be captured.
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = "com.example.share";
        share.activityInfo.name = "com.example.share.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
        details.findViewById(R.id.share_all).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Only a prefix is checked, so the shared text may carry more after the details.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(all));
    }

    @Test
    public void discoverHostsToastsWhileScanningWifiOffAndNotConnected() throws Exception {
        LanScanner activity = Robolectric.buildActivity(LanScanner.class).setup().get();
        View discover = activity.findViewById(R.id.discoverHostsSend);

        // The checks run in order: Wi-Fi off first, then Wi-Fi on with no connection, then a
        // second click while a scan is running.
        wifiManager.setWifiEnabled(false);
        discover.performClick();
        assertEquals("WiFi not Enabled", ShadowToast.getTextOfLatestToast());

        wifiManager.setWifiEnabled(true);
        setWifiConnected(false);
        discover.performClick();
        assertEquals("You're not connected to a WiFi network!", ShadowToast.getTextOfLatestToast());

        setWifiConnected(true);
        discover.performClick();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A second click while the first scan's dialog is still up must not start another scan.
        discover.performClick();
        assertEquals("Scanning is in progress", ShadowToast.getTextOfLatestToast());
        // Waiting here keeps the running scan from outliving this test.
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void lostConnectionShowsOfflineToast() {
        // Setting up the activity registers the connectivity listener; a broadcast with no active
        // network then counts as going offline.
        Robolectric.buildActivity(LanScanner.class).setup();
        setWifiConnected(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry! Not connected to internet", ShadowToast.getTextOfLatestToast());
        // The activity leaves the static false; tearDown sets it back to true.
        assertFalse(LanScanner.checkConnection);
    }

    /**
     * Blocks until a datagram arrives or the socket's timeout throws, and returns only the bytes
     * received.
     */
    private static byte[] receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        socket.receive(packet);
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    /**
     * Expected Wake-on-LAN magic packet: 6 bytes of 0xff, then the 6-byte MAC 16 times, 6 + 16 × 6
     * = 102 bytes.
     */
    private static byte[] magicPacket(byte... mac) {
        byte[] packet = new byte[102];
        Arrays.fill(packet, 0, 6, (byte) 0xff);
        for (int i = 6; i < 102; i += 6) {
            System.arraycopy(mac, 0, packet, i, 6);
        }
        return packet;
    }

    @Test
    public void longPressOnFoundHostWakesItOnLan() throws Exception {
        ScanHostsAsyncTask.arpTable = arpFile(
                "127.0.0.2        0x1         0x2         00:1a:2B:3c:4D:fe     *        lo\n").getPath();
        LanScanner activity = Robolectric.buildActivity(LanScanner.class).setup().get();
        activity.findViewById(R.id.discoverHostsSend).performClick();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        final RecyclerView hostList = activity.findViewById(R.id.hostList);
        waitFor(() -> !progress.isShowing() && hostList.getChildCount() == 2);
        View card = hostList.getChildAt(0);
        if (!text(card, R.id.hostIp).equals("127.0.0.2")) card = hostList.getChildAt(1);

        // Binds port 9 on the found host's address before the long press, so the packet has a
        // receiver; the 5-second timeout turns a missing packet into a failure instead of a hang.
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.2", 9))) {
            socket.setSoTimeout(5000);
            assertTrue(card.performLongClick());
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            // The long-press menu offers exactly one action.
            assertEquals(1, menu.getListView().getAdapter().getCount());
            assertEquals("Wake on LAN", menu.getListView().getAdapter().getItem(0).toString());
            shadowOf(menu).clickOnItem(0);
            assertArrayEquals(magicPacket((byte) 0x00, (byte) 0x1a, (byte) 0x2b, (byte) 0x3c, (byte) 0x4d, (byte) 0xfe),
                    receive(socket));
        }
    }

    // ---- the rules ----

    @Test
    public void wakeOnLanSendsNothingForMalformedMac() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 9))) {
            socket.setSoTimeout(5000);
            // Malformed MACs in turn: five octets, seven octets, a non-hex digit, a one-digit
            // octet, a trailing colon, no separators, empty.
            for (String mac : new String[]{"00:11:22:33:44", "00:11:22:33:44:55:66", "00:11:22:33:44:g5",
                    "00:11:22:33:44:5", "00:11:22:33:44:", "001122334455", ""}) {
                new Host("127.0.0.1", mac).wakeOnLan();
            }
            // A valid MAC is sent last, so any packet sent for a malformed one would arrive first
            // and fail the compare.
            new Host("127.0.0.1", "02:00:00:00:00:00").wakeOnLan();
            // the tasks run in order: the first packet is the valid one's
            assertArrayEquals(magicPacket((byte) 2, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0), receive(socket));
        }
    }

    @Test
    public void subnetRangeLeavesOutNetworkAndBroadcast() {
        // addressRange returns the first and last usable host as longs: for 127.0.0.x/30 the
        // network is .0 and the broadcast is .3, leaving .1 to .2, from either host address.
        assertArrayEquals(new long[]{0x7F000001L, 0x7F000002L}, ScanHostsAsyncTask.addressRange(0x7F000001, 30));
        assertArrayEquals(new long[]{0x7F000001L, 0x7F000002L}, ScanHostsAsyncTask.addressRange(0x7F000002, 30));
        // a first octet of 128 or more: a negative int
        assertArrayEquals(new long[]{0xC0A80101L, 0xC0A801FEL}, ScanHostsAsyncTask.addressRange(0xC0A80105, 24));
        assertArrayEquals(new long[]{0xAC100001L, 0xAC1FFFFEL}, ScanHostsAsyncTask.addressRange(0xAC10FF07, 12));
        // as many as the progress dialog expects
        long[] range = ScanHostsAsyncTask.addressRange(0xC0A80105, 22);
        // /22 leaves 10 host bits: 1024 − 2 = 1022 addresses between first and last inclusive.
        assertEquals(Math.pow(2, 10) - 2, range[1] - range[0] + 1, 0);
        // an unknown subnet (0) and /31, /32: nothing
        for (int cidr : new int[]{0, 31, 32}) {
            range = ScanHostsAsyncTask.addressRange(0x7F000001, cidr);
            // An empty range is signalled by a first address above the last.
            assertTrue(range[0] > range[1]);
        }
    }

    @Test
    public void arpTableGivesCompleteEntriesOnly() throws Exception {
        ScanHostsAsyncTask.arpTable = arpFile(
                "127.0.0.20       0x1         0x2         00:00:00:00:00:20     *        lo\n"
                        + "127.0.0.2        0x1         0x2         aa:bb:cc:dd:ee:02     *        lo\n"
                        + "127.0.0.3        0x1         0x0         00:00:00:00:00:00     *        lo\n"
                        + "127.0.0.4        0x1         0x0         aa:bb:cc:dd:ee:04     *        lo\n").getPath();
        assertEquals("aa:bb:cc:dd:ee:02", ScanHostsAsyncTask.getMacAddress("127.0.0.2"));
        // Incomplete, absent and unreadable entries all give the same fallback MAC.
        assertEquals("02:00:00:00:00:00", ScanHostsAsyncTask.getMacAddress("127.0.0.3"));
        assertEquals("02:00:00:00:00:00", ScanHostsAsyncTask.getMacAddress("127.0.0.4"));
        assertEquals("02:00:00:00:00:00", ScanHostsAsyncTask.getMacAddress("127.0.0.5"));
        // a table that cannot be read (Android 10 and later)
        ScanHostsAsyncTask.arpTable = "/nonexistent/arp";
        assertEquals("02:00:00:00:00:00", ScanHostsAsyncTask.getMacAddress("127.0.0.2"));
    }
}
