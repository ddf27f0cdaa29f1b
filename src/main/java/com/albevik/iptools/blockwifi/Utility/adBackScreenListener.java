/*
 * Callback for handling a return to the previous screen.
 */
package com.albevik.iptools.blockwifi.Utility;

public interface adBackScreenListener {
    void BackScreen();
}
