/*
 * Plain JUnit, with no Robolectric runner, over the static helpers that turn scan fields into
 * labels and numbers.
 */
package com.dorvino.wifibooster.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Wifi_WifiUtilsTest {

    @Test
    public void securityPrefersWpa2ThenWpaThenWep() {
        assertEquals("WPA2", Wifi_WifiUtils.securityOf("[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]"));
        assertEquals("WPA2", Wifi_WifiUtils.securityOf("[RSN-PSK-CCMP][ESS]"));
        assertEquals("WPA", Wifi_WifiUtils.securityOf("[WPA-PSK-TKIP][ESS]"));
        assertEquals("WEP", Wifi_WifiUtils.securityOf("[WEP][ESS]"));
        assertEquals("Open", Wifi_WifiUtils.securityOf("[ESS]"));
    }

    @Test
    public void channelCoversBothBandsAndNothingElse() {
        // The expected values fit (frequency − 2407) / 5 on 2.4 GHz with 2484 as channel 14, and
        // (frequency − 5000) / 5 on 5 GHz: 5170 gives 34 and 5825 gives 165, while 2407 and 5830
        // fall outside and give 0.
        assertEquals(1, Wifi_WifiUtils.channelOf(2412));
        assertEquals(13, Wifi_WifiUtils.channelOf(2472));
        assertEquals(14, Wifi_WifiUtils.channelOf(2484));
        assertEquals(34, Wifi_WifiUtils.channelOf(5170));
        assertEquals(165, Wifi_WifiUtils.channelOf(5825));
        assertEquals(0, Wifi_WifiUtils.channelOf(2407));
        assertEquals(0, Wifi_WifiUtils.channelOf(5830));
    }

    @Test
    public void percentIsClampedAtBothEnds() {
        // These fit 2 × (dBm + 100) clamped to 0–100: -70 gives 60, -105 would give -10 and -45
        // would give 110.
        assertEquals(60, Wifi_WifiUtils.signalToPercent(-70));
        assertEquals(0, Wifi_WifiUtils.signalToPercent(-105));
        assertEquals(100, Wifi_WifiUtils.signalToPercent(-45));
    }
}
