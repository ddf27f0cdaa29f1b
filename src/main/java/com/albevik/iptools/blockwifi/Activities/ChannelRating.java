/*
 * Shows which Wi-Fi channels in the chosen band are least crowded, along with details of the
 * connected network, and updates both from scan results posted on EventBus. onCreate builds the
 * views and registers for events. setupView then fills the channel list for the 2.4 GHz band, asks
 * for location if it is off and starts the shared scan timer. Each CallEventScan reaches both
 * subscriber methods: a non-empty scan list feeds the rating calculator, refreshes the
 * best-channel text and the adapter, and hides the progress view, while a non-null single model
 * fills the connected-network panel.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.Adapter.ChannelRatingAdapter;
import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.CallEventScan;
import com.albevik.iptools.blockwifi.Utility.ChanelRateCalculation;
import com.albevik.iptools.blockwifi.Utility.Constains;
import com.albevik.iptools.blockwifi.Utility.EnumUtils;
import com.albevik.iptools.blockwifi.LanScanner.Wireless;
import com.albevik.iptools.blockwifi.Wifianalyzer.Band_of_Wifi;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannel;
import com.albevik.iptools.blockwifi.models.ChannelAPCount;
import com.albevik.iptools.blockwifi.models.ScanModel;
import com.albevik.iptools.blockwifi.scanner.TimerTask;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelRating extends AppCompatActivity {
    TextView routername,gh5,gh2,bestchannel,ssidname,bssidname,channel_of_wifi,centerfreq,rangeoffrequency,widthofwifi,security,level,distance,linkspeed,ipaddress;
    private static final int MAX_CHANNELS_TO_DISPLAY = 10;
    RecyclerView chanelView;
    List<WiFiChannel> wiFiChannels;
    ChannelRatingAdapter channelRatingAdapter;
    ArrayList<ScanModel>scanlist;
    private ChanelRateCalculation channelRating;
    SharedPreferences sharedPreferences;
    Wireless wireless;
    LinearLayout connectedlayout,progresslayout;
    ImageView imageofwifi;
    /**
     * 1 means the 2.4 GHz band is shown and 2 the 5 GHz band; the band click handlers compare
     * against it, so tapping the current band again does nothing.
     */
    int selectedBand=1;
    MenuItem play,push;
    Band_of_Wifi band_of_wifi;
    View view1,view2;
    /**
     * Location prompt; it stays null unless checkLocation found both providers off, and onResume
     * and onDestroy both check it before use.
     */
    Dialog dialog=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_rating);
        init();
        setupView();
    }
    private void setupView() {
        setAdapter();
        // Passing false lets the dialog appear; onResume passes true to re-query the providers
        // without opening a second dialog.
        checkLocation(false);
        // The progress view stays up until the first non-empty scan list arrives and
        // setProgressView hides it.
        progresslayout.setVisibility(View.VISIBLE);
        if(!TimerTask.isTimerRunning()){
            TimerTask.startTimer(getApplicationContext());
        }
        // The connected panel is shown up front only when Wi-Fi is on; ongetScanModel shows it
        // again whenever a connected-network model arrives.
        if (wireless.getWifiManager().isWifiEnabled()){
            connectedlayout.setVisibility(View.VISIBLE);
        }else {
            connectedlayout.setVisibility(View.GONE);
        }
        gh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The best-channel text is cleared, the channel list is refilled for 2.4 GHz in
                // the same list object the adapter was given, and the best channels are recomputed
                // from the scan details channelRating already holds.
                if (selectedBand!=1) {
                    bestchannel.setText("");
                    band_of_wifi=EnumUtils.find(Band_of_Wifi.class, R.string.wifi_band_2ghz, Band_of_Wifi.GHZ2);
                    getAllChannel(band_of_wifi);
                    channelRatingAdapter.notifyDataSetChanged();
                    bestChannels(band_of_wifi, wiFiChannels);
                    selectedBand=1;
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                }
            }
        });
        gh5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the 2.4 GHz handler, for 5 GHz; the refilled wiFiChannels list is
                // what later scan results are rated against.
                if (selectedBand!=2) {
                    bestchannel.setText("");
                    band_of_wifi=EnumUtils.find(Band_of_Wifi.class, R.string.wifi_band_5ghz, Band_of_Wifi.GHZ5);
                    getAllChannel(band_of_wifi);
                    channelRatingAdapter.notifyDataSetChanged();
                    bestChannels(band_of_wifi, wiFiChannels);
                    selectedBand=2;
                    view2.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.GONE);
                }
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
        channelRating=new ChanelRateCalculation();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The check avoids a second register call, which EventBus rejects with an exception for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        wireless=new Wireless(this);
        wiFiChannels=new ArrayList<>();
        scanlist=new ArrayList<>();
        bestchannel=findViewById(R.id.bestchannel);
        gh2=findViewById(R.id.gh2);
        gh5=findViewById(R.id.gh5);
        chanelView=findViewById(R.id.chanelView);
        ssidname=findViewById(R.id.ssidname);
        bssidname=findViewById(R.id.bssidname);
        channel_of_wifi=findViewById(R.id.channel);
        centerfreq=findViewById(R.id.centerfreq);
        distance=findViewById(R.id.distance);
        rangeoffrequency=findViewById(R.id.rangeoffrequency);
        widthofwifi=findViewById(R.id.widthofwifi);
        routername=findViewById(R.id.routername);
        security=findViewById(R.id.security);
        imageofwifi=findViewById(R.id.imageofwifi);
        level=findViewById(R.id.level);
        connectedlayout=findViewById(R.id.connectedlayout);
        view1=findViewById(R.id.view1);
        view2=findViewById(R.id.view2);
        progresslayout=findViewById(R.id.progresslayout);
        linkspeed=findViewById(R.id.linkspeed);
        ipaddress=findViewById(R.id.ipaddress);

    }
    public void setAdapter(){
        // Starts on the 2.4 GHz band to match selectedBand's initial value of 1; the band is
        // stored so setList can pass it on later.
        band_of_wifi=EnumUtils.find(Band_of_Wifi.class, R.string.wifi_band_2ghz, Band_of_Wifi.GHZ2);
            getAllChannel(band_of_wifi);
        chanelView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        channelRatingAdapter=new ChannelRatingAdapter(getApplicationContext(),wiFiChannels,channelRating);
        chanelView.setAdapter(channelRatingAdapter);
    }
    /**
     * A null band leaves the previous channels in place. Otherwise the list is cleared and
     * refilled in place with the channels allowed for the saved country code, or for the default
     * country string when none is saved.
     */
    private void getAllChannel(Band_of_Wifi band) {
        if (band!=null) {
            wiFiChannels.clear();
            wiFiChannels.addAll(band.getWiFiChannels().getAvailableChannels(sharedPreferences.getString(getResources().getString(R.string.KEY_COUNTRY_CODE), getResources().getString(R.string.defaultcountry))));
        }

    }
    /**
     * Runs on the main thread because it touches views. Null or empty lists are ignored, so the
     * progress view keeps showing until a scan returns at least one network.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ongetArrayList(CallEventScan callEventScan){
        if (callEventScan.getScanModelArrayList()!=null&&callEventScan.getScanModelArrayList().size()>0){
            setList(callEventScan.getScanModelArrayList());
            setProgressView();
        }

    }
    /**
     * Takes the same event type as ongetArrayList, so every posted CallEventScan reaches both
     * methods; this one acts only when the event carries a single connected-network model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ongetScanModel(CallEventScan callEventScan){
        if (callEventScan.getScanModel()!=null){
            setupConnectedWifiView(callEventScan.getScanModel());
        }
    }

    private void setupConnectedWifiView(ScanModel scanModel) {
        connectedlayout.setVisibility(View.VISIBLE);
        ssidname.setText(scanModel.getSSID());
        bssidname.setText("("+scanModel.getBSSID()+")");
        channel_of_wifi.setText(scanModel.getChannelofWifi());
        centerfreq.setText(scanModel.getFre()+"MHz");
        distance.setText(Constains.getDistanceofRouter(scanModel.getDistanceofRouter()));
        rangeoffrequency.setText(scanModel.getFrequencyStart()+" - "+scanModel.getFrequencyEnd());
        widthofwifi.setText("("+scanModel.getWifiWidth()+")");
        Glide.with(getApplicationContext()).load(scanModel.getStrength().imageResource()).into(imageofwifi);
        level.setText(scanModel.getLevel()+"dbm");
        security.setText(scanModel.getSecurity());
        routername.setText(scanModel.getRoutername());
        // A link speed of 0 leaves the previous text unchanged instead of showing 0Mbps.
        if (scanModel.getLinkspeed()!=0) {
            linkspeed.setText(scanModel.getLinkspeed() + "Mbps");
        }
        ipaddress.setText(scanModel.getIpAddress());
    }

    /**
     * Copies the results into scanlist and hands them to the calculator. The best channels are
     * recomputed before the adapter is notified, so the rows and the summary reflect the same
     * scan.
     */
    private void setList(ArrayList<ScanModel> scanModelArrayList) {
        scanlist.clear();
        scanlist.addAll(scanModelArrayList);
        channelRating.setWiFiDetails(scanModelArrayList);
        bestChannels(band_of_wifi,wiFiChannels);
        channelRatingAdapter.notifyDataSetChanged();
    }
    @Override
    public void onDestroy() {
        // Unregistering stops events from arriving for a destroyed activity, and dismissing the
        // dialog keeps its window from outliving the activity.
        EventBus.getDefault().unregister(this);
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }
    /**
     * Asks the calculator to rank the given channels and joins their numbers with commas. The
     * limit is checked before each append, so with 13 ranked channels eleven are listed (i reaches
     * 11) and then "..." is added. An empty ranking shows "none".
     */
    public void bestChannels(Band_of_Wifi band, List<WiFiChannel> wiFiChannels) {
        final List<ChannelAPCount> channelAPCounts = channelRating.getBestChannels(wiFiChannels);
        final StringBuilder result = new StringBuilder();
        int i = 0;
        for (final ChannelAPCount channelAPCount : channelAPCounts) {
            if (i > MAX_CHANNELS_TO_DISPLAY) {
                result.append("...");
                break;
            }
            if (result.length() > 0)
                result.append(", ");
            result.append(channelAPCount.getWiFiChannel().getChannel());
            i++;
        }
        if (result.length() > 0)
            bestchannel.setText(result.toString());
        else
            bestchannel.setText("none");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scanner_menu, menu);
        // The items are kept so onOptionsItemSelected can toggle their visibility.
        push = menu.findItem(R.id.push);
        play = menu.findItem(R.id.play);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // Play starts the timer and swaps to the push item; push stops it and swaps back. Each
        // acts only when the timer is in the opposite state, so a repeated tap changes nothing.
        switch (item.getItemId()){
            case R.id.play:
                if(!TimerTask.isTimerRunning()){
                    TimerTask.startTimer(getApplicationContext());
                    play.setVisible(false);
                    push.setVisible(true);

                }
                break;
            case R.id.push:
                if(TimerTask.isTimerRunning()){
                    TimerTask.stopTimer();
                    play.setVisible(true);
                    push.setVisible(false);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    public void menuSetup() {
        if(TimerTask.isTimerRunning()){
            play.setVisible(false);
            push.setVisible(true);

        }
        else
        {
            push.setVisible(false);
            play.setVisible(true);

        }

    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
    /**
     * Hides the progress view the first time a scan list arrives; later calls do nothing.
     */
    public void setProgressView(){
        if (progresslayout.getVisibility()==View.VISIBLE){
            progresslayout.setVisibility(View.GONE);
        }
    }
    /**
     * Last results of checkLocation; a provider query that throws keeps the previous value, which
     * starts as false.
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;
    public void checkLocation(boolean isBack) {


        LocationManager lm = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);


        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // The dialog is shown only when both providers are off and isBack is false. It cannot be
        // cancelled: Cancel closes the activity, and OK opens location settings and leaves the
        // dialog up for onResume to dismiss.
        if (!gps_enabled && !network_enabled && !isBack) {
            // notify user
            dialog = new Dialog(ChannelRating.this);
            View view = getLayoutInflater().inflate(R.layout.row_dialog_gps, null);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();
            TextView cancel = view.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            TextView ok = view.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                }
            });

        }
    }

    @Override
    public void onResume() {
        // When returning from settings, the dialog closes if either location provider is now on.
        if (dialog!=null){
            if(dialog.isShowing()){
                checkLocation(true);
                if (gps_enabled || network_enabled){
                    dialog.dismiss();

                }
            }
        }

        super.onResume();
    }
}
