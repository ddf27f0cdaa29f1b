package com.albevik.iptools.blockwifi.channelgraph;

import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;

/**
 * The line series of one access point in the channel graph.
 */
public class CustomGraphView<E extends DataPointInterface> extends LineGraphSeries<E> {

    public CustomGraphView(E[] data) {
        super(data);
    }
}
