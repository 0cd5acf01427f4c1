/*
 * Shows Wi-Fi scan results in a RecyclerView as rows with name, security, BSSID, vendor, frequency
 * and a signal donut. setResults takes a new list and connection info, sorts it strongest first
 * through levelComparator, and refreshes every row. Each ViewHolder keeps the ScanResult it last
 * bound, so a row tap passes it to the Host listener. Vendor names come from Wifi_PrefsData keyed
 * by BSSID.
 */
package com.dorvino.wifibooster.adapters;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.dorvino.wifibooster.R;
import com.dorvino.wifibooster.data.Wifi_AppUtils;
import com.dorvino.wifibooster.data.Wifi_PrefsData;
import com.dorvino.wifibooster.data.Wifi_WifiUtils;
import com.dorvino.wifibooster.fragments.Wifi_NetworkListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Wifi_NetworkAdapter extends RecyclerView.Adapter<Wifi_NetworkAdapter.ViewHolder> {

    /**
     * Holds the list passed to setResults, not a copy, and starts empty so getItemCount is 0
     * before the first scan.
     */
    private List<ScanResult> results;

    public final Context context;
    public final Wifi_NetworkListFragment.Host listener;
    /**
     * Map from network key to the first signal level seen for it, filled by levelComparator and
     * kept across setResults calls, so sort order follows the first reading while an entry stays
     * here.
     */
    public final HashMap<String, Integer> levels;
    public final Wifi_PrefsData prefs;
    /**
     * May be null, in which case no row shows the connected icon.
     */
    public WifiInfo connectedInfo;

    public Wifi_NetworkAdapter(Context context, Wifi_NetworkListFragment.Host listener) {
        this.context = context;
        this.listener = listener;
        this.results = new ArrayList<>();
        this.levels = new HashMap<>();
        this.prefs = new Wifi_PrefsData(this.context);
    }

    public void setResults(List<ScanResult> results, WifiInfo connectedInfo) {
        this.results = results;
        this.connectedInfo = connectedInfo;
        // Sorts the caller's list in place, then redraws all rows, since order and contents may
        // both change.
        Collections.sort(this.results, levelComparator);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public Wifi_NetworkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wifi_network_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(results.get(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Remembered only so onClick can report the network of the row that was tapped.
         */
        private ScanResult scanResult;
        TextView mTxTitle, mTxBssid, mTxVendor, mTxFrequency, mTxWifiStrength;
        DonutProgress mDonut;
        ImageView mImgConnected;
        public ViewHolder(View itemView) {
            super(itemView);
            mTxTitle = itemView.findViewById(R.id.title);
            mTxBssid = itemView.findViewById(R.id.text1);
            mTxVendor = itemView.findViewById(R.id.text2);
            mTxFrequency = itemView.findViewById(R.id.text3);
            mTxWifiStrength = itemView.findViewById(R.id.wifi_strength);
            mDonut = itemView.findViewById(R.id.donut_progress);
            mImgConnected = itemView.findViewById(R.id.img_connected);
            itemView.setOnClickListener(this);
        }

        public void bind(ScanResult result) {
            scanResult = result;

            mTxTitle.setText(titleFor(result));
            mTxBssid.setText(result.BSSID);
            mTxVendor.setText(vendorFor(result));
            mTxFrequency.setText(frequencyText(result));

            Wifi_AppUtils.setVisible(mImgConnected, isConnected(result));

            showStrength(result);
        }

        /**
         * WifiInfo returns the SSID wrapped in double quotes, so the scan SSID is quoted before
         * comparing, and the BSSID must match too, so another access point with the same name
         * isn't marked.
         */
        private boolean isConnected(ScanResult result) {
            return connectedInfo != null
                    && connectedInfo.getSSID().equals("\"" + result.SSID + "\"")
                    && connectedInfo.getBSSID().equals(result.BSSID);
        }

        private String titleFor(ScanResult result) {
            return String.format("%s  [%s]", result.SSID, Wifi_WifiUtils.securityOf(result.capabilities));
        }

        private String vendorFor(ScanResult result) {
            String vendor = prefs.getRouterVendor(result.BSSID);
            return vendor == null ? "" : vendor;
        }

        private String frequencyText(ScanResult result) {
            // Converts MHz to GHz, e.g. 2437 becomes 2.437; the channel format string is used only
            // when channelOf gives a positive channel.
            float f = result.frequency / 1000.f;
            int channel = Wifi_WifiUtils.channelOf(result.frequency);
            return channel > 0
                    ? String.format(context.getString(R.string.network_freq_with_channel), f, channel)
                    : String.format(context.getString(R.string.network_freq), f);
        }

        private void showStrength(ScanResult result) {
            // The same percentage feeds both the number label and the donut progress.
            int strength = Wifi_WifiUtils.signalToPercent(result.level);
            mTxWifiStrength.setText(String.valueOf(strength));
            mDonut.setProgress(strength);
        }

        @Override
        public void onClick(View v) {
            listener.onNetworkSelected(scanResult);
        }
    }

    // Sorts by the first level seen for each network, strongest first.
    private final Comparator<ScanResult> levelComparator = new Comparator<ScanResult>() {
        @Override
        public int compare(ScanResult scan1, ScanResult scan2) {
            // Negating reverses the order to strongest first: for levels -40 and -70, compareTo
            // gives 1, times -1 is -1, so -40 sorts first.
            return levelOf(scan1).compareTo(levelOf(scan2)) * -1;
        }

        // On first sight the current level is stored and returned; later calls return the stored
        // value even if the scan now reports a different level.
        private Integer levelOf(ScanResult scan) {
            String key = keyOf(scan);
            Integer level = levels.get(key);
            if (level == null) {
                levels.put(key, scan.level);
                level = scan.level;
            }
            return level;
        }

        private String keyOf(ScanResult scan) {
            // SSID, BSSID and frequency together form the key, so one BSSID on two bands gets two
            // entries.
            return String.format("%s@%s-%d", scan.SSID, scan.BSSID, scan.frequency);
        }
    };
}
