/*
 * Runs the app's DNS lookup and IP/host converter screens under Robolectric against a small DNS
 * zone answered by a UDP responder on the loopback address. The setUp method fills a zone map,
 * starts the responder thread and redirects the shared DNSSEC client's data source to it, and the
 * teardown method closes the socket and restores the client. Tests drive each screen through press
 * and lookup, which click the button and pump the main looper until the task shows the button
 * again. They then read the rows, clipboard, toasts and saved host suggestions.
 */
package com.albevik.iptools.blockwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.Activities.DnsLookup;
import com.albevik.iptools.blockwifi.Activities.IpHostConverter;

import de.measite.minidns.AbstractDNSClient;
import de.measite.minidns.DNSMessage;
import de.measite.minidns.DNSName;
import de.measite.minidns.Question;
import de.measite.minidns.Record;
import de.measite.minidns.Record.CLASS;
import de.measite.minidns.Record.TYPE;
import de.measite.minidns.cache.LRUCache;
import de.measite.minidns.hla.DnssecResolverApi;
import de.measite.minidns.record.A;
import de.measite.minidns.record.AAAA;
import de.measite.minidns.record.CNAME;
import de.measite.minidns.record.Data;
import de.measite.minidns.record.MX;
import de.measite.minidns.record.NS;
import de.measite.minidns.record.SOA;
import de.measite.minidns.record.TXT;
import de.measite.minidns.source.DNSDataSource;
import de.measite.minidns.source.NetworkDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DNS lookup and IP/host converter. DNS answers come from a responder on 127.0.0.1 that
 * the test starts; every query of the resolver's client, whatever server minidns picks (resolv.conf,
 * its hard-coded public servers, root servers), is sent to that responder. Host names in the
 * converter are 127.0.0.1 and localhost (/etc/hosts), and a malformed IPv6 literal that Java
 * refuses before any lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsConverterTest {
    /**
     * Spinner positions the tests select for each record type; they assume the DnsLookup spinner
     * lists types in this order.
     */
    private static final int A_POS = 0, NS_POS = 1, CNAME_POS = 2, SOA_POS = 3, PTR_POS = 4, MX_POS = 5,
            TXT_POS = 6, AAAA_POS = 7;
    /**
     * Constructor order is primary server, admin mailbox, serial, refresh, retry, expire and
     * minimum, which the SOA test expects back as "ns.dns.test. admin.dns.test. 1 3600 600 86400
     * 60".
     */
    private static final SOA ZONE_SOA = new SOA("ns.dns.test", "admin.dns.test", 1, 3600, 600, 86400, 60);

    private final Map<String, List<Record<? extends Data>>> zone = new HashMap<>();
    private DatagramSocket responder;
    /**
     * The client's original data source, restored after each test so later tests and other classes
     * do not reach a closed socket.
     */
    private DNSDataSource savedSource;
    /**
     * Written by the resolver's worker thread and read by the test thread, hence volatile.
     */
    private volatile boolean queriedOnMainThread;

    @Before
    public void startResponder() throws IOException {
        // Two A records under one key, so an A query answers both and the list shows two rows.
        serve("www.dns.test", TYPE.A, new A(127, 0, 0, 1));
        serve("www.dns.test", TYPE.A, new A(127, 0, 0, 2));
        serve("www.dns.test", TYPE.AAAA, new AAAA(InetAddress.getByName("::1").getAddress()));
        serve("www.dns.test", TYPE.MX, new MX(10, "mail.dns.test"));
        serve("www.dns.test", TYPE.NS, new NS(DNSName.from("ns.dns.test")));
        // The leading 6 is the length byte of the DNS character-string "v=test".
        serve("www.dns.test", TYPE.TXT, new TXT(new byte[] {6, 'v', '=', 't', 'e', 's', 't'}));
        serve("alias.dns.test", TYPE.CNAME, new CNAME("www.dns.test"));
        serve("dns.test", TYPE.SOA, ZONE_SOA);
        // The responder binds port 0, so the system picks a free port, which the data source reads
        // back on each query.
        final InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        responder = new DatagramSocket(0, loopback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                answerQueries();
            }
        }).start();
        // The client is a shared singleton, so every change made here is undone in stopResponder.
        AbstractDNSClient client = DnssecResolverApi.INSTANCE.getDnssecClient();
        savedSource = client.getDataSource();
        // Propagates to the client's recursive and iterative parts: each query goes to the responder.
        client.setDataSource(new NetworkDataSource() {
            @Override
            public DNSMessage query(DNSMessage message, InetAddress address, int port) throws IOException {
                // The compound or keeps the flag true once any query has run on the main looper's
                // thread.
                queriedOnMainThread |= Looper.myLooper() == Looper.getMainLooper();
                // The server address and port that minidns chose are ignored, and every query goes
                // to the local responder.
                return super.query(message, loopback, responder.getLocalPort());
            }
        });
        ((LRUCache) client.getCache()).clear();
        // Toasts from earlier tests would otherwise satisfy or break getTextOfLatestToast checks.
        ShadowToast.reset();
    }

    @After
    public void stopResponder() {
        // Closing makes the blocked receive throw, which ends the responder loop.
        responder.close();
        AbstractDNSClient client = DnssecResolverApi.INSTANCE.getDnssecClient();
        client.setDataSource(savedSource);
        ((LRUCache) client.getCache()).clear();
    }

    /**
     * Appends to the existing list for a duplicate name and type, so repeated calls add more
     * answers rather than replace them.
     */
    private void serve(String name, TYPE type, Data data) {
        List<Record<? extends Data>> records = zone.get(name + "/" + type);
        if (records == null) {
            records = new ArrayList<>();
            zone.put(name + "/" + type, records);
        }
        records.add(new Record<Data>(name, type, CLASS.IN, 300, data, false));
    }

    /** A recursive server that answers from the zone map, and with the zone's SOA when it has no record. */
    private void answerQueries() {
        byte[] buffer = new byte[1500];
        // Each pass serves one datagram; after close, receive throws, the exception is swallowed,
        // and this check ends the thread.
        while (!responder.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                responder.receive(packet);
                // Only the received bytes are parsed, because the shared buffer may still hold the
                // tail of a longer earlier query.
                DNSMessage query = new DNSMessage(Arrays.copyOf(packet.getData(), packet.getLength()));
                Question q = query.getQuestion();
                // The reply copies the query id so the client matches it, and sets the response
                // and recursion flags so the client accepts this server as a resolver.
                DNSMessage.Builder answer = DNSMessage.builder().setId(query.id).setQrFlag(true)
                        .setRecursionDesired(true).setRecursionAvailable(true).setCheckingDisabled(true)
                        .setQuestion(q);
                answer.getEdnsBuilder().setUdpPayloadSize(1232).setDnssecOk();
                List<Record<? extends Data>> records = zone.get(q.name + "/" + q.type);
                if (records != null) {
                    answer.setAnswers(records);
                } else {
                    // A name and type absent from the map, such as a PTR query, gets an empty
                    // answer with the zone SOA in the authority section.
                    answer.addNameserverRecords(new Record<Data>("dns.test", TYPE.SOA, CLASS.IN, 60, ZONE_SOA, false));
                }
                byte[] out = answer.build().toArray();
                responder.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed by stopResponder
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the host, presses the button and waits until the task has shown the button again. */
    private static void press(Activity activity, int hostId, String host) throws InterruptedException {
        ((TextView) activity.findViewById(hostId)).setText(host);
        // The loop below waits for this button to become visible again, which is how the screens
        // signal that their task has finished.
        View btn = activity.findViewById(R.id.btn);
        btn.performClick();
        // Up to 1000 rounds of 10 ms, so about ten seconds, pumping the main looper so the task's
        // result posts can run.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (btn.getVisibility() == View.VISIBLE) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the task did not finish");
    }

    /**
     * Selects the record type, runs the query and returns the text of each visible row in display
     * order.
     */
    private static List<String> lookup(DnsLookup activity, String host, int typePosition) throws InterruptedException {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(typePosition);
        // Idles the looper so the spinner selection is applied before the click reads it.
        idle();
        press(activity, R.id.hostTxt, host);
        RecyclerView list = activity.findViewById(R.id.listView);
        // A RecyclerView creates no child views until measured and laid out, so without this pass
        // getChildCount stays 0; 2000 px is tall enough for every row these tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv1)).getText().toString());
        }
        return rows;
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Assumes a clip has been set; a test that reads the clipboard before any copy click would
        // hit a null clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The hosts a freshly started screen offers (a used field's list follows its filter). */
    private static List<String> offered(Activity activity, int hostId) {
        ListAdapter adapter = ((AutoCompleteTextView) activity.findViewById(hostId)).getAdapter();
        List<String> hosts = new ArrayList<>();
        // An absent adapter yields an empty list, the state the offline test expects when nothing
        // was saved.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            hosts.add(adapter.getItem(i).toString());
        }
        return hosts;
    }

    private static void sorted(List<String> expected, List<String> rows) {
        // Sorting a copy leaves the caller's list in display order, which the clipboard check
        // later relies on.
        List<String> copy = new ArrayList<>(rows);
        Collections.sort(copy);
        assertEquals(expected, copy);
    }

    @Test
    public void dnsLookupListsEachRecordTypeAndCopiesIt() throws Exception {
        DnsLookup activity = Robolectric.buildActivity(DnsLookup.class).setup().get();

        // Two A records come back in an order the test does not fix, hence the sorted comparison.
        List<String> rows = lookup(activity, "www.dns.test", A_POS);
        sorted(Arrays.asList("127.0.0.1", "127.0.0.2"), rows);
        // the main thread refuses network access: the query is sent from the task's worker
        assertFalse(queriedOnMainThread);
        assertEquals("Type: A", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        activity.findViewById(R.id.copyResult).performClick();
        // The copy button joins the rows in display order with newlines.
        assertEquals(rows.get(0) + "\n" + rows.get(1), clipboard());

        assertEquals(Arrays.asList("0:0:0:0:0:0:0:1"), lookup(activity, "www.dns.test", AAAA_POS));
        assertEquals(Arrays.asList("10 mail.dns.test."), lookup(activity, "www.dns.test", MX_POS));
        assertEquals(Arrays.asList("ns.dns.test."), lookup(activity, "www.dns.test", NS_POS));
        assertEquals(Arrays.asList("\"v=test\""), lookup(activity, "www.dns.test", TXT_POS));
        assertEquals(Arrays.asList("www.dns.test."), lookup(activity, "alias.dns.test", CNAME_POS));

        // no PTR for the www name nor for the bare one: the previous answers are not shown again
        assertEquals(new ArrayList<String>(), lookup(activity, "www.dns.test", PTR_POS));
        assertEquals("Record not found", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.copyResult).performClick();
        // After a failed lookup the copy button puts an empty text on the clipboard.
        assertEquals("", clipboard());
    }

    @Test
    public void dnsLookupFallsBackFromWwwToTheBareName() throws Exception {
        DnsLookup activity = Robolectric.buildActivity(DnsLookup.class).setup().get();

        // The zone holds an SOA only under "dns.test", so a row here proves the screen retried the
        // bare name after the www name found nothing.
        assertEquals(Arrays.asList("ns.dns.test. admin.dns.test. 1 3600 600 86400 60"),
                lookup(activity, "www.dns.test", SOA_POS));
        // No toast appears, so the fallback counts as success.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dnsLookupRefusesAnInvalidHost() throws Exception {
        // A host with spaces is rejected before any task starts, so the button never hides and the
        // title stays empty.
        DnsLookup activity = Robolectric.buildActivity(DnsLookup.class).setup().get();
        ((TextView) activity.findViewById(R.id.hostTxt)).setText("no host here");
        activity.findViewById(R.id.btn).performClick();
        idle();

        assertEquals("Invalid URL or Host", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void converterTurnsAddressAndNameIntoBothAndRefusesAnUnknownHost() throws Exception {
        IpHostConverter activity = Robolectric.buildActivity(IpHostConverter.class).setup().get();
        // The converter's result field has the id Calender.
        TextView result = activity.findViewById(R.id.Calender);

        press(activity, R.id.hostedt, "127.0.0.1");
        assertEquals("127.0.0.1\nlocalhost", result.getText().toString());
        activity.findViewById(R.id.copyResult).performClick();
        assertEquals("127.0.0.1\nlocalhost", clipboard());

        // Clearing the field ensures the next assertion sees output written by the name lookup,
        // not text left by the address lookup.
        result.setText("");
        press(activity, R.id.hostedt, "localhost");
        assertEquals("127.0.0.1\nlocalhost", result.getText().toString());

        // an unclosed IPv6 literal: Java refuses it before asking any resolver
        press(activity, R.id.hostedt, "[not-a-host");
        assertEquals("Invalid URL or Host", ShadowToast.getTextOfLatestToast());
        // The failed conversion leaves the previous result on screen.
        assertEquals("127.0.0.1\nlocalhost", result.getText().toString());
    }

    @Test
    public void eachScreenOffersItsHostsAgainAfterARestartOnceEach() throws Exception {
        DnsLookup dns = Robolectric.buildActivity(DnsLookup.class).setup().get();
        // The same host is looked up twice to check that the history stores it once.
        lookup(dns, "www.dns.test", A_POS);
        lookup(dns, "www.dns.test", A_POS);
        // A fresh activity reads the saved hosts back, so the suggestions prove they persisted.
        dns = Robolectric.buildActivity(DnsLookup.class).setup().get();
        assertEquals(Arrays.asList("www.dns.test"), offered(dns, R.id.hostTxt));
        // a screen whose suggestions came from the history takes a new entry without any typing
        dns.findViewById(R.id.btn).performClick();
        assertEquals("Invalid URL or Host", ShadowToast.getTextOfLatestToast());

        // The converter keeps its own history: only its hosts appear in its suggestions, in
        // first-use order.
        IpHostConverter converter = Robolectric.buildActivity(IpHostConverter.class).setup().get();
        press(converter, R.id.hostedt, "127.0.0.1");
        press(converter, R.id.hostedt, "127.0.0.1");
        converter = Robolectric.buildActivity(IpHostConverter.class).setup().get();
        assertEquals(Arrays.asList("127.0.0.1"), offered(converter, R.id.hostedt));
        press(converter, R.id.hostedt, "localhost");
        converter = Robolectric.buildActivity(IpHostConverter.class).setup().get();
        assertEquals(Arrays.asList("127.0.0.1", "localhost"), offered(converter, R.id.hostedt));
    }

    @Test
    public void bothScreensRefuseToWorkOfflineAndKeepNoHost() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes both screens treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        DnsLookup dns = Robolectric.buildActivity(DnsLookup.class).setup().get();
        ((TextView) dns.findViewById(R.id.hostTxt)).setText("www.dns.test");
        dns.findViewById(R.id.btn).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        IpHostConverter converter = Robolectric.buildActivity(IpHostConverter.class).setup().get();
        // Reset so the next toast check can only pass on a toast raised by the converter.
        ShadowToast.reset();
        press(converter, R.id.hostedt, "127.0.0.1");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

        assertEquals("", ((TextView) converter.findViewById(R.id.Calender)).getText().toString());
        dns = Robolectric.buildActivity(DnsLookup.class).setup().get();
        converter = Robolectric.buildActivity(IpHostConverter.class).setup().get();
        // Fresh screens offer no hosts, so requests refused offline were not saved to history.
        assertEquals(new ArrayList<String>(), offered(dns, R.id.hostTxt));
        assertEquals(new ArrayList<String>(), offered(converter, R.id.hostedt));
    }
}
