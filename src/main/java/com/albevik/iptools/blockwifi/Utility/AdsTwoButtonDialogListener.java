/*
 * Callback for the two-button consent dialog: onOk receives the personalized choice, and onCancel
 * handles Cancel.
 */
package com.albevik.iptools.blockwifi.Utility;

public interface AdsTwoButtonDialogListener {
    void onOk(boolean personalized);

    void onCancel();
}
