/*
 * Shows the current Wi-Fi link's RSSI in dBm, link speed, IP, BSSID, frequency and channel, plus a
 * signal percentage refreshed every ten seconds. onCreate binds the views and registers a
 * connectivity receiver. It may also ask the user to turn on location, then fills the fields once
 * through getWifiStrength and setWiFiStatus before starting a Timer that reruns getWifiStrength on
 * the main thread. The receiver reruns setWiFiStatus when connectivity returns and writes "N/A"
 * when it is lost. onResume refreshes the SSID and starts an endless animator that onPause
 * cancels; the timer stops in onBackPressed or onDestroy, and onDestroy also unregisters the
 * receiver.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.Utils;
import com.albevik.iptools.blockwifi.Utility.WiFiUtil;
import com.nbk.adssdk.ads;
import com.nbk.adssdk.isAdLoaded;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Wifi_Signal_Activity extends AppCompatActivity
{
    private static final String TAG = "WiFiDemo";

    private TextView tv_wifi_ssid;
    private ImageView image4;
    WiFiScanReceiver wiFiScanReceiver;
    public WifiManager wifi;
    private TextView textStatus;
    private TextView textSpeed;
    private TextView textip;
    private TextView textmac;
    private TextView textfre;
    private TextView textchannel;
    private Button more;
    public TextView wifiprogress;

 ImageView wifi_menu, back;
    WifiManager wifiManager;
    Context context;
    /**
     * Static, so the SSID read by the last onResume stays readable after this activity is gone,
     * until the next onResume overwrites it.
     */
    public static String networkId = "";
    Button who_is_my_wifi_card;
    RelativeLayout adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifisignal_activity);

        context = this;
        adView = findViewById(R.id.adView);
        // The toolbar views go into IpInformation's static fields, so they point at this
        // activity's views until another onCreate assigns them.
        IpInformation.toolbar = findViewById(R.id.toolbar);
        IpInformation.toolbarText = findViewById(R.id.toolbarText);
        IpInformation.toolbar.setNavigationIcon(R.drawable.ic_action_left_arrow);
        setSupportActionBar(IpInformation.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        IpInformation.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow routes through onBackPressed, so the timer is cancelled on this path
                // too.
                onBackPressed();
            }
        });

        // intercept changes in networks and call WiFiScanReceiver.onReceive(..)
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wiFiScanReceiver = new WiFiScanReceiver(this);
        // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(wiFiScanReceiver, intentFilter);

        // on API 27 and above, if no location provider is enabled,
        // show a dialog asking the user to enable location manually
        if (Build.VERSION.SDK_INT >= 27) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;
            // Each provider is checked in its own try, so a failure on one leaves it counted as
            // off while the other is still read.
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ignored) {
            }

            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ignored) {
            }

            // The prompt appears only when both providers are off; one enabled provider is enough
            // to skip it.
            if (!gps_enabled
                    && !network_enabled
            ) {
                // get the decision
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(context.getResources().getString(R.string.app_name));
                dialog.setMessage("GPS(for WiFi networks) is turned off.\nEnable?");
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Opens the system location settings; nothing is rechecked when the user
                        // comes back.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                dialog.show();
            }
        }

        textStatus = findViewById(R.id.textStatus);
        textSpeed = findViewById(R.id.textSpeed);
        textip = findViewById(R.id.textip);
        textmac = findViewById(R.id.textmac);
        textfre = findViewById(R.id.textfre);
        textchannel = findViewById(R.id.textchannel);
        image4 = findViewById(R.id.image4);
        tv_wifi_ssid = findViewById(R.id.tv_wifi_ssid);
        wifiprogress = findViewById(R.id.wifiprogress);


       // These run only after the views are found, because setWiFiStatus writes to them with no
       // null check.
       getWifiStrength(context);
        setWiFiStatus();


        // get the system wifi service
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);


        // Runs every 10000 ms on the Timer's own thread, which hands the refresh to the main thread,
        // until timer.cancel() in onBackPressed or onDestroy.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("Called Method", "Called Thread");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWifiStrength(context);
                    }
                });
            }
        }, 0, 10000);



        // The banner callback ignores its flag, so the layout is the same whether or not an ad
        // loads.
        new ads().showIntAds(this);

        new ads().bannerAds( this, findViewById(R.id.banner_container),new isAdLoaded() {
            @Override
            public void callback(boolean a) {

            }
        });


    }
    /**
     * Started by simulateProgress on each onResume and cancelled in onPause.
     */
    ValueAnimator progressAnimator;
    private void simulateProgress() {
        // Counts 0 to 100 over 4 seconds and restarts forever, since Animation.INFINITE is -1, the
        // same value as ValueAnimator.INFINITE.
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setRepeatCount(Animation.INFINITE);
        progressAnimator.setDuration(4 * 1000L);
        progressAnimator.start();
    }
    /**
     * Created with the instance, so it exists before onCreate schedules on it; a cancelled Timer
     * cannot take new tasks, so restarting refreshes needs a new instance.
     */
    Timer timer = new Timer();

    @Override
    public void onBackPressed() {
        try {
            // Cancelled before super so the refresh stops as the activity closes; the second
            // cancel in onDestroy has no further effect.
            timer.cancel();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWiFiStatus()
    {
        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // A one-time snapshot; these fields change only when the receiver calls this method again.
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        // Raw RSSI, for example "-60dbm"; the percentage form is written separately by
        // getWifiStrength.
        textStatus.setText(wifiInfo.getRssi() + "dbm");
        textSpeed.setText(" " + WiFiUtil.getSpeed(this) + " Mbps");
        textip.setText(" " +Utils.long2ip(wifiInfo.getIpAddress()));
        // With no BSSID, textmac keeps whatever text it already had.
        if (wifiInfo.getBSSID() != null)
            textmac.setText(wifiInfo.getBSSID().toUpperCase());
        // WifiInfo.getFrequency exists only from API 21, so older devices show "N/A" for both
        // frequency and channel.
        if (Build.VERSION.SDK_INT >= 21)
        {
            textfre.setText(" " +wifiInfo.getFrequency() + " MHz");
            textchannel.setText(String.valueOf(WiFiUtil.getChannelByFrequency(wifiInfo.getFrequency())));
        } else {
            textfre.setText("N/A");
            textchannel.setText("N/A");
        }
    }

    @Override
    public void onPause() {
        // Safe to dereference because onResume, which creates the animator, always runs before
        // onPause.
        progressAnimator.cancel();
        super.onPause();
    }


    @Override
    public void onResume() {
        // The SSID is read twice: once for the label and once for the shared static field.
        tv_wifi_ssid.setText(WiFiUtil.getConnectedSsid(this));
        networkId = WiFiUtil.getConnectedSsid(this);
        super.onResume();
        simulateProgress();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(wiFiScanReceiver);
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }














    /**
     * A non-static inner class, so it updates the outer activity's views directly. The stored
     * activity is not read here.
     */
    public class WiFiScanReceiver extends BroadcastReceiver {
        private static final String TAG = "WiFiScanReceiver";
        Wifi_Signal_Activity activity;

        public WiFiScanReceiver(Wifi_Signal_Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("NetworkCheckReceiver", "NetworkCheckReceiver invoked...");
                // A missing extra defaults to false and counts as connected. The action fires for
                // any network type, so Wi-Fi details are re-read even when another network comes
                // up.
                if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    setWiFiStatus();
                    Log.d("NetworkCheckReceiver", "connected");
                    // Restores visibility, because the disconnected branch hides the SSID and
                    // image.
                    textStatus.setVisibility(View.VISIBLE);
                    textSpeed.setVisibility(View.VISIBLE);
                    textip.setVisibility(View.VISIBLE);
                    textmac.setVisibility(View.VISIBLE);
                    textfre.setVisibility(View.VISIBLE);
                    textchannel.setVisibility(View.VISIBLE);
                    tv_wifi_ssid.setVisibility(View.VISIBLE);
                    image4.setVisibility(View.VISIBLE);
                    tv_wifi_ssid.setText(WiFiUtil.getConnectedSsid(getApplicationContext()));
                } else {
                    Log.d("NetworkCheckReceiver", "disconnected");
                    // The other fields stay visible showing "N/A". The percentage label is left to
                    // the timer, which keeps rewriting it.
                    textStatus.setText("N/A");
                    textSpeed.setText("N/A");
                    textip.setText("N/A");
                    textmac.setText("N/A");
                    textfre.setText("N/A");
                    textchannel.setText("N/A");
                    tv_wifi_ssid.setVisibility(View.GONE);
                    image4.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Get wifi strength
     * <p>
     * 返回Wifi信号强度
     *
     * @param context The Context for Application.
     * @return int value of wifi strength, between `0` and `100`.
     * Returns `0` if the connection info could not be read.
     */
    public int getWifiStrength(Context context) {
        try {
            // If the info is null, getRssi throws; the catch below returns 0 and leaves the label
            // unchanged.
            WifiInfo info = WiFiUtil.getConnectedWiFiInfo(context);
            int level = info.getRssi();
            int signalLevel = handleRssi(level);


            wifiprogress.setText(signalLevel + " %");
            return signalLevel;
        } catch (Exception e) {
        }
        return 0;
    }

    Random mRandom;

    /**
     * Shifts RSSI by 35 so -35 dBm maps to 0, then scales piecewise. For example, -45 gives 100 +
     * (-10/3) = 97 (integer division truncates), -60 gives 110 - 25 = 85, -70 gives 80 + 4*(-5) =
     * 60, -85 gives 20 + 2*(-5) = 10, and anything below -90 gives 0.
     */
    private int handleRssi(int rssi) {
        if (mRandom == null) {
            mRandom = new Random();
        }
        int level = rssi + 35;
        if (level >= 0) {
            // A strong signal shows 99 or 100, picked at random on each refresh.
            return 100 - mRandom.nextInt(2);
        } else if (level >= -20) {
            return 100 + level / 3;
        } else if (level >= -30) {
            return 110 + level;
        } else if (level >= -45) {
            return 80 + 4 * (level + 30);
        } else if (level >= -55) {
            return 20 + 2 * (level + 45);
        }
        return 0;
    }


}
