package com.albevik.iptools.blockwifi.Wifianalyzer;

import org.apache.commons.collections4.Predicate;

/**
 * Predicate that accepts a band whose channel range contains the stored frequency, for Commons
 * Collections filtering.
 */
public class FrequencyAnalizer implements Predicate<Band_of_Wifi> {
    private final int frequency;

    public FrequencyAnalizer(int frequency) {
        super();
        this.frequency = frequency;
    }

    @Override
    public boolean evaluate(Band_of_Wifi band) {
        return band.getWiFiChannels().isInRange(this.frequency);
    }
}
