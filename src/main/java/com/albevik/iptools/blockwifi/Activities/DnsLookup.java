package com.albevik.iptools.blockwifi.Activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.Adapter.ArrayAdapterReclerView;
import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.Ad_Global;
import com.albevik.iptools.blockwifi.Utility.ConnectivityReceiver;
import com.albevik.iptools.blockwifi.Utility.MyUtility;
import com.nbk.adssdk.ads;
import com.nbk.adssdk.isAdLoaded;

import de.measite.minidns.hla.DnssecResolverApi;
import de.measite.minidns.hla.ResolverResult;
import de.measite.minidns.record.A;
import de.measite.minidns.record.AAAA;
import de.measite.minidns.record.CNAME;
import de.measite.minidns.record.DLV;
import de.measite.minidns.record.DNSKEY;
import de.measite.minidns.record.DS;
import de.measite.minidns.record.Data;
import de.measite.minidns.record.InternetAddressRR;
import de.measite.minidns.record.MX;
import de.measite.minidns.record.NS;
import de.measite.minidns.record.NSEC;
import de.measite.minidns.record.NSEC3;
import de.measite.minidns.record.NSEC3PARAM;
import de.measite.minidns.record.OPENPGPKEY;
import de.measite.minidns.record.OPT;
import de.measite.minidns.record.PTR;
import de.measite.minidns.record.RRSIG;
import de.measite.minidns.record.SOA;
import de.measite.minidns.record.SRV;
import de.measite.minidns.record.TLSA;
import de.measite.minidns.record.TXT;
import de.measite.minidns.record.UNKNOWN;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is its own spinner listener, so choices go straight into typeSpinner. Fields such
 * as url, typeSpinner and resultList are written on the UI thread and read or replaced on the
 * task's worker thread, and the task's order (onPreExecute, then doInBackground, then
 * onPostExecute) decides which value each step sees.
 */
