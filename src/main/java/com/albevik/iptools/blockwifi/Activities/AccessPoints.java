/*
 * Shows the access points of the latest Wi-Fi scan batch, strongest signal first. onCreate builds
 * the list and registers this screen on the default EventBus. It then starts the shared scan timer
 * only if it is not already running, so opening this screen again does not start a second one.
 * Each non-empty CallEventScan batch replaces the list's contents, is sorted and redrawn, and
 * hides the progress view; an empty batch only shows a toast. The screen unregisters from the bus
 * when it is destroyed.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.Adapter.WifiScannerAdapter;
import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.CallEventScan;
import com.albevik.iptools.blockwifi.models.ScanModel;
import com.albevik.iptools.blockwifi.scanner.TimerTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the scanned access points, strongest first. Scan results arrive as CallEventScan events
 * from the TimerTask scanner.
 */
public class AccessPoints extends AppCompatActivity {
    private static final String TAG = "AccessPoints";

    RecyclerView accessPointList;
    WifiScannerAdapter wifiScannerAdapter;
    /**
     * This is the one list the adapter holds, so it is cleared and refilled in place rather than
     * replaced, and the adapter keeps seeing it.
     */
    ArrayList<ScanModel> scanModelArrayList;
    LinearLayout progresslayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_points);
        init();

        if (!TimerTask.isTimerRunning()) {
            TimerTask.startTimer(getApplicationContext());
        }
        // stays visible until a scan with at least one result arrives
        progresslayout.setVisibility(View.VISIBLE);
    }

    private void init() {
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

        progresslayout = findViewById(R.id.progresslayout);
        accessPointList = findViewById(R.id.accessPointList);
        accessPointList.setLayoutManager(new LinearLayoutManager(this));
        scanModelArrayList = new ArrayList<>();
        wifiScannerAdapter = new WifiScannerAdapter(this, scanModelArrayList);
        accessPointList.setAdapter(wifiScannerAdapter);

        // EventBus throws when an already registered subscriber registers again, so this check
        // keeps a repeated init from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The scanner refills one list for every batch, so its entries are copied here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ongetArrayList(CallEventScan event) {
        // A null list changes nothing. An empty one leaves the old rows and the progress view as
        // they were and only shows the toast.
        if (event.getScanModelArrayList() != null && event.getScanModelArrayList().size() > 0) {
            scanModelArrayList.clear();
            scanModelArrayList.addAll(event.getScanModelArrayList());
            // strongest signal first
            Collections.sort(scanModelArrayList, new Comparator<ScanModel>() {
                @Override
                public int compare(ScanModel object1, ScanModel object2) {
                    // The arguments are swapped to get descending order: levels -70, -40, -55 sort
                    // to -40, -55, -70.
                    return Integer.compare(object2.getLevel(), object1.getLevel());
                }
            });
            Log.d(TAG, "access points: " + scanModelArrayList.size());
            // Every row is redrawn, since the whole list may have changed.
            wifiScannerAdapter.notifyDataSetChanged();
            progresslayout.setVisibility(View.GONE);
        } else if (event.getScanModelArrayList() != null) {
            Toast.makeText(getApplicationContext(), "No Wifi Found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep delivering batches to a destroyed activity and hold on
        // to it.
        EventBus.getDefault().unregister(this);
    }
}
