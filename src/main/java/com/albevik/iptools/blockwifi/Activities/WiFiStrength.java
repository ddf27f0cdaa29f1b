/*
 * Shows the signal strength, in dBm, of a chosen Wi-Fi network on a gauge. It starts the shared
 * TimerTask scanner and receives results as CallEventScan events through EventBus on the main
 * thread. Each non-empty result is sorted strongest first, SSIDs not seen before are added to the
 * spinner with their level, and the gauge moves to the selected SSID's level in that scan. The
 * first result selects the connected network when there is one. A dialog asks the user to turn
 * location on when both providers are off, and onResume closes it once either provider is on.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.CallEventScan;
import com.albevik.iptools.blockwifi.LanScanner.Wireless;
import com.albevik.iptools.blockwifi.models.ScanModel;
import com.albevik.iptools.blockwifi.scanner.TimerTask;
import com.github.anastr.speedviewlib.Speedometer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WiFiStrength extends AppCompatActivity {
    Wireless wireless;
    Speedometer speedView;
    MenuItem push,play;
    Dialog dialog;
    /**
     * Empty means nothing is chosen yet. While it stays empty, each scan result tries again to
     * select the connected SSID.
     */
    String selectedSsid="";
    ArrayList<ScanModel> scanModelArrayList;
    /**
     * Parallel to ssidlist, so index i refers to the same network in both. A level is stored only
     * when its SSID is first seen and is never updated afterwards.
     */
    ArrayList<Integer> dbmlevel;
    Spinner ssidspineer;
    /**
     * The list given to spinnerArrayAdapter. New SSIDs are only appended, so existing spinner
     * positions stay stable across scans.
     */
    ArrayList<String> ssidlist;
    ArrayAdapter<String> spinnerArrayAdapter;
    LinearLayout progresslayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_stength);
        init();
        setupView();
    }

    /**
     *  Lets the user pick the access point (router) from the spinner
     *  and starts the wireless scanner.
     * */
    private void setupView() {
        checkLocation(false);

        setupSpinerView(); setupSpeedView();

        ssidspineer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking an entry moves the gauge over 10 ms to the level stored when that SSID
                // was first seen. The next scan result then moves it to the current reading.
                selectedSsid = ssidspineer.getSelectedItem().toString();
                speedView.speedTo(dbmlevel.get(i), 10);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // TimerTask is static and shared, so the check keeps a second timer from starting when the
        // screen is reopened.
        if (!TimerTask.isTimerRunning()) {
            TimerTask.startTimer(getApplicationContext());	//start the scanner if it is not running yet
        }

        // Stays visible until setProgressView runs after the first non-empty scan result.
        progresslayout.setVisibility(View.VISIBLE);
    }

    private void setupSpeedView() {
        speedView.speedPercentTo(-100);
        // The gauge spans -100 dBm to -20 dBm, an 80 dBm range, so -60 dBm sits at the halfway
        // point.
        speedView.setMinSpeed(-100);
        speedView.setMaxSpeed(-20);
        speedView.setTickRotation(false);
        // Nine ticks across the 80 dBm span put marks every 10 dBm: -100, -90 and so on up to -20.
        speedView.setTickNumber(9);
        speedView.setTickPadding((int) speedView.dpTOpx(33f));
        speedView.setTickRotation(true);
        speedView.setWithTremble(false);
        speedView.setUnit("Dbm");
        // At 20% and 80% of the range, the low band ends at -84 dBm and the medium band at -36
        // dBm. Stronger readings use the high colour.
        speedView.setMediumSpeedPercent(80);
        speedView.setLowSpeedPercent(20);
        speedView.setLowSpeedColor(getResources().getColor(R.color.darkred));
        speedView.setMediumSpeedColor(getResources().getColor(R.color.toolbarcolor1));
        speedView.setHighSpeedColor(getResources().getColor(R.color.textSecondColor));
    }

    private void setupSpinerView() {
        // The adapter wraps ssidlist itself, so adding to that list and calling
        // notifyDataSetChanged updates the spinner.
        spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spiner_selected_layout, ssidlist );

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ssidspineer.getBackground().setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);

        ssidspineer.setAdapter(spinnerArrayAdapter);

    }

    private void init() {
        //ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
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

        wireless = new Wireless(getApplicationContext());
        scanModelArrayList = new ArrayList<>();
        speedView = findViewById(R.id.speedView);
        ssidspineer = findViewById(R.id.ssidspineer);
        dbmlevel = new ArrayList<>();
        ssidlist = new ArrayList<>();

        // EventBus throws if the same subscriber registers twice, so registration is guarded here.
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        progresslayout = findViewById(R.id.progresslayout);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ongetArrayList(CallEventScan event){

        // A null list is ignored silently. An empty list only shows the "No Wifi Found" toast and
        // keeps the previous spinner and gauge.
        if (event.getScanModelArrayList()!=null && event.getScanModelArrayList().size()>0){
            this.scanModelArrayList.clear();
            this.scanModelArrayList.addAll(event.getScanModelArrayList());
            // strongest signal first
            Collections.sort(this.scanModelArrayList, new Comparator<ScanModel>() {
                @Override
                public int compare(final ScanModel object1, final ScanModel object2) {
                    // Sorts by level in descending order, so -45 dBm comes before -70 dBm. Equal
                    // levels return 0.
                    return object1.getLevel()>object2.getLevel()?-1:(object1.getLevel()<object2.getLevel()?1:0);
                }
            });
            // The list is sorted strongest first, so when several access points share an SSID, the
            // level stored for it is the strongest one in this scan.
            for (int i=0;i<scanModelArrayList.size();i++){
                if (!ssidlist.contains(this.scanModelArrayList.get(i).getSSID())){
                    ssidlist.add(this.scanModelArrayList.get(i).getSSID());
                    dbmlevel.add(this.scanModelArrayList.get(i).getLevel());
                }
            }
            if (selectedSsid.isEmpty()){
                if (wireless.isConnectedWifi())
                    selectedSsid = wireless.getSSID();
                for (int i=0;i< ssidlist.size();i++){
                    if (ssidlist.get(i).equals(selectedSsid)){
                        // Setting the selection also fires onItemSelected, which stores the
                        // spinner's text as selectedSsid and moves the gauge.
                        ssidspineer.setSelection(i);
                        break;
                    }
                }
            }
            spinnerArrayAdapter.notifyDataSetChanged();

            // The gauge takes the selected SSID's level from this scan, the strongest match
            // because of the sort. If the SSID is absent from this scan, the gauge keeps its last
            // reading.
            for (int i=0;i<this.scanModelArrayList.size();i++){
                if (this.scanModelArrayList.get(i).getSSID().equals(selectedSsid)) {
                    speedView.speedTo(this.scanModelArrayList.get(i).getLevel(), 10);
                    break;
                }
            }
            setProgressView();
        }else {
            if (event.getScanModelArrayList()!=null){
                try {
                    Toast.makeText(getApplicationContext(),"No Wifi Found",Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both subscriber methods take CallEventScan, so EventBus calls each of them for every posted
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ongetScanModel(CallEventScan event){
        event.getScanModel();
    }


    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so its window is not left
        // attached.
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scanner_menu, menu);
        // Kept so that play and pause can swap visibility when the timer is started or stopped.
        push=menu.findItem(R.id.push);
        play=menu.findItem(R.id.play);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.play:
                // Play starts the shared timer only if it is idle, then shows pause in its place.
                // Pause does the reverse.
                if (!TimerTask.isTimerRunning()) {
                    TimerTask.startTimer(getApplicationContext());
                    play.setVisible(false);
                    push.setVisible(true);
                }
                break;

            case R.id.push:
                if (TimerTask.isTimerRunning()){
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
        // Shows exactly one of play or pause, matching whether the shared timer is running.
        if (TimerTask.isTimerRunning()) {
            play.setVisible(false);
            push.setVisible(true);
        } else {
            push.setVisible(false);
            play.setVisible(true);
        }

    }

    @Override
    public boolean  onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Called after every non-empty result, but it changes the view only the first time.
     */
    public void setProgressView() {
        // hide the progress layout once results have arrived
        if (progresslayout.getVisibility()==View.VISIBLE){
            progresslayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set on every checkLocation call and read by onResume to decide whether the dialog can close.
     * If isProviderEnabled throws, the flag keeps its previous value.
     */
    boolean gps_enabled=false,network_enabled=false;
    public void checkLocation(boolean checkonly){
        LocationManager lm = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try{gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}

        try{network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}
        catch(Exception ex){}

        // The dialog appears only when both providers are off and checkonly is false. onResume
        // passes true, so it refreshes the flags without opening another dialog.
        if(!gps_enabled && !network_enabled) {
            if(!checkonly){
                dialog = new Dialog(this);
                View dialogview = getLayoutInflater().inflate(R.layout.row_dialog_gps, null);
                dialog.setContentView(dialogview);
                // The dialog can't be cancelled. Cancel closes the activity, and OK opens the
                // location settings while the dialog stays up until onResume sees a provider
                // turned on.
                dialog.setCancelable(false);
                dialog.show();

                TextView cancel = dialogview.findViewById(R.id.cancel);
                TextView ok = dialogview.findViewById(R.id.ok);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(i);
                    }
                });
            }
        }
    }

        @Override
        public void onResume() {
            // When returning from the settings, location is rechecked without a dialog. The dialog
            // is dismissed if either location provider is now on.
            if(dialog!=null) {
                if (dialog.isShowing()) {
                    checkLocation(true);
                    if (gps_enabled || network_enabled) {
                        dialog.dismiss();
                    }
                }
            }
            super.onResume();
        }

}
