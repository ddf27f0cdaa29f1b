/*
 * Event object that carries Wi-Fi scan output: a list of ScanModel entries, a single ScanModel, or
 * both. The fields are public and start null until a sender sets them.
 */
package com.albevik.iptools.blockwifi.Utility;

import com.albevik.iptools.blockwifi.models.ScanModel;

import java.util.ArrayList;

public class CallEventScan {
    public ArrayList<ScanModel> scanModelArrayList;
    public ScanModel scanModel;



    public ArrayList<ScanModel> getScanModelArrayList() {
        return scanModelArrayList;
    }

    public void setScanModelArrayList(ArrayList<ScanModel> scanModelArrayList) {
        this.scanModelArrayList = scanModelArrayList;
    }

    public void setScanModel(ScanModel scanModel) {
        this.scanModel = scanModel;
    }

    public ScanModel getScanModel() {
        return scanModel;
    }
}
