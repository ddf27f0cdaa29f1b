/*
 * Filters scan results to a channel window, then turns each kept result into a five-point
 * trapezoid for the graph. getNewSeries selects and sorts the models; addSeriesData walks them
 * with SeriesClosure, which builds points through getDataPoints and hands each set to the
 * callback.
 */
package com.albevik.iptools.blockwifi.channelgraph;

import android.util.Pair;

import com.albevik.iptools.blockwifi.Utility.DataPointCallBack;
import com.albevik.iptools.blockwifi.Wifianalyzer.WiFiChannel;
import com.albevik.iptools.blockwifi.models.ScanModel;
import com.jjoe64.graphview.series.DataPoint;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.Closure;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;

public class DataOfScanner  {

    /**
     * Overwritten by SeriesClosure for each model, so after addSeriesData it holds only the last
     * model's points.
     */
    DataPoint[] dataPoints;

    public Set<ScanModel> getNewSeries(List<ScanModel> scanModels, Pair<WiFiChannel, WiFiChannel> wiFiChannelPair) {
        return new TreeSet<>(CollectionUtils.select(scanModels,new InRangePredicate(wiFiChannelPair)));
    }

    public DataPoint[] getDataPoints(ScanModel scanModel, int marginTop) {
        int frequencyStart = scanModel.getFrequencyStart();
        int frequencyEnd = scanModel.getFrequencyEnd();
        // The peak is capped at marginTop: a level of -40 with marginTop -50 gives -50.
        double levelMax = Math.min(scanModel.getLevel(), marginTop);
        // Both edges sit at -100 and the flat top runs from start+5 to end-5; for example, 2402 to
        // 2422 at -40 gives (2402,-100), (2407,-40), (centre,-40), (2417,-40), (2422,-100).
        return new DataPoint[]{
                new DataPoint(frequencyStart, -100),
                new DataPoint(frequencyStart + 5, levelMax),
                new DataPoint(scanModel.getCentefreq0(), levelMax),
                new DataPoint(frequencyEnd - 5, levelMax),
                new DataPoint(frequencyEnd, -100)
        };
    }

    public void addSeriesData(DataPointCallBack dataPointCallBack, Set<ScanModel> newSeries, int marginTop) {

        // Models are visited in the set's iteration order, one callback per model.
        IterableUtils.forEach(newSeries,new SeriesClosure(dataPointCallBack,marginTop));
    }

    public  class SeriesClosure implements Closure<ScanModel> {

        DataPointCallBack dataPointCallBack;
        private final int levelMax;

        private SeriesClosure(DataPointCallBack dataPointCallBack,int marginTop){
            this.dataPointCallBack = dataPointCallBack;
            this.levelMax = marginTop;
        }

        @Override
        public void execute(ScanModel scanModel) {
            dataPoints = getDataPoints(scanModel,levelMax);
            this.dataPointCallBack.getDataPoint(new CustomGraphView<>(dataPoints),dataPoints,scanModel);

        }
    }

}
