/*
 * Exercises the Ping and TraceRoute screens, the UdpTrace runner, ping-based hop parsing, the
 * numeric input filter and the per-screen host history in MyUtility, with every target on
 * loopback. Ping and trace runs happen off the main thread; waitUntil idles the main looper until
 * the screen's run button shows again. The @Before/@After pair creates and removes the traceroute
 * install folder, so tests can install the program or write a shell script at that path. UdpTrace
 * reports each status/action pair through a callback into events, which the tests read in call
 * order.
 */
package com.albevik.iptools.blockwifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.Activities.Ping;
import com.albevik.iptools.blockwifi.Activities.TraceRoute;
import com.albevik.iptools.blockwifi.Traceroute.AsnLookup;
import com.albevik.iptools.blockwifi.Traceroute.Config;
import com.albevik.iptools.blockwifi.Traceroute.Enums;
import com.albevik.iptools.blockwifi.Traceroute.NodeInfo;
import com.albevik.iptools.blockwifi.Traceroute.TracerouteContainer;
import com.albevik.iptools.blockwifi.Traceroute.TracerouteInstaller;
import com.albevik.iptools.blockwifi.Traceroute.TracerouteWithPing;
import com.albevik.iptools.blockwifi.Traceroute.UdpTrace;
import com.albevik.iptools.blockwifi.Utility.InputFilterMinMax;
import com.albevik.iptools.blockwifi.Utility.MyUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Ping, traceroute by ping and through the traceroute program. Every ping,
 * probe and WHOIS query goes to 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PingTraceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /** Folders of the traceroute install path that the test makes, as installing the app would. */
    private final List<File> madeDirs = new ArrayList<>();
    /**
     * Each entry is {status, action} as the UdpTrace callback delivers them.
     */
    private final List<Object[]> events = new ArrayList<>();

    @Before
    public void makeInstallFolder() {
        // Parent folder of the install path; the loop records each missing ancestor, outermost
        // first, so teardown can remove only the folders this test made.
        File dir = new File(TracerouteInstaller.getTraceroutePath()).getParentFile();
        for (File d = dir; !d.exists(); d = d.getParentFile()) madeDirs.add(0, d);
        dir.mkdirs();
    }

    @After
    public void removeInstallFolder() {
        // The installed program or script goes first, because File.delete removes a folder only
        // when it is empty.
        new File(TracerouteInstaller.getTraceroutePath()).delete();
        // Walks the list backwards, innermost folder first, for the same emptiness reason.
        for (int i = madeDirs.size() - 1; i >= 0; i--) madeDirs.get(i).delete();
    }

    @Test
    public void pingListsOneReplyLinePerCountAndOffersHostsAfterRestart() throws Exception {
        // The controller is kept so the test can pause, stop and destroy the screen later.
        ActivityController<Ping> controller = Robolectric.buildActivity(Ping.class).setup();
        Activity ping = controller.get();
        RecyclerView list = ping.findViewById(R.id.Calender);
        for (String host : new String[]{"127.0.0.1", "localhost"}) {
            startPing(ping, host, "2", "100");
            View btn = ping.findViewById(R.id.btn);
            // The run button comes back once the ping run has ended.
            waitUntil(() -> btn.getVisibility() == View.VISIBLE);
            List<String> lines = rows(list);
            assertEquals(2, lines.size());
            for (String line : lines) assertTrue(line, line.contains("bytes from 127.0.0.1"));
        }
        // the second host joins the offered ones that the first run built
        assertArrayEquals(new String[]{"127.0.0.1", "localhost"}, offered(ping, R.id.hostedt));
        // a long run ends when the screen stops
        startPing(ping, "127.0.0.1", "500", "100");
        waitUntil(() -> rows(list).size() > 2);
        // After the stop, the row count is taken once things settle and checked again 800 ms later
        // (eight intervals); any growth means the run kept going.
        controller.pause().stop();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = rows(list).size();
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, rows(list).size());
        controller.destroy();

        // A fresh activity reads the saved history, so both hosts must still be offered.
        assertArrayEquals(new String[]{"127.0.0.1", "localhost"},
                offered(Robolectric.buildActivity(Ping.class).setup().get(), R.id.hostedt));
    }

    @Test
    public void pingRefusesEmptyHostAndOutOfRangeCount() throws Exception {
        Activity ping = Robolectric.buildActivity(Ping.class).setup().get();
        startPing(ping, " ", "2", "100");
        assertEquals("Please Enter Valid Host", ShadowToast.getTextOfLatestToast());

        EditText count = ping.findViewById(R.id.edTCount);
        // 501 exceeds 500: the filter rejects the whole text, shows the range toast and leaves the
        // field empty.
        count.setText("501");
        assertEquals("Enter Valid Range From 0 - 500", ShadowToast.getTextOfLatestToast());
        assertEquals("", count.getText().toString());
        // typed digit by digit, the whole field is checked: 50 is kept, 501 is not
        for (String digit : new String[]{"5", "0", "1"}) count.append(digit);
        // "5" and "50" are within 0–500 and kept; "501" is refused, leaving "50".
        assertEquals("50", count.getText().toString());
        // a range above 0: a first digit that more digits bring into it is kept, also without a
        // context for the message
        for (InputFilterMinMax filter : new InputFilterMinMax[]{new InputFilterMinMax("10", "20", ping, "10 - 20"),
                new InputFilterMinMax(10, 20)}) {
            EditText field = new EditText(ping);
            field.setFilters(new InputFilter[]{filter});
            for (String digit : new String[]{"1", "5", "3"}) field.append(digit);
            assertEquals("15", field.getText().toString());
        }

        // With the count empty, a click must start no run and save no host.
        count.setText("");
        ((EditText) ping.findViewById(R.id.hostedt)).setText("127.0.0.1");
        ping.findViewById(R.id.btn).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // without a count no run starts and the host is not kept
        assertEquals(View.VISIBLE, ping.findViewById(R.id.btn).getVisibility());
        assertTrue(rows(ping.findViewById(R.id.Calender)).isEmpty());
        // A null history means nothing was saved for the ping screen.
        assertNull(MyUtility.getping(app));
    }

    @Test
    public void traceRouteListsHopCopiesItAndOffersHostsAfterRestart() throws Exception {
        ActivityController<TraceRoute> controller = Robolectric.buildActivity(TraceRoute.class).setup();
        Activity trace = controller.get();
        // Loopback is reached at the first hop, so one row.
        List<String> hops = runTrace(trace, "127.0.0.1");
        assertEquals(1, hops.size());
        // Only the text up to the first ')' is compared, because the rest of the row holds times.
        assertEquals("1 127.0.0.1 (127.0.0.1)", hops.get(0).substring(0, hops.get(0).indexOf(')') + 1));
        RecyclerView list = trace.findViewById(R.id.listViewTraceroute);
        // Binds row 0 directly to check that a reached hop shows the check icon.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        ImageView status = row.itemView.findViewById(R.id.imageViewStatusPing);
        assertEquals(R.drawable.ic_check_black_24dp, shadowOf(status.getDrawable()).getCreatedFromResId());

        trace.findViewById(R.id.copyResult).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with the host, its IP in parentheses, then two spaces.
        assertTrue(copied, copied.startsWith("127.0.0.1 (127.0.0.1)  "));
        controller.pause().stop().destroy();

        // after a restart the host is offered, and a further host joins the offer and is traced
        Activity again = Robolectric.buildActivity(TraceRoute.class).setup().get();
        assertArrayEquals(new String[]{"127.0.0.1"}, offered(again, R.id.edittext));
        assertEquals(1, runTrace(again, "127.0.0.2").size());
        ((EditText) again.findViewById(R.id.edittext)).setText("127.0");
        waitUntil(() -> offered(again, R.id.edittext).length == 2);
        assertArrayEquals(new String[]{"127.0.0.1", "127.0.0.2"}, offered(again, R.id.edittext));
    }

    @Test
    public void traceRouteRefusesEmptyAndInvalidHost() {
        Activity trace = Robolectric.buildActivity(TraceRoute.class).setup().get();
        AutoCompleteTextView host = trace.findViewById(R.id.edittext);
        View button = trace.findViewById(R.id.button);
        host.setText("");
        button.performClick();
        assertEquals("Enter host for traceroute", ShadowToast.getTextOfLatestToast());
        // Text with a space and "!" counts as an invalid host.
        host.setText("not a host!");
        button.performClick();
        assertEquals("Invalid URL or Host", ShadowToast.getTextOfLatestToast());
        // After either refusal the button stays shown, no rows appear and no host is saved.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(rows(trace.findViewById(R.id.listViewTraceroute)).isEmpty());
        assertNull(MyUtility.gettrace(app));
    }

    @Test
    public void udpTraceRunsInstalledProgramAndReportsHopWithAsn() throws Exception {
        // Before installation, the run reports only TRACE_ERROR.
        udpTrace(false).runTraceroute("127.0.0.1");
        assertEquals(Enums.TraceAction.TRACE_ERROR, events.remove(0)[1]);
        assertTrue(events.isEmpty());
        // Installs the program into the folder made in @Before.
        assertTrue(TracerouteInstaller.installExecutable(app));
        assertTrue(TracerouteInstaller.isTracerouteInstalled());

        String server = AsnLookup.server;
        int port = AsnLookup.port;
        List<String> queries = new ArrayList<>();
        try (ServerSocket whois = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Reads one query line and answers with a pipe-separated header and one row giving ASN
            // 64512 for the queried address.
            Thread responder = new Thread(() -> {
                try (Socket s = whois.accept()) {
                    String query = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    queries.add(query);
                    s.getOutputStream().write(("AS      | IP        | AS Name\n64512   | " + query
                            + " | TEST-AS, ZZ\n").getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            responder.start();
            // Points the AsnLookup statics at the local server; the finally block restores them
            // even if the run throws.
            AsnLookup.server = "127.0.0.1";
            AsnLookup.port = whois.getLocalPort();
            udpTrace(true).runTraceroute("127.0.0.1");
            // The bounded join keeps the test from hanging if no query arrives.
            responder.join(5000);
        } finally {
            AsnLookup.server = server;
            AsnLookup.port = port;
        }

        // One hop event, then completion.
        assertEquals(2, events.size());
        NodeInfo hop = (NodeInfo) events.get(0)[0];
        assertEquals(Enums.TraceAction.ADD_HOST, events.get(0)[1]);
        assertEquals(1, hop.num);
        assertEquals("127.0.0.1", hop.ip);
        assertEquals("64512", hop.asn);
        // The hop's times field holds a single value when split on ", ".
        assertEquals(1, hop.times.split(", ").length);
        assertEquals("[127.0.0.1]", queries.toString());
        assertEquals(Enums.TraceAction.TRACE_COMPLETE, events.get(1)[1]);

        events.clear();
        // A host that starts with a dash is reported as "Invalid host" with TRACE_ERROR and
        // nothing else.
        udpTrace(false).runTraceroute("-n");
        assertEquals(1, events.size());
        assertEquals("Invalid host", events.get(0)[0]);
        assertEquals(Enums.TraceAction.TRACE_ERROR, events.get(0)[1]);
    }

    @Test
    public void historyKeepsEachHostOncePerScreen() {
        // An empty history reads as null, not as an empty array.
        assertNull(MyUtility.getdns(app));
        assertTrue(MyUtility.adddns(app, "a.test"));
        assertTrue(MyUtility.adddns(app, "b.test"));
        // A host already in the list is refused with false.
        assertFalse(MyUtility.adddns(app, "a.test"));
        // The same host is accepted into another screen's list.
        assertTrue(MyUtility.addipconverter(app, "a.test"));
        // each screen keeps its own list, in the order entered
        assertArrayEquals(new String[]{"a.test", "b.test"}, MyUtility.getdns(app));
        assertArrayEquals(new String[]{"a.test"}, MyUtility.getipconverter(app));
        assertNull(MyUtility.gettrace(app));
    }

    @Test
    public void hopParsingOfReachedRouterUnreachableAndTimedOutHops() {
        // parseHop takes ping output plus an elapsed time; from a reply line it takes the name
        // before the parentheses, the IP inside them and the ms from time=.
        TracerouteContainer reached = TracerouteWithPing.parseHop("PING 127.0.0.1 (127.0.0.1) 56(84) bytes of data.\n"
                + "64 bytes from localhost (127.0.0.1): icmp_seq=1 ttl=64 time=0.045 ms\n", 3f);
        assertEquals("localhost", reached.getHostname());
        assertEquals("127.0.0.1", reached.getIp());
        assertEquals(0.045f, reached.getMs(), 0.0001f);
        assertTrue(reached.isSuccessful());

        // A "Time to live exceeded" line has no time=, so the hop takes the passed 7 ms, the
        // router's IP, and counts as successful.
        TracerouteContainer router = TracerouteWithPing.parseHop("PING 127.0.0.1 (127.0.0.1) 56(84) bytes of data.\n"
                + "From 192.0.2.1 icmp_seq=1 Time to live exceeded\n", 7f);
        assertEquals("192.0.2.1", router.getIp());
        assertEquals(7f, router.getMs(), 0f);
        assertTrue(router.isSuccessful());

        // a router that cannot reach the destination: a failed hop with the router's address
        TracerouteContainer unreachable = TracerouteWithPing.parseHop("PING 192.0.2.9 (192.0.2.9) 56(84) bytes of data.\n"
                + "From gw.test (192.0.2.1) icmp_seq=1 Destination Host Unreachable\n", 5f);
        assertEquals("gw.test 192.0.2.1", unreachable.getHostname() + " " + unreachable.getIp());
        assertFalse(unreachable.isSuccessful());

        // Output with no reply line gives a failed hop whose IP is "*".
        TracerouteContainer timedOut = TracerouteWithPing.parseHop("PING 127.0.0.1 (127.0.0.1) 56(84) bytes of data.\n\n"
                + "--- 127.0.0.1 ping statistics ---\n1 packets transmitted, 0 received, 100% packet loss\n", 1000f);
        assertFalse(timedOut.isSuccessful());
        assertEquals("*", timedOut.getIp());
    }

    @Test
    public void udpTraceParsesHopTimesSilentHopsAndSeveralAddresses() throws Exception {
        // Writes a shell script to the install path that prints fixed traceroute output, so
        // UdpTrace parses known lines.
        try (FileWriter script = new FileWriter(TracerouteInstaller.getTraceroutePath())) {
            script.write("#!/bin/sh\nprintf 'traceroute to 127.0.0.1 (127.0.0.1), 3 hops max\\n"
                    + " 1  192.0.2.1  0.512 ms  0.600 ms\\n 2  * * *\\n 3  192.0.2.7  1.5 ms 192.0.2.8  1.7 ms\\n'\n");
        }
        new File(TracerouteInstaller.getTraceroutePath()).setExecutable(true);
        udpTrace(false).runTraceroute("127.0.0.1");

        // Hop 3 gives two events, so there are 4 hop events plus completion: 5 in all.
        assertEquals(5, events.size());
        NodeInfo first = (NodeInfo) events.get(0)[0];
        assertEquals(1, first.num);
        // Times are kept as joined in the output, a comma followed by two spaces.
        assertEquals("0.512,  0.600", first.times);
        NodeInfo silent = (NodeInfo) events.get(1)[0];
        assertEquals(2, silent.num);
        // A hop of stars gives a NodeInfo with no IP.
        assertNull(silent.ip);
        NodeInfo a = (NodeInfo) events.get(2)[0], b = (NodeInfo) events.get(3)[0];
        // Each address of hop 3 becomes its own NodeInfo with the same hop number.
        assertEquals("3 192.0.2.7 1.5 / 3 192.0.2.8 1.7",
                a.num + " " + a.ip + " " + a.times + " / " + b.num + " " + b.ip + " " + b.times);
        assertEquals(Enums.TraceAction.TRACE_COMPLETE, events.get(4)[1]);
    }

    private UdpTrace udpTrace(boolean asn) {
        // The callback stores each status/action pair in events, in call order.
        return new UdpTrace(new Config(1, 3, false, 33434, asn), (status, action) -> events.add(new Object[]{status, action}));
    }

    private static void startPing(Activity ping, String host, String count, String delay) {
        ((AutoCompleteTextView) ping.findViewById(R.id.hostedt)).setText(host, false);
        ((EditText) ping.findViewById(R.id.edTCount)).setText(count);
        ((EditText) ping.findViewById(R.id.edtTime)).setText(delay);
        ping.findViewById(R.id.btn).performClick();
    }

    private static List<String> runTrace(Activity trace, String host) throws InterruptedException {
        ((AutoCompleteTextView) trace.findViewById(R.id.edittext)).setText(host, false);
        View button = trace.findViewById(R.id.button);
        button.performClick();
        // The button shown and enabled again means the trace has finished.
        waitUntil(() -> button.getVisibility() == View.VISIBLE && button.isEnabled());
        return rows(trace.findViewById(R.id.listViewTraceroute));
    }

    private static String[] offered(Activity activity, int id) {
        // Reads the suggestions the field currently offers from its adapter, in adapter order.
        ListAdapter adapter = ((AutoCompleteTextView) activity.findViewById(id)).getAdapter();
        String[] hosts = new String[adapter.getCount()];
        for (int i = 0; i < hosts.length; i++) hosts[i] = (String) adapter.getItem(i);
        return hosts;
    }

    /** The text of each row the list shows, its text views joined by spaces. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A missing adapter yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Binds a fresh holder for every item rather than reading child views, so items not
            // laid out on screen count too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView).trim());
        }
        return rows;
    }

    /**
     * Depth-first: each TextView contributes its text plus a space; other leaf views contribute
     * nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Idles the main looper each pass, sleeps 50 ms and fails after 20 seconds.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
