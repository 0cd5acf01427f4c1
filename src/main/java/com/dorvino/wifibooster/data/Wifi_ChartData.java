/*
 * Turns successive WiFi scan results into per-network chart series that share one x axis of scan
 * indexes, plus a list of time labels. Each network gets a Series keyed by SSID and BSSID.
 * addScanResults appends at most one value per series per index. When asked to advance, it pads
 * networks absent from the scan with zero before bumping scanIndex, which keeps every series
 * aligned on the same indexes.
 */
package com.dorvino.wifibooster.data;

import android.net.wifi.ScanResult;

import com.github.mikephil.charting.data.Entry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provide data to the WiFi Booster Analyzer chart.
 */
public class Wifi_ChartData {

    /**
     * Keyed by "SSID@BSSID", so two access points that share an SSID get separate series with the
     * same label.
     */
    private final HashMap<String, Series> seriesMap = new HashMap<>();
    private ArrayList<String> timestamps = new ArrayList<>();

    /**
     * Holds a labelled series of chart entries, each with a scan index.
     */
    public class Series {
        public final String label;
        public final ArrayList<Entry> values = new ArrayList<>();

        public Series(String label, float value, int index) {
            this.label = label;

            addValue(value, index);
        }

        public void addValue(float value, int index) {
            this.values.add(new Entry(value, index));
        }

        public int getLastIndex() {
            // The constructor always adds one entry, so values is never empty here.
            return this.values.get(values.size() -1).getXIndex();
        }

        /**
         * True once this series already holds an entry at the current scanIndex; this check skips
         * duplicate networks in a scan and decides which series need zero padding.
         */
        public boolean isUpToDate() {
            return getLastIndex() == scanIndex;
        }
    }

    public Set<Map.Entry<String, Series>> getEntries() {
        return seriesMap.entrySet();
    }

    public int getSeriesCount() {
        return seriesMap.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getTimestamps() {
        return timestamps;
    }

    public int scanIndex = 0;


    public void addScanResults(List<ScanResult> scanResults, boolean advanceIndex) {
        for (ScanResult sr : scanResults) {
            // For example, -70 dBm gives 30, -110 dBm gives 0 and -30 dBm gives 60.
            int level = Wifi_AppUtils.clamp(sr.level + 100, 0, 60); // -100 dBm = 0 / -40 dBm = 60

            String key = String.format("%s@%s", sr.SSID, sr.BSSID);
            Series series = seriesMap.get(key);

            if (series == null) {
                // Add new series
                seriesMap.put(key, new Series(sr.SSID, level, scanIndex));
            }
            else if (!series.isUpToDate()) {
                // Add value to existing series if not already at current index
                series.addValue(level, scanIndex);
            }
        }

        // A timestamp is added on every call, including calls where advanceIndex is false.
        timestamps.add(currentTime());

        if (advanceIndex) {
            fillMissingValues();
            advanceScanIndex();
        }
    }

    public void advanceScanIndex() {
        ++scanIndex;
    }

    private void fillMissingValues() {
        for (Map.Entry<String, Series> series : seriesMap.entrySet()) {
            fillMissingEntry(series);
        }
    }

    public void fillMissingEntry(Map.Entry<String, Series> series) {
        if (!series.getValue().isUpToDate()) {
            series.getValue().addValue(0, scanIndex);
        }
    }

    private String currentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
    }
}
