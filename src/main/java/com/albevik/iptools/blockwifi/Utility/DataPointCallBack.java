/*
 * Callback that hands over a graph series, its DataPoint array, and the ScanModel they were built
 * from.
 */
package com.albevik.iptools.blockwifi.Utility;

import com.albevik.iptools.blockwifi.models.ScanModel;
import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.DataPoint;

public interface DataPointCallBack {
      void getDataPoint(BaseSeries<DataPoint> dataPoint, DataPoint[] dataPointArrayList, ScanModel scanModel);
}
