/*
 * Builds the magic packet from a colon-separated MAC and sends it once as a UDP datagram to the
 * given address on port 9, from a temporary socket. A bad MAC, an address that cannot be resolved,
 * or a send error is only logged, and the task returns nothing to its caller.
 */
package com.albevik.iptools.blockwifi.LanScanner;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends a Wake-on-LAN magic packet: executed with (mac, ip).
 */
public class WolAsyncTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "WolAsyncTask";
    private static final int PORT = 9;

    @Override
    protected Void doInBackground(String... params) {
        String mac = params[0];
        String ip = params[1];
        DatagramSocket socket = null;
        try {
            byte[] packet = magicPacket(mac);
            socket = new DatagramSocket();
            // getByName accepts either a literal address or a host name, and a host name is
            // resolved here, off the main thread.
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(ip), PORT));
            Log.i(TAG, "Magic packet sent to " + ip + " for " + mac);
        } catch (IllegalArgumentException | IOException e) {
            Log.e(TAG, "Wake-on-LAN failed: " + e.getMessage());
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return null;
    }

    /**
     * 6 bytes of 0xFF, then the 6 bytes of the MAC 16 times: 102 bytes.
     */
    static byte[] magicPacket(String mac) {
        // The -1 limit keeps trailing empty parts, so "aa:bb:cc:dd:ee:" gives six parts and then
        // fails the hex check below.
        String[] parts = mac == null ? new String[0] : mac.split(":", -1);
        if (parts.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address: " + mac);
        }
        byte[] macBytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            if (!parts[i].matches("[0-9a-fA-F]{2}")) {
                throw new IllegalArgumentException("Invalid MAC address: " + mac);
            }
            macBytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        byte[] packet = new byte[6 + 16 * macBytes.length];
        for (int i = 0; i < 6; i++) {
            packet[i] = (byte) 0xff;
        }
        // The MAC is copied at offsets 6, 12, ..., 96, and the last copy ends at byte 101.
        for (int i = 6; i < packet.length; i += macBytes.length) {
            System.arraycopy(macBytes, 0, packet, i, macBytes.length);
        }
        return packet;
    }
}
