/*
 * Lists each WiFiChannelCountry as one row. The row shows the country code and localized name,
 * then the 2.4 GHz and 5 GHz channel sets as comma-joined text.
 */
package com.albevik.iptools.blockwifi.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannelCountry;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ChanelAdapter extends RecyclerView.Adapter<ChanelAdapter.MyView> {
    Context context;
    List<WiFiChannelCountry> wiFiChannelCountriesList;
    /**
     * No space follows the comma, so channels appear as "1,2,3".
     */
    private static final String SEPARATOR = ",";
    public ChanelAdapter(Context context, List<WiFiChannelCountry> wiFiChannelCountriesList) {
        this.context=context;
        this.wiFiChannelCountriesList=wiFiChannelCountriesList;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyView(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_country_wise_chanel,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
      // Gives for example "US-United States"; the name follows the device's default locale at bind
      // time.
      holder.countryDetails.setText(wiFiChannelCountriesList.get(position).getCountryCode()+"-"+wiFiChannelCountriesList.get(position).getCountryName(Locale.getDefault()));
      Set<Integer> mys24G=wiFiChannelCountriesList.get(position).getChannelsGHZ2();
        // The channel order is the Set's iteration order, and an empty set leaves the text empty.
        holder.chanelof2ghz.setText(TextUtils.join(SEPARATOR, mys24G.toArray()));
        Set<Integer> mys5G=wiFiChannelCountriesList.get(position).getChannelsGHZ5();
        holder.chanelof5ghz.setText(TextUtils.join(SEPARATOR, mys5G.toArray()));

    }

    @Override
    public int getItemCount() {
        return wiFiChannelCountriesList.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        TextView countryDetails,chanelof2ghz,chanelof5ghz;
        public MyView(@NonNull View itemView) {
            super(itemView);
            countryDetails=itemView.findViewById(R.id.countryDetails);
            chanelof2ghz=itemView.findViewById(R.id.chanelof2ghz);
            chanelof5ghz=itemView.findViewById(R.id.chanelof5ghz);
        }
    }
}
