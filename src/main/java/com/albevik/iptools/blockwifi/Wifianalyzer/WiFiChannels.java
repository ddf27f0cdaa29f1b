package com.albevik.iptools.blockwifi.Wifianalyzer;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

/**
 * The channels of one Wi-Fi band. Channel numbers follow the band's 5 MHz grid
 * (frequency = start + 5 * channel); a channel may sit off the grid (2.4 GHz channel 14).
 */
public abstract class WiFiChannels {
    private final int frequencyLow;
    private final int frequencyHigh;
    private final List<WiFiChannel> channels;
    private final List<Pair<WiFiChannel, WiFiChannel>> channelPairs;

    /**
     * frequencyLow and frequencyHigh bound the band (both inclusive); channels lists every channel
     * of the band in rising frequency; channelPairs gives the first and last channel of each range
     * that the graph shows.
     */
    WiFiChannels(int frequencyLow, int frequencyHigh, List<WiFiChannel> channels, List<Pair<Integer, Integer>> channelPairs) {
        this.frequencyLow = frequencyLow;
        this.frequencyHigh = frequencyHigh;
        this.channels = Collections.unmodifiableList(channels);
        List<Pair<WiFiChannel, WiFiChannel>> pairs = new ArrayList<>();
        for (Pair<Integer, Integer> pair : channelPairs) {
            pairs.add(new Pair<>(getWiFiChannelByNumber(pair.first), getWiFiChannelByNumber(pair.second)));
        }
        this.channelPairs = Collections.unmodifiableList(pairs);
    }

    public boolean isInRange(int frequency) {
        return frequency >= frequencyLow && frequency <= frequencyHigh;
    }

    /**
     * The channel whose frequency lies nearest to the given one; the lower channel on a tie. A
     * frequency outside the band gives the band's first or last channel.
     */
    public WiFiChannel getWiFiChannelByFrequency(int frequency) {
        WiFiChannel nearest = channels.get(0);
        for (WiFiChannel wiFiChannel : channels) {
            if (Math.abs(wiFiChannel.getFrequency() - frequency) < Math.abs(nearest.getFrequency() - frequency)) {
                nearest = wiFiChannel;
            }
        }
        return nearest;
    }

    /**
     * The channel with the given number, or null when the band has none.
     */
    WiFiChannel getWiFiChannelByNumber(int channel) {
        for (WiFiChannel wiFiChannel : channels) {
            if (wiFiChannel.getChannel() == channel) {
                return wiFiChannel;
            }
        }
        return null;
    }

    /**
     * The band's channels that the country allows, in rising order.
     */
    public List<WiFiChannel> getAvailableChannels(String countryCode) {
        List<WiFiChannel> available = new ArrayList<>();
        for (Integer channel : findChannels(countryCode)) {
            WiFiChannel wiFiChannel = getWiFiChannelByNumber(channel);
            if (wiFiChannel != null) {
                available.add(wiFiChannel);
            }
        }
        return available;
    }

    public List<Pair<WiFiChannel, WiFiChannel>> getWiFiChannelPairs() {
        return channelPairs;
    }

    abstract SortedSet<Integer> findChannels(String countryCode);

    static List<WiFiChannel> grid(int start, int firstChannel, int lastChannel) {
        List<WiFiChannel> channels = new ArrayList<>();
        for (int channel = firstChannel; channel <= lastChannel; channel++) {
            channels.add(new WiFiChannel(channel, start + 5 * channel));
        }
        return channels;
    }
}
