/*
 * Checks that a router maker missing from shared preferences is looked up by BSSID, saved under
 * router_mac_ plus the BSSID, and shown in the second page's list. The list shows a saved name
 * only on a later scan.
 */
package com.dorvino.wifibooster;

import static com.dorvino.wifibooster.TestDevice.network;
import static com.dorvino.wifibooster.TestDevice.page;
import static com.dorvino.wifibooster.TestDevice.scan;
import static com.dorvino.wifibooster.TestDevice.startApp;
import static com.dorvino.wifibooster.TestDevice.text;
import static com.dorvino.wifibooster.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Wifi_RouterMakerLookupTest {

    @Test
    public void unknownRouterMakerIsLookedUpSavedAndShown() throws Exception {
        ScanResult known = network("HomeNet", "10:0c:6b:12:34:56", "[WPA2-PSK-CCMP][ESS]", 2437, -50);
        ScanResult unknown = network("Hotspot", "02:11:22:33:44:55", "[ESS]", 2412, -60);
        Wifi_MainActivity activity = startApp().get();
        SharedPreferences prefs = activity.getSharedPreferences("wifi_booster_analyzer_prefs", Context.MODE_PRIVATE);
        scan(known, unknown);
        RecyclerView list = page(activity, 1).getView().findViewById(R.id.recycler_view);
        // Right after the first scan nothing is saved yet, so the maker text is empty.
        assertEquals("", text(list.getChildAt(0), R.id.text2));

        waitFor(() -> prefs.contains("router_mac_10:0c:6b:12:34:56"));
        assertEquals("NETGEAR", prefs.getString("router_mac_10:0c:6b:12:34:56", null));
        // Rescanning rebinds the rows, which now read the saved name.
        scan(known, unknown);
        assertEquals("NETGEAR", text(list.getChildAt(0), R.id.text2));

        // After 300 ms the second address still has no saved maker, and its row stays empty.
        Thread.sleep(300);
        scan(known, unknown);
        assertFalse(prefs.contains("router_mac_02:11:22:33:44:55"));
        assertEquals("", text(list.getChildAt(1), R.id.text2));
    }
}
