package com.albevik.iptools.blockwifi.LanScanner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The device's Wi-Fi connection: state, SSID, link speed, MAC, IP address and subnet.
 */
public class Wireless {
    private static final String TAG = "Wireless";
    /**
     * What Android answers for a MAC address an app may not read.
     */
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    private final Context context;

    public Wireless(Context context) {
        this.context = context;
    }

    /**
     * Taken from the application context, so it outlives no activity.
     */
    public WifiManager getWifiManager() {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private WifiInfo getWifiInfo() {
        return getWifiManager().getConnectionInfo();
    }

    public boolean isEnabled() {
        return getWifiManager().isWifiEnabled();
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public boolean isConnectedWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The connected network's SSID without the quotes WifiInfo puts round a UTF-8 name, e.g.
     * "\"Home\"" gives "Home". A name WifiInfo gives in hex has no quotes and stays as it is.
     */
    public String getSSID() {
        String ssid = getWifiInfo().getSSID();
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * In Mbps.
     */
    public int getLinkSpeed() {
        return getWifiInfo().getLinkSpeed();
    }

    /**
     * The MAC address of the interface holding the Wi-Fi IP address, e.g. "aa:bb:cc:dd:ee:ff".
     * Where Android hides it, WifiInfo's answer (02:00:00:00:00:00) is given.
     */
    public String getMacAddress() throws UnknownHostException, SocketException {
        InetAddress address = getInternalWifiIpAddress(InetAddress.class);
        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);
        byte[] hardware = networkInterface == null ? null : networkInterface.getHardwareAddress();
        if (hardware != null && hardware.length == 6) {
            StringBuilder mac = new StringBuilder();
            for (byte b : hardware) {
                if (mac.length() > 0) {
                    mac.append(':');
                }
                mac.append(String.format("%02x", b & 0xFF));
            }
            return mac.toString();
        }
        String mac = getWifiInfo().getMacAddress();
        return mac != null ? mac : UNKNOWN_MAC;
    }

    /**
     * The Wi-Fi IP address as an Integer in network byte order (first octet in the high byte, e.g.
     * 192.168.1.5 is 0xC0A80105), as a dotted String, or as an InetAddress. WifiInfo keeps it
     * with the first octet in the low byte.
     */
    public <T> T getInternalWifiIpAddress(Class<T> type) throws UnknownHostException {
        int ip = Integer.reverseBytes(getWifiInfo().getIpAddress());
        if (type.isInstance(ip)) {
            return type.cast(ip);
        }
        byte[] bytes = new byte[]{(byte) (ip >>> 24), (byte) (ip >>> 16), (byte) (ip >>> 8), (byte) ip};
        InetAddress address = InetAddress.getByAddress(bytes);
        if (type == String.class) {
            return type.cast(address.getHostAddress());
        }
        return type.cast(address);
    }

    /**
     * The prefix length (CIDR) of the Wi-Fi subnet, e.g. 24 for 255.255.255.0: from the DHCP
     * netmask, or else from the interface holding the Wi-Fi address. 0 when neither tells.
     */
    public int getInternalWifiSubnet() {
        DhcpInfo dhcpInfo = getWifiManager().getDhcpInfo();
        if (dhcpInfo != null && dhcpInfo.netmask != 0) {
            return Integer.bitCount(dhcpInfo.netmask);
        }
        try {
            InetAddress address = getInternalWifiIpAddress(InetAddress.class);
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);
            if (networkInterface != null) {
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    if (address.equals(interfaceAddress.getAddress())) {
                        return interfaceAddress.getNetworkPrefixLength();
                    }
                }
            }
        } catch (UnknownHostException | SocketException e) {
            Log.e(TAG, "getInternalWifiSubnet: " + e.getMessage());
        }
        return 0;
    }

    /**
     * The hosts a scan of the subnet visits: every address but the network and broadcast ones,
     * e.g. 254 for a /24 and 2 for a /30. 0 when the subnet is unknown.
     */
    public int getNumberOfHostsInWifiSubnet() {
        int cidr = getInternalWifiSubnet();
        if (cidr <= 0 || cidr > 30) {
            return 0;
        }
        return (int) (Math.pow(2, 32 - cidr) - 2);
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback (Wi-Fi or mobile data),
     * or "Unknown" when there is none.
     */
    public static String getInternalMobileIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "getInternalMobileIpAddress: " + e.getMessage());
        }
        return "Unknown";
    }
}
