/*
 * Lists the devices found on the current Wi-Fi subnet and shows a progress dialog during the scan.
 * Tapping the send layout starts a scan only if none is running and Wi-Fi is enabled and
 * connected. It then clears the list, starts Discovery.scanHosts with this activity as the
 * MainAsyncResponse, and adds a host built from this device's addresses. Discovery reports back
 * through the processFinish overloads: hosts are appended on the main thread to the list that
 * HostAdapter shows, integer updates advance the dialog, and the boolean result re-enables
 * scanning and closes the dialog. A long press offers Wake on LAN for the pressed host.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.LanScanner.Discovery;
import com.albevik.iptools.blockwifi.LanScanner.Errors;
import com.albevik.iptools.blockwifi.LanScanner.Host;
import com.albevik.iptools.blockwifi.LanScanner.HostAdapter;
import com.albevik.iptools.blockwifi.LanScanner.MainAsyncResponse;
import com.albevik.iptools.blockwifi.LanScanner.Wireless;
import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.ConnectivityReceiver;
import com.albevik.iptools.blockwifi.Utility.MyApp;
import com.nbk.adssdk.ads;
import com.nbk.adssdk.isAdLoaded;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LanScanner extends AppCompatActivity implements MainAsyncResponse, ConnectivityReceiver.ConnectivityReceiverListener {

    TextView discoverHostsBtn;
    RecyclerView hostList;
    RelativeLayout discoverHostsSend;

    private Wireless wifi;
    private HostAdapter hostAdapter;
    /**
     * Shared with HostAdapter, which displays it. Additions from scan callbacks are posted through
     * scanHandler so they happen on the main thread.
     */
    private List<Host> hosts = Collections.synchronizedList(new ArrayList<Host>());
    /**
     * True when a new scan may start. It is false while a scan runs, and is set back to true by
     * processFinish(boolean) or when starting the scan throws.
     */
    private boolean btnClick = true;
    private ProgressDialog scanProgressDialog;

    /**
     * Timeout value passed to Discovery.scanHosts when a scan starts.
     */
    private int hostSocketTimeout = 150;
    Context context;
    private Handler scanHandler;
    Host host;
    /**
     * Static connectivity flag updated by showSnack whenever the connectivity receiver reports a
     * change.
     */
    public static boolean checkConnection = true;
    Activity act;

    RelativeLayout adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lanscanner_activity);

        context = this;
        adView = findViewById(R.id.adView);

        Typeface myriadProRegular = Typeface.createFromAsset(this.getAssets(), "MyriadPro-Regular.otf");

        // The toolbar views are stored in IpInformation's static fields, so those fields point at
        // whichever activity set them last.
        IpInformation.toolbar = findViewById(R.id.toolbar);
        IpInformation.toolbarText = findViewById(R.id.toolbarText);

        IpInformation.toolbar.setNavigationIcon(R.drawable.ic_action_left_arrow);
        setSupportActionBar(IpInformation.toolbar);

        IpInformation.toolbarText.setTypeface(myriadProRegular);

        // display back button on the AppBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        IpInformation.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Exceptions during setup are printed, and onCreate goes on to the ad calls.
        try {
            wifi = new Wireless(context);

            hostList = findViewById(R.id.hostList);
            hostList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            discoverHostsBtn = findViewById(R.id.discoverHosts);
            discoverHostsSend = findViewById(R.id.discoverHostsSend);

            scanHandler = new Handler(Looper.getMainLooper());

            setupHostsAdapter();
            setupHostDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ads().showIntAds(this);
        new ads().bannerAds(this, findViewById(R.id.banner_container), new isAdLoaded() {
            @Override
            public void callback(boolean loaded) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setupHostsAdapter() {
        hostAdapter = new HostAdapter(context, hosts);
        hostList.setAdapter(hostAdapter);
        // Appends the host count to the label only when the list already holds entries.
        if (!hosts.isEmpty()) discoverHostsBtn.setText(getString(R.string.hostDiscovery) + " (" + hosts.size() + ")");
    }

    private void setupHostDiscovery() {
        try {
            discoverHostsSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: a running scan first, then Wi-Fi enabled, then
                    // Wi-Fi connected.
                    if (!btnClick) {
                        Toast.makeText(context, "Scanning is in progress", Toast.LENGTH_SHORT).show();
                    } else if (!wifi.isEnabled()) {
                        btnClick = true;
                        Toast.makeText(context, "WiFi not Enabled", Toast.LENGTH_SHORT).show();
                    } else if (!wifi.isConnectedWifi()) {
                        btnClick = true;
                        Toast.makeText(context, "You're not connected to a WiFi network!", Toast.LENGTH_SHORT).show();
                    } else {
                        btnClick = false;
                        // Old results are cleared and shown as empty before the dialog opens. The
                        // dialog's maximum is the subnet host count, which the processFinish(int)
                        // increments count toward.
                        hosts.clear();
                        discoverHostsBtn.setText(getString(R.string.hostDiscovery));
                        hostAdapter.notifyDataSetChanged();

                        scanProgressDialog = new ProgressDialog(context);
                        scanProgressDialog.setCancelable(false);
                        scanProgressDialog.setTitle("Scanning For Hosts");
                        scanProgressDialog.setMessage(String.format("%1$d hosts in your subnet", wifi.getNumberOfHostsInWifiSubnet()));
                        scanProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        scanProgressDialog.setProgress(0);
                        scanProgressDialog.setMax(wifi.getNumberOfHostsInWifiSubnet());
                        scanProgressDialog.show();

                        try {
                            // If reading the address or starting the scan throws, the dialog
                            // closes, btnClick is reset so the user can retry, and an error is
                            // shown.
                            Integer ip = wifi.getInternalWifiIpAddress(Integer.class);
                            Log.i("ip", "onClick: " + ip);
                            Discovery.scanHosts(ip, wifi.getInternalWifiSubnet(), hostSocketTimeout, LanScanner.this);
                            // This click handler runs on the main thread and discovered hosts are
                            // posted to the same thread, so this host is added before any of them.
                            host = new Host(Wireless.getInternalMobileIpAddress(), wifi.getMacAddress());
                            hosts.add(host);
                        } catch (Exception e) {
                            scanProgressDialog.dismiss();
                            btnClick = true;
                            Errors.showError(context, getResources().getString(R.string.notConnectedWifi));
                        }


                    }
                }
            });

            registerForContextMenu(hostList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add("Wake on LAN");
    }

    /**
     * The menu has a single item, so any selection sends Wake on LAN to the host HostAdapter
     * recorded as pressed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        hostAdapter.getPressedHost().wakeOnLan();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity for connectivity changes each time it resumes.
        MyApp.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onDestroy() {
        // Closes a dialog still showing from an unfinished scan before the activity goes away.
        if (scanProgressDialog != null) scanProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Stores the state in checkConnection; a toast appears only when the connection is lost.
     */
    private void showSnack(boolean isConnected) {
        if (isConnected) {
            checkConnection = true;
        } else {
            checkConnection = false;
            Log.i("TAG", "showSnack: ELSE");
            Toast.makeText(context, "Sorry! Not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void processFinish(final String resultLog) {
    }

    @Override
    public <T extends Throwable> void processFinish(final T ex) {
        // The error is shown through scanHandler because showing it touches the UI.
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                Errors.showError(context, ex.getLocalizedMessage());
            }
        });
    }

    @Override
    public void processFinish(final Host discoveredHost, AtomicInteger hostAvailable) {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hosts.add(discoveredHost);
                    hostAdapter.notifyDataSetChanged();
                    discoverHostsBtn.setText("Discover Hosts (" + hosts.size() + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void processFinish(final Host discoveredHost) {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hosts.add(discoveredHost);
                    hostAdapter.notifyDataSetChanged();
                    discoverHostsBtn.setText("Discover Hosts (" + hosts.size() + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void processFinish(int i) {
        if (scanProgressDialog != null && scanProgressDialog.isShowing()) {
            scanProgressDialog.incrementProgressBy(i);
        }
    }

    @Override
    public void processFinish(final boolean result) {
        // btnClick is reset right away on the calling thread, while the dismissal is posted. The
        // dialog is dismissed only when result is true.
        btnClick = true;
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result && scanProgressDialog != null && scanProgressDialog.isShowing())
                    scanProgressDialog.dismiss();
            }
        });
    }

}
