/*
 * Each broadcast this receiver gets is reduced to one boolean by isConnected, which reads the
 * active network's state. That boolean is logged and then passed to the static listener if one is
 * set.
 */
package com.albevik.iptools.blockwifi.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Tells the listener that MyApp.setConnectivityListener set whenever the connectivity changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * The field is static, so every receiver instance reports to the same listener. While it is
     * null, onReceive only logs.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = isConnected(context);
        Log.i("ConnectivityReceiver", "onReceive: " + isConnected);
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    /**
     * True when some network is connected or connecting.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network this gives null, so the check answers false instead of
        // failing.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
