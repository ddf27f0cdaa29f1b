package com.albevik.iptools.blockwifi.Traceroute;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Looks up the AS number of an address with a WHOIS query (RFC 3912, TCP) to an IP-to-ASN
 * server, whose answer holds lines of the form "15169 | 8.8.8.8 | GOOGLE, US" after a header.
 */
public class AsnLookup {

    private static final String LOG_TAG = "TRCRT_ASN";
    /**
     * The WHOIS server asked, and its port; a test or run may point them elsewhere (127.0.0.1).
     */
    public static String server = "whois.cymru.com";
    public static int port = 43;
    private static final int TIMEOUT_MS = 5000;

    /**
     * The AS number announcing ip, e.g. "15169", or null when the server knows none or cannot be
     * asked.
     */
    public String getAsnByIp(String ip) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(server, port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write((ip + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            String line;
            while ((line = reader.readLine()) != null) {
                String first = line.split("\\|")[0].trim();
                if (first.matches("[0-9]+")) {
                    return first;
                }
            }
        } catch (IOException e) {
            Log.d(LOG_TAG, "getAsnByIp " + ip + ": " + e.getMessage());
        }
        return null;
    }
}
