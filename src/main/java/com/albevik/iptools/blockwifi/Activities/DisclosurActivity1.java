package com.albevik.iptools.blockwifi.Activities;

/**
 * Holds the address of the privacy page that the ad consent dialog's privacy line opens
 * (Ad_Global.privacyuriparse).
 */
public class DisclosurActivity1 {
    public static String strPrivacyUri = "https://policies.google.com/technologies/partner-sites";
}