public class DnsLookup extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Made visible by onPreExecute and hidden by onPostExecute, so it shows for the whole lookup.
     */
    ProgressBar progressbar;
    /**
     * Replaced by a new adapter on every setListAdapter call rather than updated in place.
     */
    private ArrayAdapterReclerView mainListViewAdapter;
    /**
     * btn starts a lookup and is hidden while one runs; copyResult puts copyResultfromList on the
     * clipboard.
     */
    ImageView btn,copyResult;
    /**
     * Record-type picker filled from dnsType; its choice reaches calldns only through typeSpinner.
     */
    Spinner dns;
    /**
     * Host entry box, with autocomplete suggestions taken from the hosts saved through MyUtility.
     */
    AutoCompleteTextView tv;
    RelativeLayout adView;
    /**
     * Answer texts of the current lookup. onPreExecute gives it a new empty list on the UI thread,
     * calldns may swap in a filled list on the worker thread, and setListAdapter receives
     * whichever reference calldns passes it.
     */
    ArrayList<String> resultList;
    /**
     * Newline-joined text of the last list shown. It stays "" until setListAdapter first runs with
     * a non-null list, so a copy before any lookup puts an empty string on the clipboard.
     */
    String copyResultfromList="";
    /**
     * typeSpinner holds the spinner's current label and is null until onItemSelected first runs.
     * url holds the trimmed host, written in the click handler and read by doInBackground when the
     * task runs.
     */
    String typeSpinner,url;
    /**
     * Set to this activity in onCreate and used for toasts, adapters and system services,
     * including from Runnables posted by the worker thread.
     */
    Context context;
    View view;
    Activity mainActivity;
    /**
     * Holds the lookup task started by the last accepted press. The field has the same name as the
     * inner class async.
     */
    AsyncTask async;
    private RecyclerView mainListView;
    TextView tvResult,tvTitle;
    /**
     * Suggestion list for tv. It is null when MyUtility.getdns returned null at creation, until
     * the click handler builds one after a host is saved.
     */
    ArrayAdapter<String> adapter ;
    /**
     * Spinner labels in display order. calldns matches each one with exact, case-sensitive equals,
     * so a label changed here without changing its branch there makes calldns do nothing for that
     * choice. Position 0, "A", is the first selection.
     */
    String[] dnsType={"A",
            "NS",
            "CNAME",
            "SOA",
            "PTR",
            "MX",
            "TXT",
            "AAAA",
            "DLV",
            "DNSKEY",
            "DS",
            "DATA",
            "InternetAddressRR",
            "NSEC",
            "NSEC3",
            "NSEC3PARAM",
            "OPENPGPKEY",
            "OPT",
            "RRSIG",
            "SRV",
            "TLSA",
            "UNKNOWN"
    };
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Inflates the layout and wires the toolbar, host box, spinner and lookup button, then sets
     * the copy action and requests ads. All setup up to the button listener sits in one try, so an
     * exception there is printed and the rest of that block is skipped, while the copy listener
     * and the ad requests after the try still run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dnslookup_activity);
        try {
            // The activity serves as the Context for everything below.
            context = DnsLookup.this;
            progressbar=findViewById(R.id.progressbar);
            adView=findViewById(R.id.adView);
            resultList = new ArrayList<String>();
            // Loaded once and applied to the toolbar title and the host box. If the asset can't be
            // opened, createFromAsset throws, and the catch at the end of the block skips the rest
            // of this setup.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "MyriadPro-Regular.otf");
            // The toolbar views live in static fields on IpInformation, so opening this screen
            // points those fields at this layout's views.
            IpInformation.toolbar = findViewById(R.id.toolbar);

            IpInformation.toolbarText=findViewById(R.id.toolbarText);
            progressbar=findViewById(R.id.progressbar);
            IpInformation.toolbar.setNavigationIcon(R.drawable.ic_action_left_arrow);
            copyResult=findViewById(R.id.copyResult);
            // Must come before getSupportActionBar, which then returns the action bar backed by
            // this toolbar; calling it earlier would give no bar to configure.
            setSupportActionBar(IpInformation.toolbar);
            IpInformation.toolbarText.setTypeface(type);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Blanks the built-in title so the bar shows no default text beside toolbarText.
            getSupportActionBar().setTitle("");
            // The back arrow behaves like the system back key and ends this screen.
            IpInformation.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            tv = findViewById(R.id.hostTxt);
            // Previously saved hosts feed the autocomplete. A null result leaves tv with no
            // adapter; the click handler builds one later, after a host is saved.
            String[] dnsdata = MyUtility.getdns(DnsLookup.this);
            if (dnsdata != null) {
                adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Arrays.asList(dnsdata)));
                tv.setAdapter(adapter);
            }
            dns = findViewById(R.id.spinner);
            // Tints the spinner's background drawable with the whitetext colour. SRC_ATOP keeps
            // the drawable's shape and replaces its colour.
            dns.getBackground().setColorFilter(getResources().getColor(R.color.whitetext), PorterDuff.Mode.SRC_ATOP);
            tv.setTypeface(type);
            btn = findViewById(R.id.btn);
            tvResult = findViewById(R.id.tvResult);
            tvTitle = findViewById(R.id.tvTitle);
            mainListView = findViewById(R.id.listView);
            // A RecyclerView shows nothing without a layout manager, so a vertical one is set
            // before any adapter arrives.
            mainListView.setLayoutManager(new LinearLayoutManager(context));

            // The entries come straight from dnsType. spinner_item styles the closed spinner and
            // the stock dropdown layout styles the open list.
            ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.spinner_item,dnsType);
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dns.setAdapter(aa);
            // With the listener set, the selection the Spinner reports after layout (position 0,
            // "A") fills typeSpinner without any user action.
            dns.setOnItemSelectedListener(this);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Counted on every press, including presses that end offline or with an
                    // invalid host.
                    Ad_Global.adCounter++;
                    // Without a connection nothing else happens: the host is neither saved nor
                    // looked up.
                    if (ConnectivityReceiver.isConnected(getApplicationContext())) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Closes the soft keyboard opened for tv before the results arrive.
                        imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
                        // Clears the "Type Not Found" text that setListAdapter sets for a null
                        // list.
                        tvResult.setText("");
                        url = tv.getText().toString().trim();
                        // Saves the host through MyUtility. The host joins the suggestions only
                        // when this returns true, but the result has no effect on whether the
                        // lookup below runs.
                        boolean homeEntered = MyUtility.adddns(DnsLookup.this, url);
                        if (homeEntered) {
                            if (url != null)
                                if (adapter != null)
                                {
                                    // With an adapter already in place, the host is appended and
                                    // the dropdown refreshed.
                                    adapter.add(url);
                                    adapter.notifyDataSetChanged();
                                }

                                else {
                                    // With no adapter yet, the saved list is read again and a new
                                    // adapter is built from it. If it is still null, tv keeps no
                                    // adapter.
                                    String[] dnsdata = MyUtility.getdns(DnsLookup.this);
                                    if (dnsdata != null) {
                                        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Arrays.asList(dnsdata)));
                                        tv.setAdapter(adapter);
                                    }
                                }
                        }
                        // The click listener already runs on the UI thread, where runOnUiThread
                        // runs the Runnable at once instead of posting it.
                        DnsLookup.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Reads the box again and overwrites url. This is the value
                                // doInBackground will pass to calldns.
                                url = tv.getText().toString().trim();

                                // Only text that matches Patterns.WEB_URL starts a lookup;
                                // "example.com" passes, and text that fails gets the toast and no
                                // task.
                                if (Patterns.WEB_URL.matcher(url).matches()) {
                                    // A fresh task for each lookup, since an AsyncTask instance
                                    // can be executed only once.
                                    DnsLookup.this.async = new async();
                                    // From API 11 the thread pool executor is used, so this task
                                    // runs beside other AsyncTasks instead of waiting in the
                                    // default serial queue. Older versions use execute().
                                    if (Build.VERSION.SDK_INT >= 11)
                                        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    else
                                        async.execute();
                                } else {
                                    Toast.makeText(context, "Invalid URL or Host", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }else {
                            // An offline press only shows this toast; the host box and the results
                            // stay as they were.
                            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {
            // Prints the failure; the screen keeps whatever setup finished before it.
            e.printStackTrace();
        }

        // Copies the text of the last list shown, shows a toast, then requests an interstitial ad
        // through the ads class.
        copyResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label only describes the clip; the pasted text is copyResultfromList.
                ClipData clip = ClipData.newPlainText("Result Copied", copyResultfromList);
                Toast.makeText(context, "Result Copied", Toast.LENGTH_SHORT).show();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);
                ads ad=new ads();
                ad.showIntAds(DnsLookup.this);
            }
        });
        // An interstitial is requested each time the screen is created, and again on every copy.
        ads ad=new ads();
        ad.showIntAds(DnsLookup.this);
        // The banner goes into banner_container. The load callback is empty, so whether the banner
        // loads changes nothing on this screen.
        new ads().bannerAds(DnsLookup.this, findViewById(R.id.banner_container), new isAdLoaded() {
            @Override
            public void callback(boolean loaded) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void DnsLookUp(String url) {
        Set<A> ipset;
        try
        {
            if (url.toLowerCase().contains("www")) {
                url = url.toLowerCase().replace("www.", "");

                ResolverResult<A> res = DnssecResolverApi.INSTANCE.resolve(url, A.class);

                ipset = res.getAnswers();
                resultList = new ArrayList<String>();
                for (A ip: ipset) {

                    resultList.add(ip.toString());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Stores the selected label; position 7, for example, gives "AAAA". The choice takes effect at
     * the next lookup, because calldns reads typeSpinner only when the task runs.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position,
                               long id) {
        try {
            typeSpinner = parent.getItemAtPosition(position).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void calldns(final String url) {
        try {
        if (typeSpinner.equals("NS")) {
            try {
                // The lookup runs on the task's worker thread. The title, list and toasts it posts
                // are queued on the main looper ahead of onPostExecute, so the progress bar is
                // hidden after they have run.
                runLookup(new Runnable() {
                    public void run() {
                        // Posted first, so the title changes even when the query then fails.
                        showTitle("Type: NS");

                        try {

                            Set<NS> ipset;
                            // Asks for NS records of the name exactly as typed. resolve returns
                            // only once an answer or an exception arrives, which keeps this worker
                            // thread busy for the whole query.
                            ResolverResult<NS> res = DnssecResolverApi.INSTANCE.resolve(url, NS.class);
                            ipset = res.getAnswers();
                            // A new list replaces resultList only when there are answers.
                            // Otherwise resultList keeps the list it had before this lookup.
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (NS ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www.")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), NS.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (NS ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            // Runs whether or not anything was found. The list and the copy text
                            // then show the current resultList.
                            setListAdapter(resultList);
                        } catch (Exception e) {
                            // Any exception from resolve or getAnswers ends here. The toast is
                            // posted, setListAdapter is skipped, and the RecyclerView keeps the
                            // rows of the previous lookup.
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (typeSpinner.equals("A")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: A");

                        try {

                            Set<A> ipset;
                            // A records hold IPv4 addresses. Each answer's toString text becomes
                            // one row, so two addresses give a two-row list and a two-line copy
                            // text.
                            ResolverResult<A> res = DnssecResolverApi.INSTANCE.resolve(url, A.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (A ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                // Here any lowered name containing "www" starts the retry; every
                                // branch below uses the same test.
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), A.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (A ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            // Called on both paths, so an A lookup with no answers replaces the
                            // old rows with the empty list.
                            setListAdapter(resultList);
                        } catch (Exception e) {
                            // A failure here leaves tvResult empty, since the click handler
                            // cleared it.
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeSpinner.equals("CNAME")) {
            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: CNAME");

                        try {

                            Set<CNAME> ipset;
                            // Queries CNAME records of the typed name; an empty set takes the same
                            // "www" retry as the A branch.
                            ResolverResult<CNAME> res = DnssecResolverApi.INSTANCE.resolve(url, CNAME.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (CNAME ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), CNAME.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (CNAME ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            // Shows the CNAME answers, or the empty list when neither query found
                            // any.
                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeSpinner.equals("SOA")) {
            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: SOA");

                        try {

                            Set<SOA> ipset;
                            ResolverResult<SOA> res = DnssecResolverApi.INSTANCE.resolve(url, SOA.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (SOA ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), SOA.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (SOA ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        // Posted from the worker thread; setListAdapter still runs
                                        // after it with the empty list.
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("PTR")) {
            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: PTR");

                        try {

                            Set<PTR> ipset;
                            // PTR is queried at the name as typed, with no conversion. A reverse
                            // lookup therefore needs the in-addr.arpa form of the address rather
                            // than a plain IP, and that text must still pass Patterns.WEB_URL to
                            // start the task.
                            ResolverResult<PTR> res = DnssecResolverApi.INSTANCE.resolve(url, PTR.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (PTR ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), PTR.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (PTR ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("MX")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: MX");

                        try {

                            Set<MX> ipset;
                            // MX answers carry a preference and a mail host. The rows follow the
                            // answer set's iteration order; no sorting by preference is done here.
                            ResolverResult<MX> res = DnssecResolverApi.INSTANCE.resolve(url, MX.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (MX ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), MX.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (MX ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeSpinner.equals("TXT")) {
            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: TXT");

                        try {

                            Set<TXT> ipset;
                            // A TXT record can hold several strings, and each record still becomes
                            // a single row through its toString text.
                            ResolverResult<TXT> res = DnssecResolverApi.INSTANCE.resolve(url, TXT.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (TXT ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), TXT.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (TXT ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("AAAA")) {
            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: AAAA");

                        try {

                            Set<AAAA> ipset;
                            // AAAA records hold IPv6 addresses. A host with only IPv4 addresses
                            // gives an empty set here and goes down the retry path.
                            ResolverResult<AAAA> res = DnssecResolverApi.INSTANCE.resolve(url, AAAA.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (AAAA ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), AAAA.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (AAAA ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("DLV")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: DLV");

                        try {

                            Set<DLV> ipset;
                            // DLV is requested through the same resolve call; only the class
                            // argument and the title differ from the other branches.
                            ResolverResult<DLV> res = DnssecResolverApi.INSTANCE.resolve(url, DLV.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (DLV ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), DLV.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (DLV ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("DNAME")) {

            try {
                // Only sets the title. No query runs and setListAdapter is not called, so the list
                // keeps its previous rows while onPostExecute still restores the button.
                DnsLookup.this.runOnUiThread(new Runnable() {
                    public void run() {
                        tvTitle.setText("Type: DNAME");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("DNSKEY")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: DNSKEY");
                        try {

                            Set<DNSKEY> ipset;
                            // Every lookup branch has the same shape, so adding a record type
                            // means copying a branch, changing the class and title, and adding the
                            // matching label to dnsType.
                            ResolverResult<DNSKEY> res = DnssecResolverApi.INSTANCE.resolve(url, DNSKEY.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (DNSKEY ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), DNSKEY.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (DNSKEY ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            // Shows the DNSKEY answers found by either query, or the empty list.
                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("DS")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: DS");

                        try {

                            Set<DS> ipset;
                            // Queries DS records of the typed name; the retry and the toasts
                            // follow the common pattern.
                            ResolverResult<DS> res = DnssecResolverApi.INSTANCE.resolve(url, DS.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (DS ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), DS.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (DS ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("DATA")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: DATA");

                        try {

                            Set<Data> ipset;
                            // The "DATA" label maps to the Data class. The label and the class
                            // name differ in case, so only the label takes part in the match in
                            // calldns.
                            ResolverResult<Data> res = DnssecResolverApi.INSTANCE.resolve(url, Data.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (Data ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), Data.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (Data ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("DelegatingDnssecRR")) {

            try {
                // Like the DNAME branch, this only sets the title; no query runs and the list is
                // not replaced.
                DnsLookup.this.runOnUiThread(new Runnable() {
                    public void run() {
                        tvTitle.setText("Type: DelegatingDnssecRR");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("InternetAddressRR")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: InternetAddressRR");

                        try {

                            Set<InternetAddressRR> ipset;
                            // Here the label is spelled exactly like the class passed to resolve.
                            ResolverResult<InternetAddressRR> res = DnssecResolverApi.INSTANCE.resolve(url, InternetAddressRR.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (InternetAddressRR ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), InternetAddressRR.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (InternetAddressRR ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("NSEC")) {
            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: NSEC");

                        try {

                            Set<NSEC> ipset;
                            // Queries NSEC records; each answer's text becomes one row.
                            ResolverResult<NSEC> res = DnssecResolverApi.INSTANCE.resolve(url, NSEC.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (NSEC ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), NSEC.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (NSEC ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeSpinner.equals("NSEC3")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: NSEC3");

                        try {

                            Set<NSEC3> ipset;
                            // Queries NSEC3 records of the name as typed. No hashing of the name
                            // is done here.
                            ResolverResult<NSEC3> res = DnssecResolverApi.INSTANCE.resolve(url, NSEC3.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (NSEC3 ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), NSEC3.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (NSEC3 ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("NSEC3PARAM")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: NSEC3PARAM");

                        try {

                            Set<NSEC3PARAM> ipset;
                            // Queries NSEC3PARAM records; an empty answer takes the common "www"
                            // retry.
                            ResolverResult<NSEC3PARAM> res = DnssecResolverApi.INSTANCE.resolve(url, NSEC3PARAM.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (NSEC3PARAM ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), NSEC3PARAM.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (NSEC3PARAM ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("OPENPGPKEY")) {
            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: OPENPGPKEY");

                        try {

                            Set<OPENPGPKEY> ipset;
                            // OPENPGPKEY is queried at the typed name without any change, so the
                            // user must type the full record name.
                            ResolverResult<OPENPGPKEY> res = DnssecResolverApi.INSTANCE.resolve(url, OPENPGPKEY.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (OPENPGPKEY ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), OPENPGPKEY.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (OPENPGPKEY ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeSpinner.equals("OPT")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: OPT");

                        try {

                            Set<OPT> ipset;
                            // OPT is the EDNS pseudo-record type; it is requested through the same
                            // resolve call as the real record types.
                            ResolverResult<OPT> res = DnssecResolverApi.INSTANCE.resolve(url, OPT.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (OPT ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), OPT.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (OPT ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("RRSIG")) {
            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: RRSIG");

                        try {

                            Set<RRSIG> ipset;
                            // RRSIG answers are signatures over other record sets; each signature
                            // becomes one row.
                            ResolverResult<RRSIG> res = DnssecResolverApi.INSTANCE.resolve(url, RRSIG.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (RRSIG ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), RRSIG.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (RRSIG ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (typeSpinner.equals("RRWithTarget")) {
            try {
                // Like the DNAME branch, this only changes the title and leaves the list
                // untouched.
                DnsLookup.this.runOnUiThread(new Runnable() {
                    public void run() {
                        tvTitle.setText("Type: RRWithTarget");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("SRV")) {
            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: SRV");

                        try {

                            Set<SRV> ipset;
                            // SRV records sit at names such as _service._proto.host. The typed
                            // text is queried as it is, with no prefix added.
                            ResolverResult<SRV> res = DnssecResolverApi.INSTANCE.resolve(url, SRV.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (SRV ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), SRV.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (SRV ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("TLSA")) {

            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: TLSA");

                        try {

                            Set<TLSA> ipset;
                            // TLSA names carry a port and protocol prefix such as _443._tcp.host.
                            // No prefix is added here, so the user types the full name.
                            ResolverResult<TLSA> res = DnssecResolverApi.INSTANCE.resolve(url, TLSA.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (TLSA ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), TLSA.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (TLSA ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeSpinner.equals("UNKNOWN")) {
            try {
                runLookup(new Runnable() {
                    public void run() {
                        showTitle("Type: UNKNOWN");

                        try {

                            Set<UNKNOWN> ipset;
                            // Queries with the UNKNOWN class; the title, retry and toasts follow
                            // the common pattern.
                            ResolverResult<UNKNOWN> res = DnssecResolverApi.INSTANCE.resolve(url, UNKNOWN.class);
                            ipset = res.getAnswers();
                            if (ipset.size() != 0) {
                                resultList = new ArrayList<String>();
                                for (UNKNOWN ip : ipset) {

                                    resultList.add(ip.toString());
                                }
                            } else {
                                if (url.toLowerCase().contains("www")) {

                                    res = DnssecResolverApi.INSTANCE.resolve(url.toLowerCase().replace("www.", ""), UNKNOWN.class);

                                    ipset = res.getAnswers();
                                    if (ipset.size() != 0) {
                                        resultList = new ArrayList<String>();
                                        for (UNKNOWN ip : ipset) {

                                            resultList.add(ip.toString());
                                        }
                                    } else {
                                        showToast("Record not found");
                                    }
                                }
                            }

                            setListAdapter(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("DNS lookup failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }catch (Exception e){
            // Catches what the branch catches don't, such as the exception from a null
            // typeSpinner, and prints it.
            e.printStackTrace();
        }
    }

    /**
     * Leaves typeSpinner at its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        return;
    }

    // Runs the lookup for the entered host with the record type chosen in the spinner.
    public class async extends AsyncTask<Object, Object, Void> {
        /**
         * Runs on the UI thread before doInBackground. Resetting resultList means a lookup with no
         * answers shows an empty list rather than the previous results. Hiding the button blocks
         * new presses until onPostExecute shows it again.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                resultList = new ArrayList<String>();
                progressbar.setVisibility(View.VISIBLE);

                btn.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }



        /**
         * Runs on the UI thread after doInBackground returns, even when calldns did nothing or
         * failed. Showing the button again is what allows the next lookup.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progressbar.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * The worker-thread step. calldns reads typeSpinner at this moment, so a spinner change
         * made after the press but before the task starts still applies.
         */
        @Override
        public Void doInBackground(Object... params) {
            try {
                calldns(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Void result carries nothing; onPostExecute ignores it.
            return null;
        }

    }
    /**
     * Shows the given list in the RecyclerView with a fresh adapter and keeps the copy text in
     * step with it. Answers are joined with "\n", so ["a", "b"] becomes "a" and "b" on two lines.
     * A null list sets "Type Not Found" and leaves the previous list and copy text in place. It is
     * called from the lookup's worker thread, so the change is posted to the UI thread.
     */
    private void setListAdapter(final ArrayList<String> resultList) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (resultList == null) {
                    tvResult.setText("Type Not Found");
                } else {
                    // A new adapter for each call, so no row from the previous list survives.
                    mainListViewAdapter = new ArrayAdapterReclerView(context,resultList);
                    mainListView.setAdapter(mainListViewAdapter);

                    mainListViewAdapter.notifyDataSetChanged();
                    copyResultfromList = StringUtils.join(resultList, "\n");
                }
            }
        });
    }

    /**
     * Runs a lookup of calldns on the calling thread, the task's worker, off the main thread that
     * refuses network access. Its view updates go through showTitle, showToast and setListAdapter.
     */
    private void runLookup(Runnable lookup) {
        lookup.run();
    }

    /**
     * Posts the title change to the UI thread, because calldns calls it from the worker. It is
     * queued ahead of the list update that follows it.
     */
    private void showTitle(final String title) {
        runOnUiThread(new Runnable() {
            public void run() {
                tvTitle.setText(title);
            }
        });
    }

    /**
     * Posts a short toast from the worker thread, since a Toast needs the UI thread's looper.
     * Lookup toasts therefore show in the order calldns posts them.
     */
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
