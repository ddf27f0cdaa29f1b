/*
 * Draws a live Wi-Fi channel graph. Each scanned access point is a translucent series, with
 * frequency in MHz on X and signal in dBm on Y, and a panel shows the connected network. onCreate
 * calls init, which binds views and registers on EventBus, and then setupView, which checks
 * location, starts the scan timer, draws the 2.4 GHz graph and wires the band tabs and the 5 GHz
 * spinner. Both subscribers receive every CallEventScan on the main thread: one redraws the series
 * from the list payload, the other fills the panel from the single-model payload. band_of_wifi,
 * wiFiChannelPair and channelPairIndex together choose the channel range, and each must be set
 * before setupGraphView runs.
 */
package com.albevik.iptools.blockwifi.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.CallEventScan;
import com.albevik.iptools.blockwifi.Utility.Constains;
import com.albevik.iptools.blockwifi.Utility.DataPointCallBack;
import com.albevik.iptools.blockwifi.Utility.EnumUtils;
import com.albevik.iptools.blockwifi.LanScanner.Wireless;
import com.albevik.iptools.blockwifi.Wifianalyzer.Band_of_Wifi;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannel;
import com.albevik.iptools.blockwifi.channelgraph.CustomGraphView;
import com.albevik.iptools.blockwifi.channelgraph.DataOfScanner;
import com.albevik.iptools.blockwifi.channelgraph.LabelForGraph;
import com.albevik.iptools.blockwifi.models.ScanModel;
import com.albevik.iptools.blockwifi.scanner.TimerTask;
import com.bumptech.glide.Glide;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelGraph extends AppCompatActivity {
    Context context;
        GraphView graph;
        FrameLayout graphframe;
        GridLabelRenderer gridLabelRenderer;
        Spinner chanelof5ghz;
        ArrayAdapter<String> spinnerArrayAdapter;
        TextView gh2, gh5;
        Wireless wireless;
        /**
         * Index into wiFiChannelPair that picks the channel range drawn; it is set from the
         * Constains graph constants and must stay valid for the current band's list.
         */
        int channelPairIndex = 0;
        /**
         * Band tab shown now: 1 for 2.4 GHz, 2 for 5 GHz. The tab click handlers compare against
         * it so that clicking the tab already shown does not rebuild the graph.
         */
        int selectedBand = 1;
        List<Pair<WiFiChannel, WiFiChannel>> wiFiChannelPair;
        Band_of_Wifi band_of_wifi;
        DataOfScanner dataOfScanner;
        /**
         * Colors already handed out in the current redraw; ongetArrayList clears it for each scan
         * so getRandomColor gives distinct colors only within one drawing.
         */
        ArrayList<Integer> graphAddedColorList;
        ArrayList<String> colorlist;
        TextView ssidname, channel_of_wifi, bssidname, centerfreq;
        TextView distance, rangeoffrequency, widthofwifi, routername;
        TextView level, security, linkspeed, ipaddress;
        ImageView imageofwifi;
        LinearLayout connectedlayout, progresslayout;
        View view1, view2;
        ArrayList<ScanModel> scanlist;
        MenuItem push, play;
        /**
         * Bottom of the Y axis in dBm; together with maximumY it fixes the vertical range and the
         * label count.
         */
        public static final int MIN_Y = -100;
        /**
         * Location prompt from checkLocation; onDestroy and onResume dismiss it. The graph-tap
         * dialog is a separate local and is not held here.
         */
        Dialog dialog;
    boolean gps_enabled = false;
    int maximumY = -20;
    boolean network_enabled = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_graph);
        context = ChannelGraph.this;
        // init must come first, because setupView uses wireless, the bound views and the lists
        // that init creates.
        init();
        setupView();
    }

    private void setupView() {
        // Passing false allows the blocking location dialog to appear when both the GPS and
        // network providers are off.
        checkLocation(false);
        // Starts the scan timer only if it is not already running, so reopening the screen does
        // not start a second timer.
        if (!TimerTask.isTimerRunning())
            TimerTask.startTimer(getApplicationContext());

        if (wireless.getWifiManager().isWifiEnabled()) {
            connectedlayout.setVisibility(View.VISIBLE);
        } else {
            connectedlayout.setVisibility(View.GONE);
        }
        // The progress layout stays up until the first non-empty scan list arrives and
        // setProgressView hides it.
        progresslayout.setVisibility(View.VISIBLE);




        // The first graph is built before the listeners are attached, with channelPairIndex still
        // at its default of 0 into the 2.4 GHz pairs.
        setupFirstGraphView();
        colorlist.addAll(Constains.getColor());
        chanelof5ghz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Spinner positions 0, 1 and 2 map to the three 5 GHz ranges; any other position
                // leaves the graph unchanged.
                if (i == 0) {

                    channelPairIndex = Constains.GRAPH_5GHZ_36_64;
                    setupGraphView();
                } else if (i == 1) {
                    channelPairIndex = Constains.GRAPH_5GHZ_100_144;
                    setupGraphView();
                } else if (i == 2) {
                    channelPairIndex = Constains.GRAPH_5GHZ_149_165;
                    setupGraphView();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        gh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the graph to the 2.4 GHz band, unless it is already shown. selectedBand 1
                // marks that band as shown.
                if (selectedBand != 1) {

                    // The band and its channel pairs are switched, then the index is reset, before
                    // setupGraphView runs, because setupGraphView reads
                    // wiFiChannelPair.get(channelPairIndex) and an index left over from 5 GHz may
                    // not fit the 2.4 GHz list.
                    band_of_wifi = EnumUtils.find(Band_of_Wifi.class, R.string.wifi_band_2ghz, Band_of_Wifi.GHZ2);
                    wiFiChannelPair = band_of_wifi.getWiFiChannels().getWiFiChannelPairs();
                    spinnerVisiblity(false);
                    channelPairIndex = Constains.GRAPH_2GHZ;
                    setupGraphView();
                    // Only the indicator view under the selected tab is shown.
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                    selectedBand = 1;
                }
            }
        });

        gh5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedBand != 2) {
                    // Switching to 5 GHz always starts at the first range and shows the spinner
                    // for picking the other two.
                    band_of_wifi = EnumUtils.find(Band_of_Wifi.class, R.string.wifi_band_5ghz, Band_of_Wifi.GHZ5);
                    wiFiChannelPair = band_of_wifi.getWiFiChannels().getWiFiChannelPairs();
                    spinnerVisiblity(true);
                    channelPairIndex = Constains.GRAPH_5GHZ_36_64;
                    setupGraphView();                   //rebuild the graph for the 5 GHz channel range
                    view2.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.GONE);
                    selectedBand = 2;
                }
            }
        });
    }


    /**
     * Sets the starting state: 2.4 GHz band, spinner INVISIBLE (it keeps its layout space, unlike
     * GONE), and the graph for the first channel pair.
     */
    private void setupFirstGraphView() {
        chanelof5ghz.setVisibility(View.INVISIBLE);
        band_of_wifi = EnumUtils.find(Band_of_Wifi.class, R.string.wifi_band_2ghz, Band_of_Wifi.GHZ2);
        wiFiChannelPair = band_of_wifi.getWiFiChannels().getWiFiChannelPairs();
        setupGraphView();//now we add data of views in graph
    }

    /**
     * Builds a fresh GraphView for the current band and channel range. The previous graph and its
     * series are dropped, so the next scan event redraws everything. channelPairIndex must
     * be a valid index into wiFiChannelPair for the current band.
     */
    public void setupGraphView() {
        graphframe.removeAllViews();
        // Inflated with graphframe as parent only for layout params; it is attached at the end,
        // after all axis settings are in place.
        graph = getLayoutInflater().inflate(R.layout.row_graph_view, graphframe, false).findViewById(R.id.graphView);
        graph.setTitleTextSize(25);
        gridLabelRenderer = graph.getGridLabelRenderer();
        gridLabelRenderer.setHorizontalAxisTitle(getResources().getString(R.string.channel));
        gridLabelRenderer.setVerticalAxisTitle(getResources().getString(R.string.dbm));
        // The label formatter is given the band and the current channel pair, so it converts X
        // positions for exactly this range.
        gridLabelRenderer.setLabelFormatter(
                new LabelForGraph(band_of_wifi, wiFiChannelPair.get(channelPairIndex), getApplicationContext())
        );
        // Human rounding is off so the axes keep the exact label counts set next instead of
        // rounding to new ones.
        gridLabelRenderer.setHumanRounding(false);
        gridLabelRenderer.setNumVerticalLabels(getNumVerticalLabels());
        // This must precede setViewportX, because getViewportCntX reads back the horizontal label
        // count set here.
        gridLabelRenderer.setNumHorizontalLabels(getNumX());
        setViewPortY();
        setViewportX();
        graphframe.addView(graph);
    }

    /**
     * Binds the toolbar and views, creates the working lists and registers for scan events; the
     * isRegistered guard prevents registering the same activity twice.
     */
    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_left_arrow);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        wireless = new Wireless(this);
        scanlist = new ArrayList<>();
        colorlist = new ArrayList<>();
        graphAddedColorList = new ArrayList<>();
        dataOfScanner = new DataOfScanner();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Starts empty; setupFirstGraphView fills it, so no graph or scan code may index it before
        // then.
        wiFiChannelPair = new ArrayList<>();
        band_of_wifi = EnumUtils.find(Band_of_Wifi.class, R.string.wifi_band_2ghz, Band_of_Wifi.GHZ2);
        graphframe = findViewById(R.id.graphframe);
        chanelof5ghz = findViewById(R.id.chanelof5ghz);
        gh2 = findViewById(R.id.gh2);
        gh5 = findViewById(R.id.gh5);
        ssidname = findViewById(R.id.ssidname);
        bssidname = findViewById(R.id.bssidname);
        channel_of_wifi = findViewById(R.id.channel);
        centerfreq = findViewById(R.id.centerfreq);
        distance = findViewById(R.id.distance);
        rangeoffrequency = findViewById(R.id.rangeoffrequency);
        widthofwifi = findViewById(R.id.widthofwifi);
        routername = findViewById(R.id.routername);
        security = findViewById(R.id.security);
        imageofwifi = findViewById(R.id.imageofwifi);
        level = findViewById(R.id.level);
        connectedlayout = findViewById(R.id.connectedlayout);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        progresslayout = findViewById(R.id.progresslayout);
        linkspeed = findViewById(R.id.linkspeed);
        ipaddress = findViewById(R.id.ipaddress);
    }




    /**
     * Gives the number of 5 MHz steps across the X axis: n labels mark n-1 intervals, and
     * setViewportX multiplies this by 5.
     */
    public int getViewportCntX() {
        int numHorizontalLabels = graph.getGridLabelRenderer().getNumHorizontalLabels();
        return numHorizontalLabels - 1; // n intervals => n+1 labels ; we want to skip last label
    }

    @Override
    public void onDestroy() {
        // The location dialog is dismissed so it does not outlive the window, and unregistering
        // stops scan events reaching a destroyed activity.
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the list payload of a scan event. A non-empty list replaces every series; an empty
     * list only shows a toast; a null list is ignored, because the same event type also carries
     * the connected-network model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ongetArrayList(CallEventScan scanModel) {
        if (scanModel.getScanModelArrayList() != null && scanModel.getScanModelArrayList().size() > 0) {

            // Reset per scan so colors are unique within this redraw only.
            graphAddedColorList.clear();
            scanlist.clear();
            scanlist.addAll(scanModel.getScanModelArrayList());
            // The new series are computed against the channel pair shown now, so switching tabs
            // takes effect on the next scan.
            Set<ScanModel> newSeries = dataOfScanner.getNewSeries(scanlist, wiFiChannelPair.get(channelPairIndex));

            if (graph.getSeries().size() > 0) {
                graph.removeAllSeries();
            }

            // addSeriesData hands back a series with its ScanModel through the callback, which
            // titles it with the SSID, adds it, fills it with a random translucent color and makes
            // it tappable. getMaximumY is passed as the top of the Y range.
            dataOfScanner.addSeriesData(new DataPointCallBack() {
                @Override
                public void getDataPoint(BaseSeries<DataPoint> series, DataPoint[] dpArray, ScanModel scanModel) {             //add the series of one access point, titled with its SSID
                    series.setTitle(scanModel.getSSID());
                    graph.addSeries(series);
                    // The cast requires the series built by DataOfScanner to be CustomGraphView
                    // instances; any other series type would throw here.
                    CustomGraphView ui = (CustomGraphView) series;
                    ui.setBackgroundColor(getRandomColor());
                    ui.setDrawBackground(true);
                    series.setOnDataPointTapListener(new OnDataPointTapListener() {
                        @Override
                        public void onTap(Series series, DataPointInterface dataPointInterface) {
                            // The series title is the SSID, so taps are matched back to scan
                            // results by SSID.
                            setupClickOfGraph(series.getTitle());
                        }
                    });
                }
            }, newSeries, getMaximumY());
            setProgressView();
        } else if (scanModel.getScanModelArrayList() != null) {
            try {
                Toast.makeText(getApplicationContext(), "No Wifi Found", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a detail dialog for every scan entry whose SSID equals the tapped title; the loop does
     * not stop at the first match, so access points sharing an SSID each get a dialog.
     */
    private void setupClickOfGraph(String title) {
        if (scanlist != null) {
            for (int i = 0; i < scanlist.size(); i++) {
                if (title.equals(scanlist.get(i).getSSID())) {
                    setupDialog(scanlist.get(i));
                }
            }
        }
    }

    private void setupDialog(ScanModel scanModel) {
        // A local dialog, not the field, so onDestroy and onResume never act on it; its OK button
        // dismisses this instance.
        Dialog dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.row_graph_click, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.ssidname)).setText(scanModel.getSSID());
        ((TextView) dialog.findViewById(R.id.bssidname)).setText("(" + scanModel.getBSSID() + ")");
        ((TextView) dialog.findViewById(R.id.channel)).setText(scanModel.getChannelofWifi());
        ((TextView) dialog.findViewById(R.id.centerfreq)).setText(scanModel.getFre() + "MHz");
        ((TextView) dialog.findViewById(R.id.distance)).setText(Constains.getDistanceofRouter(scanModel.getDistanceofRouter()));
        ((TextView) dialog.findViewById(R.id.rangeoffrequency)).setText(scanModel.getFrequencyStart() + " - " + scanModel.getFrequencyEnd());
        ((TextView) dialog.findViewById(R.id.widthofwifi)).setText("(" + scanModel.getWifiWidth() + ")");
        // The strength enum supplies a drawable resource id, which Glide loads into the dialog's
        // icon.
        Glide.with(getApplicationContext()).load(scanModel.getStrength().imageResource()).into(((ImageView) dialog.findViewById(R.id.imageofwifi)));
        ((TextView) dialog.findViewById(R.id.level)).setText(scanModel.getLevel() + "dbm");
        ((TextView) dialog.findViewById(R.id.security)).setText(scanModel.getSecurity());
        dialog.show();
        Button button = dialog.findViewById(R.id.okbtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.routername)).setText(scanModel.getRoutername());
    }


    /**
     * Handles the single-model payload of the same event type; the panel updates only when a
     * connected-network model is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ongetScanModel(CallEventScan scanModel) {
        if (scanModel.getScanModel() != null) {
            setupConnectedWifiView(scanModel.getScanModel());
        }
    }

    private void setupConnectedWifiView(ScanModel scanModel) {
        // Made visible here even if setupView hid it because Wi-Fi was off at start.
        connectedlayout.setVisibility(View.VISIBLE);
        ssidname.setText(scanModel.getSSID());
        bssidname.setText("(" + scanModel.getBSSID() + ")");
        channel_of_wifi.setText(scanModel.getChannelofWifi());
        centerfreq.setText(scanModel.getFre() + "MHz");
        distance.setText(Constains.getDistanceofRouter(scanModel.getDistanceofRouter()));
        rangeoffrequency.setText(scanModel.getFrequencyStart() + " - " + scanModel.getFrequencyEnd());
        widthofwifi.setText("(" + scanModel.getWifiWidth() + ")");
        Glide.with(getApplicationContext()).load(scanModel.getStrength().imageResource()).into(imageofwifi);
        level.setText(scanModel.getLevel() + "dbm");
        security.setText(scanModel.getSecurity());
        routername.setText(scanModel.getRoutername());
        // A link speed of 0 is not written, so the view keeps its earlier text.
        if (scanModel.getLinkspeed() != 0) {
            linkspeed.setText(scanModel.getLinkspeed() + "Mbps");
        }
        ipaddress.setText(scanModel.getIpAddress());


    }


    /**
     * Alpha 33 of 255 keeps the fills see-through where networks overlap. When the random color is
     * already in graphAddedColorList, the method calls itself again until it gets an unused one,
     * then records it.
     */
    public int getRandomColor() {
        Random rnd = new Random();
        int color = Color.argb(33, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        if (graphAddedColorList.contains(color)) {
            return getRandomColor();
        } else {
            graphAddedColorList.add(color);
        }
        return color;
    }

    /**
     * Counts channel slots from two below the first channel to two above the last, inclusive,
     * capped at 18. For a pair from channel 1 to 13: 13 + 2 - (1 - 2) + 1 = 17 labels; for 36 to
     * 64: 64 + 2 - 34 + 1 = 33, capped to 18.
     */
    private int getNumX() {
        return Math.min(18,
                wiFiChannelPair.get(channelPairIndex).second.getChannel() + 2
                        - (wiFiChannelPair.get(channelPairIndex).first.getChannel() - 2) + 1
        );
    }

    public int getNumVerticalLabels() {
        // One label every 10 dBm, both ends included: (-20 + 100) / 10 + 1 = 9 labels, at -100,
        // -90 … -20.
        return (getMaximumY() + Math.abs(MIN_Y)) / 10 + 1;
    }

    public int getMaximumY() {
        return maximumY;
    }

    public void setViewPortY() {
        Viewport viewport = graph.getViewport();
        // Y is fixed to MIN_Y..maximumY. Manual X bounds are turned on here so the limits from
        // setViewportX are kept instead of fitted to the data.
        viewport.setYAxisBoundsManual(true);
        viewport.setMinY(MIN_Y);
        viewport.setMaxY(getMaximumY());
        viewport.setXAxisBoundsManual(true);
        viewport.setScrollable(true);
    }

    public void setViewportX() {
        // X is in MHz and starts 10 MHz, two 5 MHz channel steps, below the first channel's
        // frequency. With 2412 MHz and 17 labels: min 2402, max 2402 + 16 * 5 = 2482.
        int firstFrequency = wiFiChannelPair.get(channelPairIndex).first.getFrequency() - 10;
        Viewport viewport = graph.getViewport();
        viewport.setMinX(firstFrequency);
        viewport.setMaxX(firstFrequency + getViewportCntX() * 5);
    }



    /**
     * INVISIBLE rather than GONE, so the tabs do not shift when the spinner appears or disappears.
     */
    public void spinnerVisiblity(boolean b) {
        if (b) {
            chanelof5ghz.setVisibility(View.VISIBLE);
        } else {
            chanelof5ghz.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scanner_menu, menu);
        push = menu.findItem(R.id.push);
        play = menu.findItem(R.id.play);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Play starts the scan timer and push stops it. The icons are swapped only when the timer
        // state actually changes, so only the action that fits the current state is visible.
        switch (item.getItemId()) {

            case R.id.play:
                if (!TimerTask.isTimerRunning()) {
                    TimerTask.startTimer(getApplicationContext());
                    play.setVisible(false);
                    push.setVisible(true);
                }

                break;
            case R.id.push:
                if (TimerTask.isTimerRunning()) {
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

    /**
     * Matches the two menu items to the timer state; play and push are set only in
     * onCreateOptionsMenu, so this must run after the menu exists.
     */
    public void menuSetup() {
        if (TimerTask.isTimerRunning()) {

            play.setVisible(false);
            push.setVisible(true);
        } else {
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
     * Only ever hides the progress layout; later scans leave it hidden.
     */
    public void setProgressView() {
        if (progresslayout.getVisibility() == View.VISIBLE) {
            progresslayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks both location providers. When both are off and isForeground is false, it shows a
     * non-cancelable dialog: Cancel closes the activity, OK opens location settings and leaves the
     * dialog up. An exception from either provider check leaves that flag at its earlier value.
     */
    public void checkLocation(boolean isForeground) {
        LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled && !isForeground) {
            dialog = new Dialog(this);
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
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(settingsIntent);

                }
            });
        }
    }


    /**
     * On return from location settings with the dialog still up, re-checks the providers and
     * closes the dialog once either of them is on.
     */
    @Override
    public void onResume() {
        if (dialog != null && dialog.isShowing()) {
            // true re-reads the providers without stacking a second dialog on the one already
            // shown.
            checkLocation(true);
            if (gps_enabled || network_enabled) {
                dialog.dismiss();
            }
        }
        super.onResume();
    }
}
