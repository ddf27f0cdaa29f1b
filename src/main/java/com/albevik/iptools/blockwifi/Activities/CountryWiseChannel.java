/*
 * Shows the Wi-Fi channels available in one country as a list and loads ads around it. onCreate
 * runs init before setupView, so the list and the RecyclerView exist by the time setAdapter uses
 * them.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.Adapter.ChanelAdapter;
import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.Constains;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannelCountry;
import com.nbk.adssdk.ads;
import com.nbk.adssdk.isAdLoaded;

import java.util.ArrayList;
import java.util.List;

public class CountryWiseChannel extends AppCompatActivity {

    /**
     * Holds a single entry, the channel set for the country picked by
     * Constains.getCountryCodeForChanel; it is created in init and filled in setAdapter.
     */
    List<WiFiChannelCountry>wiFiChannelCountries;
    RecyclerView availablechanelView;
    ChanelAdapter chanelAdapter;
    SharedPreferences sharedPreferences;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_wise_channel);
        init();
        setupView();
    }

    private void setupView() {
        setAdapter();
    }
    private void setAdapter() {
        // The result of WiFiChannelCountry.get for the country code is added as the only list item
        // before the adapter is built around the list.
        wiFiChannelCountries.add(WiFiChannelCountry.get(Constains.getCountryCodeForChanel(this)));
        availablechanelView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        chanelAdapter=new ChanelAdapter(getApplicationContext(),wiFiChannelCountries);
        availablechanelView.setAdapter(chanelAdapter);

        // An interstitial is requested, then one banner for each of the two banner containers; the
        // load callbacks are empty, so the screen behaves the same whether or not an ad loads.
        new ads().showIntAds(this);
        new ads().bannerAds(this, findViewById(R.id.banner_container), new isAdLoaded() {
            @Override
            public void callback(boolean isAdLoaded) {

            }
        });
        new ads().bannerAds(this, findViewById(R.id.banner_container1), new isAdLoaded() {
            @Override
            public void callback(boolean isAdLoaded) {

            }
        });
       }

    private void init() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_left_arrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        availablechanelView=findViewById(R.id.availablechanelView);
        wiFiChannelCountries=new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Up navigation goes through onBackPressed, so it closes the screen the same way as the back
     * key and the toolbar arrow do.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
