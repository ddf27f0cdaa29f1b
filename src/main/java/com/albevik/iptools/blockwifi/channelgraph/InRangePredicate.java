/*
 * Accepts a scan model when its centre frequency lies within the frequency span of a pair of
 * channels.
 */
package com.albevik.iptools.blockwifi.channelgraph;

import android.util.Pair;

import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannel;
import com.albevik.iptools.blockwifi.models.ScanModel;

import org.apache.commons.collections4.Predicate;

public class InRangePredicate implements Predicate<ScanModel> {

    private final Pair<WiFiChannel, WiFiChannel> wiFiChannelPair;

    InRangePredicate(Pair<WiFiChannel,WiFiChannel> wiFiChannelPair){
        this.wiFiChannelPair = wiFiChannelPair;
    }

    @Override
    public boolean evaluate(ScanModel scanModel) {
        int cefreq = scanModel.getCentefreq0();
        // Both ends are inclusive and first is the lower bound: centre 2437 passes for 2412 to
        // 2462, while a reversed pair rejects everything.
        return cefreq >= wiFiChannelPair.first.getFrequency() && cefreq <= wiFiChannelPair.second.getFrequency();
    }
}
