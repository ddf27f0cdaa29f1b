package com.albevik.iptools.blockwifi.Utility;

public class Utils {

    /**
     * Dotted form of an IPv4 address held with its first octet in the low byte, as
     * WifiInfo.getIpAddress() gives it: 0x0101A8C0 gives "192.168.1.1".
     */
    public static String long2ip(long ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
