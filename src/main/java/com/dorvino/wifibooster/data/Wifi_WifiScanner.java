/*
 * Runs a repeating WiFi scan loop and passes each result list to a ScanListener.
 * registerScanReceiver listens for scan-results broadcasts and starts the first scan. Each
 * broadcast reads the results, delivers them, and posts scanRunnable to start the next scan after
 * scanIntervalMs. unregisterScanReceiver removes the receiver and any pending runnable, and
 * release clears wifiManager so both callbacks do nothing.
 */
package com.dorvino.wifibooster.data;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for WiFi networks. The results are delivered in {@link com.dorvino.wifibooster.data.Wifi_WifiScanner.ScanListener#onScanResults(List)}.
 */
public class Wifi_WifiScanner {
    public final Runnable scanRunnable = new Runnable() {
        @Override public void run() {
            if (wifiManager != null) {
                wifiManager.startScan();
            }
        }
    };
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent intent) {
            if (wifiManager != null) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                // A null result list is replaced with an empty one, so the listener never receives
                // null.
                listener.onScanResults(scanResults == null ? new ArrayList<ScanResult>() : scanResults);
                // Posting here measures each interval from the moment a result is delivered.
                handler.postDelayed(scanRunnable, scanIntervalMs);
            }
        }
    };

    public final ScanListener listener;
    public final long scanIntervalMs;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the scanner.
     */
    public final Handler handler = new Handler();

    public WifiManager wifiManager = null;
    private boolean starting = false;

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public interface ScanListener {
        void onScanResults(List<ScanResult> scanResults);
    }

    /**
     * Create a new WifiScanner.
     *
     * @param scanIntervalMs The amount in milliseconds the scanner should wait between scans.
     * @param listener       Where the scan results should be delivered to.
     */
    public Wifi_WifiScanner(long scanIntervalMs, ScanListener listener) {
        this.scanIntervalMs = scanIntervalMs;
        this.listener = listener;
    }


    public void start(AppCompatActivity activity) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        // While a permission request is pending, the next call only clears the flag.
        if (!starting) {
            starting = true;
            // The receiver is registered here only when permission is already held; if a request
            // was sent, starting stays true and registration is left undone.
            if (Wifi_PermissionChecker.requestLocationPermission(activity)) {
                registerScanReceiver(activity);
                starting = false;
            }
        } else {
            starting = false;
        }
    }

    public void registerScanReceiver(AppCompatActivity activity) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        activity.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // With WiFi off, the receiver is still registered but no scan starts, so the loop begins
        // only when a results broadcast arrives.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
        }
    }

    public void unregisterScanReceiver(AppCompatActivity activity) {
        // Without location permission the receiver is left registered as it is; the pending
        // runnable is removed either way.
        if (Wifi_PermissionChecker.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            try {
                activity.unregisterReceiver(scanReceiver);
            } catch (Exception ex) {
                // It is possible that the receiver was never registered.
                ex.printStackTrace();
            }
        }
        handler.removeCallbacks(scanRunnable);
    }

    public void release() {
        wifiManager = null;
    }
}
