package com.albevik.iptools.blockwifi.Utility;

import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannel;
import com.albevik.iptools.blockwifi.models.ChannelAPCount;
import com.albevik.iptools.blockwifi.models.ScanModel;
import com.albevik.iptools.blockwifi.models.WifiStrength;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rates channels by the scanned networks that overlap them: a channel is crowded by every network
 * whose frequency range covers it, and rated by the strongest of those.
 */
public class ChanelRateCalculation {
    /**
     * A channel is among the best when its strongest overlapping network is weaker than this.
     */
    private static final WifiStrength BEST_BELOW = WifiStrength.TWO;

    private final List<ScanModel> wifiDetails = new ArrayList<>();

    public void setWiFiDetails(List<ScanModel> scanModels) {
        wifiDetails.clear();
        wifiDetails.addAll(scanModels);
    }

    public int getWifiDetailsSize() {
        return wifiDetails.size();
    }

    public int getCount(WiFiChannel wiFiChannel) {
        return covering(wiFiChannel).size();
    }

    /**
     * The strength of the strongest network covering the channel; ZERO when none does.
     */
    public WifiStrength getStrength(WiFiChannel wiFiChannel) {
        WifiStrength strongest = WifiStrength.ZERO;
        for (ScanModel scanModel : covering(wiFiChannel)) {
            WifiStrength strength = scanModel.getStrength();
            if (strength.ordinal() > strongest.ordinal()) {
                strongest = strength;
            }
        }
        return strongest;
    }

    /**
     * The given channels whose strongest overlapping network is weak, best first: weakest
     * strength, then fewest networks, then the given order.
     */
    public List<ChannelAPCount> getBestChannels(List<WiFiChannel> wiFiChannels) {
        List<ChannelAPCount> best = new ArrayList<>();
        for (WiFiChannel wiFiChannel : wiFiChannels) {
            if (getStrength(wiFiChannel).ordinal() < BEST_BELOW.ordinal()) {
                best.add(new ChannelAPCount(wiFiChannel, getCount(wiFiChannel)));
            }
        }
        Collections.sort(best, new Comparator<ChannelAPCount>() {
            @Override
            public int compare(ChannelAPCount a, ChannelAPCount b) {
                int byStrength = getStrength(a.getWiFiChannel()).ordinal() - getStrength(b.getWiFiChannel()).ordinal();
                return byStrength != 0 ? byStrength : a.getCount() - b.getCount();
            }
        });
        return best;
    }

    private List<ScanModel> covering(WiFiChannel wiFiChannel) {
        List<ScanModel> covering = new ArrayList<>();
        for (ScanModel scanModel : wifiDetails) {
            if (scanModel.isInRange(wiFiChannel.getFrequency())) {
                covering.add(scanModel);
            }
        }
        return covering;
    }
}
