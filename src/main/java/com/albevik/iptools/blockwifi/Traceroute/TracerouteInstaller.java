/*
 * Installs and probes a traceroute binary bundled with the app's assets. `installExecutable`
 * copies the "traceroute" asset to one fixed path and makes it executable with chmod 755.
 * `isTracerouteInstalled` just tries to run that path. Both run child processes, and they wait for
 * each process to end before returning.
 */
package com.albevik.iptools.blockwifi.Traceroute;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TracerouteInstaller {

    private static String LOG_TAG = "TRCRT";
    private static String traceroutePath = "/data/data/com.albevik.iptools.blockwifi/traceroute";

    public static String getTraceroutePath() {
        return traceroutePath;
    }

    /**
     * Installed here only means that exec started the binary and `waitFor` returned without an
     * exception. The exit code is ignored, so a binary that starts but fails still counts as
     * installed.
     */
    public static boolean isTracerouteInstalled() {
        boolean isInstalled = false;
        try {
            Process p = Runtime.getRuntime().exec(traceroutePath);
            p.waitFor();
            p.destroy();
            isInstalled = true;
        } catch (Exception e) {
            Log.d(LOG_TAG, "is_traceroute_installed: " + e.getMessage());
        }
        return isInstalled;
    }

    /**
     * Returns true only if the copy and the chmod both finish without an IOException or
     * InterruptedException. Either exception is logged, and the method then returns false.
     */
    public static boolean installExecutable(Context context) {
        boolean installed = false;
        try {
            InputStream inputStream = context.getAssets().open("traceroute");
            int len = inputStream.available();
            Log.d(LOG_TAG, "traceroute len: " + len);
            // The buffer is sized from `available()`, and exactly that many bytes are written to
            // the target file.
            byte[] buffer = new byte[len];
            inputStream.read(buffer);
            FileOutputStream fos = new FileOutputStream(new File(traceroutePath));
            fos.write(buffer, 0, len);
            inputStream.close();
            fos.close();
            // The copy can only be run once it is mode 755, which is why the chmod runs after the
            // output stream is closed.
            Process p = Runtime.getRuntime().exec("chmod 755 " + traceroutePath);
            p.waitFor();
            p.destroy();
            Log.d(LOG_TAG, "traceroute installed successfully");
            installed = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "save_executable: " + e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "save_executable: " + e.getMessage());
        }
        return installed;
    }

}
