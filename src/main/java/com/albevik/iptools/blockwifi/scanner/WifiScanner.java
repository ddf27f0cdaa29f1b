/*
 * Listens for Wi-Fi broadcasts and turns each batch of system scan results into ScanModel objects
 * posted over EventBus. It tracks the connected SSID from network-state broadcasts and the current
 * connection info. Results whose SSID matches are marked connected and also posted on their own
 * with link speed and IP address. Channel width and centre frequency are read from ScanResult by
 * reflection, with 20 MHz and the primary frequency as fallbacks.
 */
package com.albevik.iptools.blockwifi.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.albevik.iptools.blockwifi.LanScanner.Wireless;
import com.albevik.iptools.blockwifi.Utility.CallEventScan;
import com.albevik.iptools.blockwifi.Utility.EnumUtils;
import com.albevik.iptools.blockwifi.Utility.WifiDataCollection;
import com.albevik.iptools.blockwifi.models.ScanModel;
import com.albevik.iptools.blockwifi.models.WiFiWidth;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WifiScanner extends BroadcastReceiver {
    /**
     * Kept between broadcasts, so a scan batch is matched against the last SSID seen.
     */
    String wificonnectedname=" ";
    private WifiManager wifiManager;
    public enum Fields {
        centerFreq0, channelWidth
    }

    public List<ScanResult> wifilist;

    Wireless wireless;

    ArrayList<ScanModel> scanModelArrayList;

    public WifiScanner(Context context, Wireless wireless) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.wireless = wireless;
        scanModelArrayList = new ArrayList<>();

    }


    @Override
    public void onReceive(Context context, Intent data) {
        if(data.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

            if(wireless.isEnabled()) {

                wificonnectedname = wireless.getSSID();
            }
        }
        // Runs for every broadcast action, so while Wi-Fi is enabled the connection info replaces
        // whatever name the network-state branch set.
        if(wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED) {

            // The connection SSID is usually wrapped in quotes, e.g. "\"Home\"", which is why
            // matching below drops them before comparing.
            String ssid = wifiManager.getConnectionInfo().getSSID();

            wificonnectedname=ssid;
        }

        if (data.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            wifilist=wifiManager.getScanResults();
            // The same list instance is reused and cleared for each scan batch.
            scanModelArrayList.clear();
            // One event object per batch: it is posted once for each connected match and once more
            // at the end with the full list.
            CallEventScan scan=new CallEventScan();
            // Declared outside the loop, so if a vendor lookup throws, the result keeps the
            // previous result's vendor name, or "" for the first one.
            String routername="";

            for (ScanResult scanResult : wifilist) {
                try{
                    routername = WifiDataCollection.getMacVendor(scanResult.BSSID, context);
                    // Vendor names of 10 or more characters are cut to their first 10.
                    if(routername.length()>=10){
                        routername=routername.substring(0,10);
                    }
                }
                catch (IOException e){
                    e.printStackTrace();
                    Log.d("wificonnectedname", wificonnectedname + "==>" + scanResult.SSID);

                }
                WiFiWidth wiFiWidth = getWiFiWidth(scanResult);
                wificonnectedname = wificonnectedname.replace("\"", "");
                Log.d("wificonnectedname", wificonnectedname + "==>" + scanResult.SSID);
                // Matching is by SSID alone, so every BSSID broadcasting the connected network's
                // name is marked connected.
                boolean isConnected = wificonnectedname.equals(scanResult.SSID);
                if(isConnected) {
                    Log.d("LinkSpeed",""+ wireless.getLinkSpeed());
                    ScanModel scan1= new ScanModel(scanResult.SSID, scanResult.BSSID, scanResult.frequency, getCenterFrequency(scanResult, wiFiWidth), wiFiWidth, scanResult.capabilities, scanResult.level, isConnected, routername,wireless.getLinkSpeed(),Wireless.getInternalMobileIpAddress());

                    Log.d("IPADDress",""+Wireless.getInternalMobileIpAddress());
                    scan.setScanModel(scan1);
                    EventBus.getDefault().post(scan);
                }
                // Results with an empty SSID are left out of the list, but they can still trigger
                // the connected event above.
                if(!scanResult.SSID.equals("")){
                    scanModelArrayList.add(new ScanModel(scanResult.SSID, scanResult.BSSID, scanResult.frequency, getCenterFrequency(scanResult, wiFiWidth), wiFiWidth, scanResult.capabilities, scanResult.level, isConnected,routername));
                }
            }
            scan.setScanModelArrayList(scanModelArrayList);
            EventBus.getDefault().post(scan);

        }
    }

    /**
     * Falls back to MHZ_20 if reflection fails, and passes MHZ_20 as the default when the value
     * matches no width.
     */
    public WiFiWidth getWiFiWidth(ScanResult scanResult) {
        try {
            return EnumUtils.find(WiFiWidth.class, getFieldValue(scanResult, WifiScanner.Fields.channelWidth), WiFiWidth.MHZ_20);
        } catch (Exception e) {
            return WiFiWidth.MHZ_20;
        }
    }

    // Reads a ScanResult field by its name through reflection
    public int getFieldValue(ScanResult scanResult, WifiScanner.Fields channelWidth) throws NoSuchFieldException, IllegalAccessException {
        // The field name is the enum constant's name, e.g. Fields.channelWidth reads
        // "channelWidth". Lookup and access errors propagate to the caller.
        Field field = scanResult.getClass().getDeclaredField(channelWidth.name());
        Object value = field.get(scanResult);
        return ((Integer) value).intValue();
    }

    /**
     * A reported centre of 0 means no centre, so the primary frequency is used. For a 40 MHz
     * result whose centre lies at least MHZ_40's half width away, the midpoint is used instead:
     * frequency 2412 with centre 2452 gives (2412 + 2452) / 2 = 2432.
     */
    public int getCenterFrequency(ScanResult scanResult, WiFiWidth wiFiWidth) {
        try {
            int centerFreq0 = getFieldValue(scanResult, WifiScanner.Fields.centerFreq0);
            if (centerFreq0 == 0) {
                return scanResult.frequency;
            }
            return isExtensionFrequency(scanResult, wiFiWidth, centerFreq0) ? (scanResult.frequency + centerFreq0) / 2 : centerFreq0;
        } catch (Exception e) {
            return scanResult.frequency;
        }
    }
    public boolean isExtensionFrequency(ScanResult scanResult, WiFiWidth wiFiWidth, int centerFreq0) {
        // Only 40 MHz results qualify, and only when the gap between the primary and centre
        // frequencies reaches MHZ_40's half width.
        return WiFiWidth.MHZ_40.equals(wiFiWidth) && Math.abs(scanResult.frequency - centerFreq0) >= WiFiWidth.MHZ_40.getFrequencyWidthHalf();
    }


}
