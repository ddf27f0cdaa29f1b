// Stand-in for the ad SDK's com.nbk.adssdk.ads (not served by any registry here): only the members
// the app calls. It shows no ad: no interstitial, and a banner reports that it did not load.
package com.nbk.adssdk;

import android.app.Activity;
import android.widget.LinearLayout;

public class ads {

    /** Would show an interstitial ad; shows none. */
    public void showIntAds(Activity activity) {
    }

    /** Would load a banner into the container; leaves the container as it is and reports not loaded. */
    public void bannerAds(Activity activity, LinearLayout container, isAdLoaded listener) {
        listener.callback(false);
    }
}
