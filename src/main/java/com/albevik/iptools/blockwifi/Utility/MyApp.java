/*
 * Application subclass that records itself as a static instance, starts the scan timer, and
 * registers two broadcast receivers for the whole app lifetime. One receiver takes scan and
 * network-state broadcasts, and the other takes connectivity changes. The connectivity listener is
 * a single static slot on ConnectivityReceiver, so setting a new one replaces the old one.
 */
package com.albevik.iptools.blockwifi.Utility;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.albevik.iptools.blockwifi.LanScanner.Wireless;
import com.albevik.iptools.blockwifi.scanner.TimerTask;
import com.albevik.iptools.blockwifi.scanner.WifiScanner;

public class MyApp extends Application {
    static String TAG = "Application";
    private static MyApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance already works for any code run by the constructors below.
        // Before onCreate, getInstance returns null.
        mInstance = this;
        // The scan chain: TimerTask's constructor sets the WifiManager that its scans use, and
        // WifiScanner turns their results into CallEventScan events.
        new TimerTask(this);
        // One receiver handles both finished scan results and Wi-Fi network state changes.
        IntentFilter scanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        scanFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(new WifiScanner(this, new Wireless(this)), scanFilter);
        // This uses the CONNECTIVITY_ACTION broadcast, which tells ConnectivityReceiver when the
        // network changes.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        Log.i(TAG, "registerActivityLifecycleCallbacks: ");
        super.registerActivityLifecycleCallbacks(callback);
    }


    public static synchronized MyApp getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // A static field holds one listener for the whole app, and the latest caller wins.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
