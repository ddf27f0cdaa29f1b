/*
 * Maps a signal level to one of five icon buckets, ZERO through FOUR. calculate asks
 * WifiDataCollection.signalStrength for an index scaled to the number of constants and stores it
 * in a static field, so colorIndex returns the index from the most recent calculate call,
 * whichever constant it is called on.
 */
package com.albevik.iptools.blockwifi.models;

import com.albevik.iptools.blockwifi.R;
import com.albevik.iptools.blockwifi.Utility.WifiDataCollection;

public enum  WifiStrength {
    ZERO(R.drawable.wifi1, R.color.toolbarcolor),
    ONE(R.drawable.wifi2, R.color.toolbarcolor),
    TWO(R.drawable.wifi3, R.color.toolbarcolor),
    THREE(R.drawable.wifi4, R.color.toolbarcolor),
    FOUR(R.drawable.wifi5, R.color.toolbarcolor);

    private final int imageResource;
    private final int colorResource;

    WifiStrength(int imageResource, int colorResource) {
        this.imageResource = imageResource;
        this.colorResource = colorResource;
    }

    public static int index_color;

    public static WifiStrength calculate(int signal) {

        // The returned index must fall within 0..4, or the array lookup throws.
        index_color=  WifiDataCollection.signalStrength(signal,values().length);

        return values()[index_color];

    }

    public int imageResource() {
        return imageResource;
    }

    public int colorIndex() {
        return index_color;
    }

    /**
     * Mirrors the ordinal, so ONE (1) gives 5 - 1 - 1 = 3, which is THREE.
     */
    public static WifiStrength reverse(WifiStrength wifiStrength) {
        return values()[values().length - wifiStrength.ordinal() - 1];
    }

}
