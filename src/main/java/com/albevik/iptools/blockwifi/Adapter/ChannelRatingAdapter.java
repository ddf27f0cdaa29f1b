/*
 * Rates each WiFiChannel in one row using the shared ChanelRateCalculation. The channel number is
 * always shown. When the calculation holds scan details, the row also shows the access-point count
 * on that channel and a star rating from the reversed strength, tinted by level.
 */
package com.albevik.iptools.blockwifi.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.ChanelRateCalculation;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannel;
import com.albevik.iptools.blockwifi.models.ScanModel;
import com.albevik.iptools.blockwifi.models.WifiStrength;

import java.util.ArrayList;
import java.util.List;

public class ChannelRatingAdapter extends RecyclerView.Adapter<ChannelRatingAdapter.MyView> {
    Context context;
    List<WiFiChannel> wiFiChannels;
    ArrayList<ScanModel> scanModelList = new ArrayList<>();
    private ChanelRateCalculation channelRating;


    public ChannelRatingAdapter(Context context, List<WiFiChannel> wiFiChannels, ChanelRateCalculation channelRating) {
        this.context = context;
        this.wiFiChannels = wiFiChannels;
        this.channelRating = channelRating;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyView(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chanel_rate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
        holder.channel.setText(String.valueOf(wiFiChannels.get(position).getChannel()));

        // With no scan details, only the channel number is written; the count and rating are left
        // as they are.
        if (channelRating.getWifiDetailsSize() > 0) {
            holder.accesspoint.setText(String.valueOf(channelRating.getCount(wiFiChannels.get(position))));

            WifiStrength wifiStrength=WifiStrength.reverse(channelRating.getStrength(wiFiChannels.get(position)));
            int wifiStrengthLevelMax= WifiStrength.values().length;
            // Max and star count both equal the number of strength levels, so there is one star
            // per level.
            holder.ratting.setMax(wifiStrengthLevelMax);
            holder.ratting.setNumStars(wifiStrengthLevelMax);
            // Ordinal 0 gives one star, and each higher ordinal adds one.
            holder.ratting.setRating(wifiStrength.ordinal() + 1);
            // Levels 0 to 2 share one color and 3 to 4 another; any other ordinal keeps 0, a fully
            // transparent ARGB color.
            int color=0;
            if (wifiStrength.ordinal() == 0) {
                color=context.getResources().getColor(R.color.networkConfigBackground);
            }
            else if (wifiStrength.ordinal() == 1 || wifiStrength.ordinal() == 2) {
                color=context.getResources().getColor(R.color.networkConfigBackground);
            }
            else if (wifiStrength.ordinal() == 3 || wifiStrength.ordinal() == 4) {
                color=context.getResources().getColor(R.color.toolbarcolor);
            }

            // setProgressTintList needs API 21, so older devices tint the progress drawable with a
            // color filter instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setRatingBarColor(holder.ratting.getProgressDrawable(), color);
                } else {
                holder.ratting.setProgressTintList(ColorStateList.valueOf(color));
                }


        }

    }

    @Override
    public int getItemCount() {
        return wiFiChannels.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        TextView channel, accesspoint;
        RatingBar ratting;

        public MyView(@NonNull View itemView) {
            super(itemView);
            ratting = itemView.findViewById(R.id.ratting);
            channel = itemView.findViewById(R.id.channel);
            accesspoint = itemView.findViewById(R.id.accesspoint);
        }
    }

    private void setRatingBarColor(Drawable drawable, int color) {
        // SRC_ATOP paints the color only over pixels the drawable already draws, keeping its shape
        // and alpha.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
