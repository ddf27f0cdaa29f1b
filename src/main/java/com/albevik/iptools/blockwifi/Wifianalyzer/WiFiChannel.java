/*
 * An immutable value pairing a channel number with its centre frequency in MHz. It is compared by
 * both, so it works as a set member or map key.
 */
package com.albevik.iptools.blockwifi.Wifianalyzer;

/**
 * One Wi-Fi channel: its number and its centre frequency in MHz.
 */
public class WiFiChannel {
    private final int channel;
    private final int frequency;

    public WiFiChannel(int channel, int frequency) {
        this.channel = channel;
        this.frequency = frequency;
    }

    public int getChannel() {
        return channel;
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WiFiChannel)) return false;
        WiFiChannel other = (WiFiChannel) o;
        return channel == other.channel && frequency == other.frequency;
    }

    @Override
    public int hashCode() {
        // Equal channels share both numbers and so hash alike; for example, channel 1 at 2412 MHz
        // hashes to 31 + 2412 = 2443.
        return 31 * channel + frequency;
    }
}
