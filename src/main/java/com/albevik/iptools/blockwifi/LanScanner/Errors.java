package com.albevik.iptools.blockwifi.LanScanner;

import android.content.Context;
import android.widget.Toast;

/**
 * Handles generic error messages
 */
public class Errors {

    /**
     * Show a simple error message
     * @param context       The parent activity's context
     * @param message       The message to display
     */
    public static void showError(Context context, String message) {
        // Short toast only; nothing is logged, so the message is the only trace of the error.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
