// Stand-in for the ad SDK's com.nbk.adssdk.isAdLoaded (not served by any registry here): the
// callback that a banner request answers, true when an ad loaded.
package com.nbk.adssdk;

public interface isAdLoaded {
    void callback(boolean loaded);
}
