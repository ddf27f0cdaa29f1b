/*
 * Builds the home screen. onCreate wires the views and gives each entry row a click that opens its
 * tool screen. It then starts an asynchronous lookup of the public IP, asks for location access,
 * starts the shared scan timer, and shows the ad consent dialog unless the app is ad-free. The
 * lookup's result or failure is written into the text views on the main thread. The consent answer
 * only sets Ad_Global.npaflag.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.Ad_Global;
import com.albevik.iptools.blockwifi.Utility.AdsTwoButtonDialogListener;
import com.albevik.iptools.blockwifi.Utility.Api;
import com.albevik.iptools.blockwifi.Utility.AppPref;
import com.albevik.iptools.blockwifi.Utility.IPINFO;
import com.albevik.iptools.blockwifi.scanner.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The home screen: the public IP information and one entry into each tool. Every tool screen
 * keeps its own toolbar in the two static fields below.
 */
public class IpInformation extends AppCompatActivity {
    /**
     * These are static, so init overwrites them with the newest instance's views on every
     * onCreate.
     */
    public static Toolbar toolbar;
    public static TextView toolbarText;
    /** The full address of the IP lookup; Api.BASE_URL serves it. */
    public static String ipInfoUrl = Api.BASE_URL + "json";

    static final String TAG = "IpInformation";
    /**
     * This is the request code sent with the location permission request, and the permission
     * result carries it back.
     */
    static final int REQUEST_LOCATION = 101;

    TextView txtIp, txtCountry, txtRegion, txtCity, txtIsp, txtTimezone, txtStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_information);
        init();
        setEntries();
        getIpInfo();
        startScanning();
        if (!AppPref.getIsAdfree(this)) {
            showConsent();
        }
    }

    public void init() {
        toolbar = findViewById(R.id.toolbar);
        toolbarText = findViewById(R.id.toolbarText);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbarText.setText(R.string.app_name);
        // The font file must exist in assets, because createFromAsset throws when it does not.
        toolbarText.setTypeface(Typeface.createFromAsset(getAssets(), "MyriadPro-Regular.otf"));

        txtIp = findViewById(R.id.txtIp);
        txtCountry = findViewById(R.id.txtCountry);
        txtRegion = findViewById(R.id.txtRegion);
        txtCity = findViewById(R.id.txtCity);
        txtIsp = findViewById(R.id.txtIsp);
        txtTimezone = findViewById(R.id.txtTimezone);
        txtStatus = findViewById(R.id.txtStatus);
    }

    public void setEntries() {
        setEntry(R.id.entryWifiInfo, Wifi_Signal_Activity.class);
        setEntry(R.id.entryAccessPoints, AccessPoints.class);
        setEntry(R.id.entryWifiStrength, WiFiStrength.class);
        setEntry(R.id.entryChannelRating, ChannelRating.class);
        setEntry(R.id.entryChannelGraph, ChannelGraph.class);
        setEntry(R.id.entryAvailableChannels, CountryWiseChannel.class);
        setEntry(R.id.entryCountrySetting, CountrySetting.class);
        setEntry(R.id.entryLanScanner, LanScanner.class);
        setEntry(R.id.entryPing, Ping.class);
        setEntry(R.id.entryTraceroute, TraceRoute.class);
        setEntry(R.id.entryDnsLookup, DnsLookup.class);
        setEntry(R.id.entryIpHostConverter, IpHostConverter.class);
        setEntry(R.id.entryPro, IpInfoInAppPurchase.class);
    }

    /**
     * screen is final so the click listener can capture it. Each id must exist in the layout, or
     * findViewById returns null and this call throws.
     */
    private void setEntry(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IpInformation.this, screen));
            }
        });
    }

    public void getIpInfo() {
        txtStatus.setText("Looking up your IP information...");
        // A Retrofit instance is built on each call. Its callback executor is the main thread's,
        // so onResponse and onFailure may touch the TextViews directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build();
        Api api = retrofit.create(Api.class);
        api.getIPINFO(ipInfoUrl).enqueue(new Callback<IPINFO>() {
            @Override
            public void onResponse(Call<IPINFO> call, Response<IPINFO> response) {
                IPINFO info = response.body();
                // An HTTP error or an empty body stops here; for example, a 503 reply shows "IP
                // lookup failed: HTTP 503".
                if (!response.isSuccessful() || info == null) {
                    showFailure("HTTP " + response.code());
                    return;
                }
                // The address is shown before the status check, so it still appears when the
                // service answers with a failure status.
                txtIp.setText("IP address: " + info.getQuery());
                // Any status other than exactly "success", including null, shows the service's
                // message as the reason.
                if (!"success".equals(info.getStatus())) {
                    showFailure(info.getMessage());
                    return;
                }
                txtCountry.setText("Country: " + info.getCountry());
                txtRegion.setText("Region: " + info.getRegionName());
                txtCity.setText("City: " + info.getCity());
                txtIsp.setText("ISP: " + info.getIsp());
                txtTimezone.setText("Time zone: " + info.getTimezone());
                // The pending lookup message is cleared only after every field is filled.
                txtStatus.setText("");
            }

            @Override
            public void onFailure(Call<IPINFO> call, Throwable t) {
                Log.e(TAG, "getIpInfo: ", t);
                // This path is also taken for network errors; a throwable without a message shows
                // the reason as "null".
                showFailure(t.getMessage());
            }
        });
    }

    private void showFailure(String reason) {
        txtStatus.setText("IP lookup failed: " + reason);
        Toast.makeText(this, "Could not get your IP information", Toast.LENGTH_SHORT).show();
    }

    /** Asks for the location permission that Wi-Fi scans need and sets the scanning timer going. */
    public void startScanning() {
        // Only coarse access is checked; when it is missing, coarse and fine are requested
        // together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        // The timer starts whatever the permission answer is, since requestPermissions returns
        // before the user replies. It gets the application context, so it does not hold this
        // activity.
        if (!TimerTask.isTimerRunning()) {
            TimerTask.startTimer(getApplicationContext());
        }
    }

    public void showConsent() {
        Ad_Global.showPersonalizeDialog(false, this, "Your data and ads",
                "We and our partners show ads to keep this app free.",
                "Personalized ads are chosen from your data; non-personalized ads are not.",
                "You can change your choice each time the app starts.",
                new AdsTwoButtonDialogListener() {
                    @Override
                    public void onOk(boolean personalized) {
                        // Agreeing to personalized ads clears the non-personalized flag, and
                        // declining sets it.
                        Ad_Global.npaflag = !personalized;
                    }

                    @Override
                    public void onCancel() {
                        // Dismissing the dialog counts as choosing non-personalized ads.
                        Ad_Global.npaflag = true;
                    }
                });
    }
}
