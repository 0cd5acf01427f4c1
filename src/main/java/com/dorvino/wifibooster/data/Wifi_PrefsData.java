/*
 * Stores app settings in one private SharedPreferences file and puts in-memory caches in front of
 * two of them: router vendor names by MAC, and per-network enabled flags by ESSID. Vendor lookups
 * for unknown MACs go out over HTTP and come back through CompanyLookupHandler into
 * saveRouterVendor, so getRouterVendor returns null until that reply arrives. Static helpers
 * manage the rate-dialog flag and an interstitial counter without needing an instance.
 */
package com.dorvino.wifibooster.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Provides access to application settings.
 */
public class Wifi_PrefsData {
    /**
     * Besides real vendor names, this holds a sentinel that marks a lookup already sent, so
     * repeated calls do not send the request again.
     */
    private final HashMap<String, String> vendorCache = new HashMap<>();
    private final HashMap<String, Boolean> networkEnabledCache = new HashMap<>();
    private final Context context;

    public Wifi_PrefsData(Context context) {
        this.context = context;
    }

    public String getRouterVendor(String mac) {
        if (mac == null || mac.isEmpty()) { return null; }

        if (vendorCache.containsKey(mac)) {
            String cachedVendor = vendorCache.get(mac);
            return cachedVendor.equals("@-*@*#") ? null : cachedVendor;
        }

        // A vendor found in preferences is returned without being cached, so each such call reads
        // preferences again.
        String companyMacResult = getPrefs().getString("router_mac_" + mac, null);

        // The first call for an unknown MAC returns null. The vendor arrives later through
        // CompanyLookupHandler and saveRouterVendor.
        if (companyMacResult == null) {
            try {
                Wifi_MacAddressClient.lookupVendor(
                        mac + ".json",
                        null,
                        new CompanyLookupHandler(mac));
                // The sentinel is stored only if lookupVendor returns without throwing; if it
                // throws, the next call tries the lookup again.
                vendorCache.put(mac, "@-*@*#");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return companyMacResult;
    }

    public boolean isNetworkEnabled(String essid) {
        if (networkEnabledCache.containsKey(essid)) {
            return networkEnabledCache.get(essid);
        }

        SharedPreferences prefs = getPrefs();

        String key = "network_" + essid;

        boolean isEnabled = true;
        // An unseen ESSID is enabled by default, and true is written so the key exists from then
        // on.
        if (prefs.contains(key)) {
            isEnabled = prefs.getBoolean(key, true);
        } else {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(key, true);
            edit.apply();
        }
        networkEnabledCache.put(essid, isEnabled);
        return isEnabled;
    }

    public void setNetworksEnabled(String[] essids, Integer[] checked) {
        List<Integer> intList = new ArrayList<>(Arrays.asList(checked));

        SharedPreferences.Editor edit = getPrefs().edit();

        for (int i = 0; i < essids.length; i++) {
            // checked holds indexes into essids: with essids [A, B, C] and checked [1], only B is
            // enabled.
            boolean enabled = intList.contains(i);
            edit.putBoolean("network_" + essids[i], enabled);
            networkEnabledCache.put(essids[i], enabled);
        }
        edit.apply();
    }

    private SharedPreferences getPrefs() {
        return getSharedPrefs(context);
    }

    private static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences("wifi_booster_analyzer_prefs", Context.MODE_PRIVATE);
    }

    private class CompanyLookupHandler extends JsonHttpResponseHandler {
        private final String mac;

        public CompanyLookupHandler(String mac) {
            this.mac = mac;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            if (response != null) {
                try {
                    // Only the first element's company field is used. An empty array or a missing
                    // field throws JSONException and nothing is saved, so the sentinel keeps
                    // getRouterVendor returning null for that MAC in this instance.
                    saveRouterVendor(mac, response.getJSONObject(0).getString("company"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void saveRouterVendor(String mac, String company) {
        if (context != null) {
            SharedPreferences.Editor edit = getPrefs().edit();

            edit.putString("router_mac_" + mac, company);
            edit.apply();
        }
        // The cache is updated even when there is no context.
        vendorCache.put(mac, company);
    }

    public static boolean shouldShowRateDialog(Context context) {
        return getSharedPrefs(context).getBoolean("rate_dialog_confirmed", true);
    }

    public static void disableRateDialog(Context context) {
        SharedPreferences.Editor edit = getSharedPrefs(context).edit();
        edit.putBoolean("rate_dialog_confirmed", false);
        edit.apply();
    }

    public static boolean shouldShowInterstitialAd(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);
        int index = prefs.getInt("interstitial_ad_index", 0);
        // The stored counter cycles 1, 2, 3, 1 and so on: an absent or zero value gives 1 and
        // true, then 2 and 3 give false, then 3 wraps to 1 and true again.
        index = index == 3 ? 0 : index;
        index++;

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("interstitial_ad_index", index);
        edit.apply();

        return index == 1;
    }
}
