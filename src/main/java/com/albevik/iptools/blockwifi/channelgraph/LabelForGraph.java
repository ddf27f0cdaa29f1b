package com.albevik.iptools.blockwifi.channelgraph;

import android.content.Context;
import android.util.Pair;

import com.albevik.iptools.blockwifi.Wifianalyzer.Band_of_Wifi;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannel;
import com.jjoe64.graphview.LabelFormatter;
import com.jjoe64.graphview.Viewport;

/**
 * Axis labels of the channel graph. X values are frequencies in MHz and are labelled with the
 * number of the channel at that frequency when it lies in the shown pair's range; in 5 GHz only
 * the 20 MHz channels (four numbers apart) are named, so the labels stay readable. Y values are
 * signal levels in dBm. The labels are plain numbers, so the context is not needed.
 */
public class LabelForGraph implements LabelFormatter {
    private final Band_of_Wifi band;
    private final Pair<WiFiChannel, WiFiChannel> wiFiChannelPair;

    public LabelForGraph(Band_of_Wifi band, Pair<WiFiChannel, WiFiChannel> wiFiChannelPair, Context context) {
        this.band = band;
        this.wiFiChannelPair = wiFiChannelPair;
    }

    @Override
    public String formatLabel(double value, boolean isValueX) {
        if (!isValueX) {
            return String.valueOf(Math.round(value));
        }
        WiFiChannel wiFiChannel = band.getWiFiChannels().getWiFiChannelByFrequency((int) Math.round(value));
        // Only a label within half a 5 MHz step of the channel's frequency names it.
        boolean atChannel = Math.abs(wiFiChannel.getFrequency() - value) < 2.5;
        int fromFirst = wiFiChannel.getChannel() - wiFiChannelPair.first.getChannel();
        boolean inPair = fromFirst >= 0 && wiFiChannel.getChannel() <= wiFiChannelPair.second.getChannel()
                && fromFirst % (band == Band_of_Wifi.GHZ5 ? 4 : 1) == 0;
        return atChannel && inPair ? String.valueOf(wiFiChannel.getChannel()) : "";
    }

    @Override
    public void setViewport(Viewport viewport) {
    }
}
