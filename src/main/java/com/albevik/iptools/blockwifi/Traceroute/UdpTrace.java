/*
 * Runs the installed traceroute binary as a child process, with hop count, probes per hop and port
 * taken from `Config`. It reads the binary's text output line by line and turns each hop line into
 * one or more `NodeInfo` records. Each record goes to `TraceStatus` as ADD_HOST, and the trace
 * ends with one TRACE_COMPLETE or TRACE_ERROR message. `setInterrupted` may be called from another
 * thread, while `runTraceroute` blocks until the output ends. ASN lookup and reverse DNS are
 * optional, and each is done per hop IP.
 */
package com.albevik.iptools.blockwifi.Traceroute;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UdpTrace {

    private String LOG_TAG = "TRCRT_UDP";
    private int ping_count;
    private int maxhops;
    /**
     * This default is always replaced by the configured port in the constructor.
     */
    private int port = 33434;
    private boolean dnslookup;
    /**
     * Volatile, so a cancel set from another thread is seen by the reading loop in
     * `runTraceroute`.
     */
    private volatile boolean interrupted = false;
    private TraceStatus traceStatus;
    /**
     * Stays null unless the config asks for ASN lookup, and every use checks for null first.
     */
    private AsnLookup asnLookup = null;

    public UdpTrace(Config config, TraceStatus traceStatus) {
        this.traceStatus = traceStatus;
        this.ping_count = config.getAttempts();
        this.maxhops = config.getMaxhops();
        this.dnslookup = config.getDnsLookup();
        this.port = config.getPort();
        if (config.getAsnLookup()) {
            asnLookup = new AsnLookup();
        }
    }

    public void setInterrupted() {
        this.interrupted = true;
    }

    public void runTraceroute(String hostname) {
        Log.d(LOG_TAG, "run_traceroute");

        Log.i(LOG_TAG, "runTraceroute: PATH" + TracerouteInstaller.getTraceroutePath());

        // A host starting with "-" is rejected so the binary cannot take it as an option flag.
        if (hostname == null || hostname.trim().isEmpty() || hostname.trim().startsWith("-")) {
            traceStatus.send_status("Invalid host", Enums.TraceAction.TRACE_ERROR);
            return;
        }
        hostname = hostname.trim();

        // Passed as an array, so each element reaches the process as one argument with no shell
        // splitting.
        String[] command = new String[] {
                TracerouteInstaller.getTraceroutePath(),
                hostname,
                "-n",                                   // dont resolve ips
                "-m", String.valueOf(this.maxhops),     // max hops
                "-q", String.valueOf(this.ping_count),  // num of packets per hop
                "-p", String.valueOf(this.port)         // port
        };
        // The joined string is only used for the log line below.
        StringBuilder commandLine = new StringBuilder();
        for (String part : command) {
            if (commandLine.length() > 0) {
                commandLine.append(' ');
            }
            commandLine.append(part);
        }
        Log.d(LOG_TAG, commandLine.toString());

        Process p = null;
        try {
            p = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            e.printStackTrace();
            traceStatus.send_status("Traceroute could not be started", Enums.TraceAction.TRACE_ERROR);
            return;
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line = null;
        int line_num = 0;
        try {
            while((line = br.readLine()) != null) {
                // An empty line ends reading, even if the process would print more.
                if (line.isEmpty()) {
                    break;
                }

                Log.d(LOG_TAG, line);

                // Cancel is checked only after a line arrives, so it takes effect on the next
                // output line.
                if (this.interrupted) {
                    // Also closes the process's streams.
                    p.destroy();
                    traceStatus.send_status("Trace canceled", Enums.TraceAction.TRACE_ERROR);
                    return;
                }

                line_num += 1;
                if (line_num == 1) continue;     // header line

                String[] splits = line.split("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+"); // split lines by ip
                if (splits.length > 1) {
                    String num = splits[0].replaceAll(" ", "").replaceAll("\\*", "");    // num of that hop

                    int i = 0;
                    // parse ips from that line
                    Pattern pattern = Pattern.compile("([0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+)");
                    Matcher matcher = pattern.matcher(line);

                    while (matcher.find()) {

                        i += 1;
                        String ip = matcher.group(0);

                        // Worked example: "  1.234 ms  1.100 ms  " becomes " 1.234 ms 1.100 ms ",
                        // then " 1.234, 1.100, ", then "1.234, 1.100," after the leading space and
                        // trim, and finally "1.234, 1.100".
                        String times = splits[i].replaceAll(" +", " ");    // collapse repeated spaces
                        times = times.replaceAll(" ms", ", ");
                        times = times.replaceAll(" \\*", "*, ");
                        times = times.replaceAll("^ ", "");
                        times = times.trim();
                        times = times.replaceAll(",$", "");    // remove last ,

                        NodeInfo nodeInfo = new NodeInfo();

                        // A hop number that cannot be parsed is reported as 0.
                        try {
                            nodeInfo.num = Integer.parseInt(num);
                        } catch (Exception e) {
                            nodeInfo.num = 0;
                        }
                        nodeInfo.ip = ip;
                        if (this.asnLookup != null) {
                            nodeInfo.asn = asnLookup.getAsnByIp(ip);
                        }
                        nodeInfo.times = times;

                        // A blocking network lookup is made per IP. An UnknownHostException leaves
                        // the domain unset.
                        if (this.dnslookup) {
                            try {
                                nodeInfo.domain = InetAddress.getByName(ip).getHostName();
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                        }

                        traceStatus.send_status(nodeInfo, Enums.TraceAction.ADD_HOST);
                    }
                } else {    // no response from that node, only count
                    // A line with no IP, such as " 4  * * *", splits on double spaces into [" 4",
                    // "* * *"], and only the hop number 4 is reported.
                    splits = line.split("  ");    // line parts
                    if (splits.length > 0) {
                        String num = splits[0].replaceAll(" ", "");
                        NodeInfo nodeInfo = new NodeInfo();
                        try {
                            nodeInfo.num = Integer.parseInt(num);
                        } catch (Exception e) {
                            nodeInfo.num = 0;
                        }
                        traceStatus.send_status(nodeInfo, Enums.TraceAction.ADD_HOST);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Waits for the process only after its output is fully read.
            p.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        p.destroy();
        // Sent even when reading stopped on an IOException, and after an empty line.
        traceStatus.send_status("Trace complete", Enums.TraceAction.TRACE_COMPLETE);
    }

}
