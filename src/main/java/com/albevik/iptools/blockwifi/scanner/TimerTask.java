/*
 * Triggers a Wi-Fi scan every six seconds on a background Timer. All state is static and shared.
 * The constructor must run before any scan, because only it sets wifiManager; if it has not run,
 * setupScan fails and the catch block prints the error. The scheduling uses a separate static
 * Timer rather than this Timer subclass itself.
 */
package com.albevik.iptools.blockwifi.scanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Timer;

public class TimerTask extends Timer {
    static Timer timer;
    private static WifiManager wifiManager;
    static Context context;
    static Boolean timerunning=false;


    public TimerTask(Context context) {
        TimerTask.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    }

    public static void startTimer(Context context) {
        timer = new Timer();
        // A delay of 0 fires the first scan immediately, then every 6000 ms after that.
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {

                setupScan(context);

            }
        }, 0, 6000);
        timerunning=true;
    }

    public static void stopTimer() {
        timerunning=false;
        // The static timer is only created by startTimer, so startTimer must have run before this
        // is called.
        timer.cancel();

    }
    public static boolean  isTimerRunning(){
        return timerunning;
    }


    public static void setupScan(Context  context) {
        try {
            // On API 23 and above, a scan is only requested when coarse location permission is
            // granted; without it, each tick does nothing.
            if (Build.VERSION.SDK_INT >= 23) {

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    wifiManager.startScan();
                }
            } else {
                wifiManager.startScan();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
