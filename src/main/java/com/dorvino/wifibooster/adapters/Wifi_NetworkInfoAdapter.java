/*
 * Backs a RecyclerView of title and value rows describing one network. The scan-result constructor
 * fills rows for MAC, vendor, security, capabilities, frequency and channel, skipping vendor and
 * channel when unknown. addWifiInfo instead replaces all rows with the live connection's details,
 * with signal first so updateSignal can refresh that single row in place. Titles come from string
 * resources resolved when each row is added.
 */
package com.dorvino.wifibooster.adapters;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvino.wifibooster.R;
import com.dorvino.wifibooster.data.Wifi_PrefsData;
import com.dorvino.wifibooster.data.Wifi_WifiUtils;

import java.util.ArrayList;
import java.util.Locale;

public class Wifi_NetworkInfoAdapter extends RecyclerView.Adapter<Wifi_NetworkInfoAdapter.ViewHolder> {

    /**
     * Each entry is a two-element array: resolved title at index 0, displayed value at index 1.
     */
    private final ArrayList<String[]> rows = new ArrayList<>();

    public Wifi_NetworkInfoAdapter(Context context, ScanResult scanResult) {
        this();
        addRow(context, R.string.networkInfo_mac, scanResult.BSSID);

        String vendor = new Wifi_PrefsData(context).getRouterVendor(scanResult.BSSID);
        if (vendor != null) {
            addRow(context, R.string.networkInfo_maker, vendor);
        }
        addRow(context, R.string.networkInfo_security, Wifi_WifiUtils.securityOf(scanResult.capabilities));
        addRow(context, R.string.networkInfo_cap, scanResult.capabilities);
        // Frequency in MHz is shown in GHz to three places, e.g. 2412 becomes "2.412 GHz".
        addRow(context, R.string.networkInfo_freq, String.format("%.3f GHz", scanResult.frequency / 1000.f));
        int channel = Wifi_WifiUtils.channelOf(scanResult.frequency);
        if (channel > 0) {
            addRow(context, R.string.networkInfo_channel, String.valueOf(channel));
        }
    }

    public Wifi_NetworkInfoAdapter() {
        super();
    }

    public void addWifiInfo(Context context, WifiInfo wifiInfo) {
        // Clearing first makes each call replace every row rather than append.
        rows.clear();
        // Added first because updateSignal always rewrites index 0.
        addRow(context, R.string.wifiInfo_signal, String.format("%d dBm", wifiInfo.getRssi()));
        String ip = formatIp(wifiInfo.getIpAddress());
        if (ip != null) {
            addRow(context, R.string.wifiInfo_ip, ip);
        }
        addRow(context, R.string.wifiInfo_mac_device, wifiInfo.getMacAddress());
        addRow(context, R.string.wifiInfo_linkSpeed, wifiInfo.getLinkSpeed() + " Mbps");
        addRow(context, R.string.wifiInfo_mac_router, wifiInfo.getBSSID());
        this.notifyDataSetChanged();
    }

    // The signal row is always the first one.
    public void updateSignal(int rssi) {
        // With no rows there is nothing to update, so the call does nothing.
        if (rows == null || rows.size() == 0) return;
        rows.get(0)[1] = String.format("%d dBm", rssi);
        notifyItemChanged(0);
    }

    /**
     * The int holds the address with its lowest byte first, so the bytes are read from low to
     * high; e.g. 0x0100A8C0 gives 192.168.0.1.
     */
    private String formatIp(int ip) {
        try {
            return String.format(Locale.getDefault(), "%d.%d.%d.%d",
                    ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void addRow(Context context, int resId, String text) {
        String title = context.getString(resId);
        rows.add(new String[] { title, text });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wifi_network_info_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTxTitle, mTxText;
        public ViewHolder(View itemView) {
            super(itemView);
            mTxTitle = itemView.findViewById(R.id.title);
            mTxText = itemView.findViewById(R.id.text);
        }

        public void bind(String[] row) {
            mTxTitle.setText(row[0]);
            mTxText.setText(row[1]);
        }
    }
}
