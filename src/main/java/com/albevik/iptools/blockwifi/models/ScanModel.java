/*
 * Holds one scanned access point and derives its band, channels, frequency span, estimated
 * distance and signal strength from the stored frequencies and level. The band is picked once in
 * the constructor from the primary frequency, and the channel and span getters then depend on it
 * and on centefreq0. Of the two constructors, the longer one also sets link speed and IP address;
 * the shorter one leaves them unset. Instances order by SSID, then BSSID.
 */
package com.albevik.iptools.blockwifi.models;

import com.albevik.iptools.blockwifi.Utility.EnumUtils;
import com.albevik.iptools.blockwifi.Utility.WifiDataCollection;
import com.albevik.iptools.blockwifi.Wifianalyzer.Band_of_Wifi;
import com.albevik.iptools.blockwifi.Wifianalyzer.FrequencyAnalizer;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannel;

import org.apache.commons.lang3.builder.CompareToBuilder;

public class ScanModel implements Comparable<ScanModel> {

    int fre;
    int centefreq0;
    int level,linkspeed;
    String SSID, BSSID;
    WiFiWidth wiFiWidth;
    Band_of_Wifi bandOfWifi;
    String security;
    boolean isConnected;
    String ipAddress,routername;

    public ScanModel(String SSID, String BSSID, int fre, int centefreq0, WiFiWidth wiFiWidth, String security, int level, boolean isConnected, String routername, int linkspeed, String ipAddress) {
        this.SSID = SSID;
        this.BSSID = BSSID;
        this.fre = fre;
        this.centefreq0 = centefreq0;
        this.level = level;
        // The band is found by matching a FrequencyAnalizer built from fre, with Band_of_Wifi.GHZ2
        // passed as the default; getChannel and getSecondaryChannel both look up channels in this
        // band.
        this.bandOfWifi = EnumUtils.find(Band_of_Wifi.class, new FrequencyAnalizer(fre), Band_of_Wifi.GHZ2);
        this.wiFiWidth = wiFiWidth;
        this.security = security;
        this.isConnected = isConnected;
        this.routername = routername;
        this.linkspeed=linkspeed;
        this.ipAddress=ipAddress;
    }
    /**
     * Used for every listed scan result; linkspeed stays 0 and ipAddress stays null, since only
     * the longer constructor assigns them.
     */
    public ScanModel(String SSID, String BSSID, int fre, int centefreq0, WiFiWidth wiFiWidth, String security, int level, boolean isConnected, String routername) {
        this.SSID = SSID;
        this.BSSID = BSSID;
        this.fre = fre;
        this.centefreq0 = centefreq0;
        this.level = level;
        this.bandOfWifi = EnumUtils.find(Band_of_Wifi.class, new FrequencyAnalizer(fre), Band_of_Wifi.GHZ2);
        this.wiFiWidth = wiFiWidth;
        this.security = security;
        this.isConnected = isConnected;
        this.routername = routername;

    }

    /**
     * Both bounds are inclusive and centred on centefreq0, not fre; with centefreq0 2422 and a
     * half width of 10, both 2412 and 2432 are in range.
     */
    public boolean isInRange(int frequencyInMHz) {
        return frequencyInMHz >= getFrequencyStart() && frequencyInMHz <= getFrequencyEnd();
    }

    public WiFiWidth getWifiWidth() {
        return wiFiWidth;
    }

    public Band_of_Wifi wifiBand() { return bandOfWifi; }

    public int getLevel() {
        return level;
    }

    public String getSecurity() {
        return security;
    }

    public String getSSID() {
        return SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public int getFre() {
        return fre;
    }

    public int getCentefreq0() {
        return centefreq0;
    }

    public double getDistanceofRouter() {

        // The estimate comes from the primary frequency and the signal level only, so two results
        // with equal fre and level give the same distance.
        return WifiDataCollection.calculateDistance(fre, level);
    }

    /**
     * Shows only the primary channel when fre and centefreq0 resolve to the same channel, as in
     * "6". Otherwise the secondary channel follows in brackets: primary 1 and secondary 3 give
     * "1(3)".
     */
    public String getChannelofWifi() {
        String channeldata;
        int channel = getChannel().getChannel();
        int SecChannel = getSecondaryChannel().getChannel();
        String channelprimarty = Integer.toString(channel), channelseconday = Integer.toString(SecChannel);

        if (channel == SecChannel) {
            channeldata = channelprimarty;
        } else {
            channeldata = channelprimarty + "(" + channelseconday + ")";
        }

        return channeldata;

    }

    public WiFiChannel getChannel() {
        return bandOfWifi.getWiFiChannels().getWiFiChannelByFrequency(fre);
    }

    /**
     * WifiScanner sets centefreq0 to the primary frequency when the reported centre is 0 or
     * unreadable, so in that case this returns the same channel as getChannel.
     */
    public WiFiChannel getSecondaryChannel() {
        return bandOfWifi.getWiFiChannels().getWiFiChannelByFrequency(centefreq0);
    }
    /**
     * Both ends are measured from centefreq0, e.g. fre 2412, centefreq0 2422 and half width h
     * span 2422-h to 2422+h.
     */
    public int getFrequencyStart() {
        return centefreq0 - wiFiWidth.getFrequencyWidthHalf();
    }
    public int getFrequencyEnd() {
        return centefreq0 + wiFiWidth.getFrequencyWidthHalf();
    }

    public boolean isConnected() {
        return isConnected;
    }

    public WifiStrength getStrength() {

        // Goes through WifiStrength.calculate, which also overwrites the shared index_color in
        // WifiStrength on each call.
        return WifiStrength.calculate(level);
    }

    @Override
    public int compareTo(ScanModel other) {
        // Orders by SSID first and uses BSSID only to break ties; CompareToBuilder places a null
        // before any non-null value.
        return new CompareToBuilder()
                .append(getSSID(), other.getSSID())
                .append(getBSSID(), other.getBSSID())
                .toComparison();
    }

    public int getLinkspeed() {
        return linkspeed;
    }
    public String getIpAddress() {
        return ipAddress;
    }
    public String getRoutername() {
        return routername;
    }
}
