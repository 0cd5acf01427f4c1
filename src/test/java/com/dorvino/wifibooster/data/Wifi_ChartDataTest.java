/*
 * Feeds Wifi_ChartData three scan lists built with TestDevice.network and reads each series'
 * values back through getEntries, keyed as SSID@BSSID.
 */
package com.dorvino.wifibooster.data;

import static com.dorvino.wifibooster.TestDevice.network;
import static org.junit.Assert.assertEquals;

import android.net.wifi.ScanResult;

import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Wifi_ChartDataTest {

    private static final ScanResult A = network("A", "aa:aa:aa:aa:aa:aa", "[ESS]", 2412, -70);
    private static final ScanResult B = network("B", "bb:bb:bb:bb:bb:bb", "[ESS]", 2412, -30);

    @Test
    public void eachScanGivesEverySeriesOneValueAndAbsentOnesZero() {
        Wifi_ChartData data = new Wifi_ChartData();
        // A appears twice in one scan yet adds only one value, as the count of two series shows.
        data.addScanResults(List.of(A, A), true);
        data.addScanResults(List.of(A, B), true);
        data.addScanResults(List.of(B), true);

        assertEquals(3, data.scanIndex);
        assertEquals(3, data.getTimestamps().size());
        assertEquals(2, data.getSeriesCount());
        // A is absent from the third scan and gets 0 there. B is absent from the first scan and
        // has only two values, so a series starts when its network first appears and is not filled
        // back.
        assertEquals(List.of(30f, 30f, 0f), values(data, "A@aa:aa:aa:aa:aa:aa"));
        assertEquals(List.of(60f, 60f), values(data, "B@bb:bb:bb:bb:bb:bb"));
    }

    @Test
    public void withoutJustAdvancedTheIndexWaitsForTheChart() {
        Wifi_ChartData data = new Wifi_ChartData();
        // With justAdvanced false, the timestamp is still recorded but scanIndex stays at 0.
        data.addScanResults(List.of(A), false);
        assertEquals(0, data.scanIndex);
        assertEquals(1, data.getTimestamps().size());
    }

    /**
     * Returns an empty list when no series has the key.
     */
    private static List<Float> values(Wifi_ChartData data, String key) {
        List<Float> values = new ArrayList<>();
        for (Map.Entry<String, Wifi_ChartData.Series> entry : data.getEntries()) {
            if (entry.getKey().equals(key)) {
                for (Entry e : entry.getValue().values) {
                    values.add(e.getVal());
                }
            }
        }
        return values;
    }
}
