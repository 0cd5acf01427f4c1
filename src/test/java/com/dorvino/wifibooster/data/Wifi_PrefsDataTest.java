/*
 * Exercises Wifi_PrefsData on the Robolectric application, which Robolectric resets for each test,
 * so every test starts from fresh preferences. It covers per-network enabled flags, the
 * rate-dialog flag and the interstitial counter.
 */
package com.dorvino.wifibooster.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Wifi_PrefsDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void networksStartEnabledAndFollowTheCheckedIndices() {
        Wifi_PrefsData prefs = new Wifi_PrefsData(context);
        assertTrue(prefs.isNetworkEnabled("A"));
        // Indices 0 and 2 are the checked ones, so A and C end up enabled and B disabled.
        prefs.setNetworksEnabled(new String[] {"A", "B", "C"}, new Integer[] {0, 2});

        // A fresh instance shows the choice was stored, not only held in memory.
        Wifi_PrefsData reread = new Wifi_PrefsData(context);
        assertTrue(reread.isNetworkEnabled("A"));
        assertFalse(reread.isNetworkEnabled("B"));
        assertTrue(reread.isNetworkEnabled("C"));
    }

    @Test
    public void rateDialogShowsUntilDisabled() {
        assertTrue(Wifi_PrefsData.shouldShowRateDialog(context));
        Wifi_PrefsData.disableRateDialog(context);
        assertFalse(Wifi_PrefsData.shouldShowRateDialog(context));
    }

    @Test
    public void interstitialShowsOnTheFirstCallThenEveryThird() {
        List<Boolean> shown = new ArrayList<>();
        // Seven calls give true on the 1st, 4th and 7th, so the count carries over from call to
        // call.
        for (int i = 0; i < 7; i++) {
            shown.add(Wifi_PrefsData.shouldShowInterstitialAd(context));
        }
        assertEquals(List.of(true, false, false, true, false, false, true), shown);
    }
}
