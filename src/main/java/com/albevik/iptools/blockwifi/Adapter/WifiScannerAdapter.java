/*
 * Binds a list of Wi-Fi scan results to RecyclerView rows, one ScanModel per row.
 * onCreateViewHolder inflates row_wifi_scan_data, and MyView caches that row's views.
 * onBindViewHolder then fills them from the ScanModel at the same index. The adapter keeps the
 * caller's list by reference, so row count and row contents follow whatever that list holds when
 * RecyclerView asks.
 */
package com.albevik.iptools.blockwifi.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.Constains;
import com.albevik.iptools.blockwifi.models.ScanModel;
import com.albevik.iptools.blockwifi.models.WifiStrength;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class WifiScannerAdapter extends RecyclerView.Adapter<WifiScannerAdapter.MyView> {

    /**
     * Positions given by RecyclerView are used directly as indices into this list.
     */
    ArrayList<ScanModel> scanModelArrayList;
    Context context;

    public WifiScannerAdapter(Context context, ArrayList<ScanModel> scanModelArrayList) {
        this.context = context;
        this.scanModelArrayList = scanModelArrayList;
    }

    @NonNull
    @Override
    public WifiScannerAdapter.MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent supplies layout params for the row; false leaves attaching it to
        // RecyclerView.
        return new WifiScannerAdapter.MyView(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wifi_scan_data, parent, false));
    }

    /**
     * Units and brackets are joined as literal strings rather than resources, which this
     * suppresses.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WifiScannerAdapter.MyView holder, int position) {


        holder.ssidname.setText(scanModelArrayList.get(position).getSSID());
        // The strength object only selects the row's icon further down.
        WifiStrength wifiStrength = scanModelArrayList.get(position).getStrength();

        holder.bssidname.setText("(" + scanModelArrayList.get(position).getBSSID() + ")");
        holder.channel.setText(scanModelArrayList.get(position).getChannelofWifi());

        holder.centerfreq.setText(scanModelArrayList.get(position).getFre() + "MHz");

        // The raw distance value goes through Constains.getDistanceofRouter before it is shown.
        holder.distance.setText(Constains.getDistanceofRouter(scanModelArrayList.get(position).getDistanceofRouter()));

        holder.rangeoffrequency.setText(scanModelArrayList.get(position).getFrequencyStart() + " - " + scanModelArrayList.get(position).getFrequencyEnd());

        holder.widthofwifi.setText("(" + scanModelArrayList.get(position).getWifiWidth() + ")");

        // Glide loads the drawable chosen for this strength into the icon view, using the
        // adapter's context.
        Glide.with(context)
                .load(wifiStrength.imageResource())
                .into(holder.imageofwifi);

        holder.routername.setText(scanModelArrayList.get(position).getRoutername());

        // The level value gets a "dbm" suffix, for example -60 becomes "-60dbm".
        holder.level.setText(scanModelArrayList.get(position).getLevel() + "dbm");

        holder.security.setText(scanModelArrayList.get(position).getSecurity());

    }

    @Override
    public int getItemCount() {
        // A null list would throw here, so callers must supply a list, which may be empty.
        return scanModelArrayList.size();
    }

    public class MyView extends RecyclerView.ViewHolder {

        TextView ssidname, bssidname, channel, centerfreq, rangeoffrequency, widthofwifi, distance, routername, level, security;
        ImageView imageofwifi;

        /**
         * Views are looked up once per holder, so rebinding a recycled row skips findViewById.
         */
        public MyView(@NonNull View itemView) {
            super(itemView);

            ssidname = itemView.findViewById(R.id.ssidname);
            bssidname = itemView.findViewById(R.id.bssidname);
            channel = itemView.findViewById(R.id.channel);
            centerfreq = itemView.findViewById(R.id.centerfreq);
            level = itemView.findViewById(R.id.level);
            distance = itemView.findViewById(R.id.distance);
            security = itemView.findViewById(R.id.security);
            rangeoffrequency = itemView.findViewById(R.id.rangeoffrequency);
            widthofwifi = itemView.findViewById(R.id.widthofwifi);
            routername = itemView.findViewById(R.id.routername);
            security = itemView.findViewById(R.id.security);
            imageofwifi = itemView.findViewById(R.id.imageofwifi);

        }
    }

}
