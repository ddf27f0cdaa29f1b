package com.albevik.iptools.blockwifi.models;

/**
 * Channel width of an access point. The ordinals follow ScanResult.CHANNEL_WIDTH_20MHZ (0),
 * _40MHZ (1), _80MHZ (2), _160MHZ (3) and _80MHZ_PLUS_MHZ (4), because the scanner maps the
 * reported width by ordinal.
 */
public enum WiFiWidth {
    MHZ_20(20),
    MHZ_40(40),
    MHZ_80(80),
    MHZ_160(160),
    MHZ_80_PLUS(80);

    private final int frequencyWidth;

    WiFiWidth(int frequencyWidth) {
        this.frequencyWidth = frequencyWidth;
    }

    /**
     * Half the width in MHz: the distance from a centre frequency to the channel's edge. For 80+80
     * MHz it is half of one 80 MHz segment.
     */
    public int getFrequencyWidthHalf() {
        return frequencyWidth / 2;
    }
}
