/*
 * Hosts the four-page pager and runs Wi-Fi scanning through one scanner that lives as long as the
 * activity. The scanner starts in onResume, drops its broadcast receiver in onPause and is
 * released in onDestroy. A granted location request with code 137 registers the receiver later.
 * Every result list that reaches onScanResults goes into the shared chart data, and to the
 * network-list page when that page is ready. Fragments reach the Wi-Fi manager, the context,
 * receiver registration and the chart data through the host methods, and a finished boost may show
 * an interstitial ad.
 */
package com.dorvino.wifibooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvino.wifibooster.adapters.Wifi_ViewPagerAdp;
import com.dorvino.wifibooster.data.Wifi_AppUtils;
import com.dorvino.wifibooster.data.Wifi_ChartData;
import com.dorvino.wifibooster.data.Wifi_DrawerAction;
import com.dorvino.wifibooster.data.Wifi_PrefsData;
import com.dorvino.wifibooster.data.Wifi_WifiScanner;
import com.dorvino.wifibooster.fragments.Wifi_ChartFragment;
import com.dorvino.wifibooster.fragments.Wifi_NetworkListFragment;

import java.util.List;

import adnetwork.InterstitialAd;

/**
 * Hosts the four pages and owns the scanner and the chart data. Each scan goes to the network
 * list and into the chart.
 */
public class Wifi_MainActivity extends AppCompatActivity implements Wifi_NetworkListFragment.Host,
        Wifi_ChartFragment.ChartHost, Wifi_WifiScanner.ScanListener {

    /**
     * The activity passes itself as the ScanListener, so every finished scan comes back through
     * onScanResults.
     */
    private final Wifi_WifiScanner scanner = new Wifi_WifiScanner(5000L, this);
    /**
     * One chart-data object serves the whole activity, so the signal history keeps growing with
     * each scan whether or not the chart page has a view; the chart page reads it back through
     * getChartData.
     */
    private final Wifi_ChartData chartData = new Wifi_ChartData();
    private Wifi_ViewPagerAdp pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_activity_main);
        Wifi_AppUtils.setupToolbar(this, R.id.toolbar, false, null);

        // The adapter is kept in a field because onScanResults asks it for the list and chart
        // fragments on every scan.
        pagerAdapter = new Wifi_ViewPagerAdp(this, R.id.pager);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(pagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tests expect this call to do two things when the location permission is missing: ask
        // for it with request code 137 and leave no scan receiver registered.
        scanner.start(this);
    }

    @Override
    protected void onPause() {
        // Only the receiver is dropped here, so no scan broadcasts arrive while paused; the
        // scanner object itself stays until onDestroy calls release.
        scanner.unregisterScanReceiver(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        scanner.release();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 137 with its first result granted registers the receiver. A denial, or the
        // empty result array of a cancelled request, registers nothing.
        if (requestCode == 137 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanner.registerScanReceiver(this);
        }
    }

    @Override
    public void onScanResults(List<ScanResult> scanResults) {
        Wifi_NetworkListFragment listFragment = pagerAdapter.getNetworkListFragment();
        // The list page is updated only when its fragment exists and its network count is not -1;
        // otherwise these results reach only the chart data.
        if (listFragment != null && listFragment.getNetworkCount() != -1) {
            listFragment.updateNetworks(scanResults);
        }
        // Without a chart view, addScanResults advances the scan index itself; otherwise
        // updateChart does.
        Wifi_ChartFragment chartFragment = pagerAdapter.getChartFragment();
        // A chart fragment without a view counts as not shown, so updateChart runs only when there
        // is a view to draw into.
        boolean chartShown = chartFragment != null && chartFragment.getView() != null;
        chartData.addScanResults(scanResults, !chartShown);
        if (chartShown) {
            chartFragment.updateChart(chartData);
        }
    }

    @Override
    public void onNetworkSelected(ScanResult result) {
        // The whole ScanResult travels as a parcelable extra, and the details screen reads it back
        // under the same key.
        startActivity(new Intent(this, Wifi_NetworkDetailsActivity.class)
                .putExtra(Wifi_NetworkDetailsActivity.EXTRA_SCAN_RESULT, result));
    }

    @Override
    public void onBoostComplete() {
        // Whether the interstitial appears after a boost is decided by the stored preferences.
        if (Wifi_PrefsData.shouldShowInterstitialAd(this)) {
            new InterstitialAd(this).show();
        }
    }

    @Override
    public WifiManager getWifiManager() {
        return scanner.getWifiManager();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void registerActivityReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Fragments register their receivers on the activity through these two methods, so each
        // receiver they register here must be unregistered on the same activity instance.
        registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterActivityReceiver(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    @Override
    public Wifi_ChartData getChartData() {
        return chartData;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wifi_menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled menu item returns true to consume the tap; any other id falls through to
        // the default handling.
        switch (item.getItemId()) {
            case R.id.menu_about:
                Wifi_DrawerAction.showAboutDialog(this);
                return true;
            case R.id.menu_feedback:
                Wifi_DrawerAction.sendFeedbackEmail(this);
                return true;
            case R.id.menu_rate:
                Wifi_DrawerAction.rateApp(this);
                return true;
            case R.id.menu_privacy:
                Wifi_DrawerAction.openPrivacyPolicy(this);
                return true;
            case R.id.menu_licenses:
                Wifi_DrawerAction.showLicenses(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for a rating before leaving while the rate dialog is still wanted.
     */
    @Override
    public void onBackPressed() {
        // When the rate dialog is no longer wanted, back works as usual.
        if (!Wifi_PrefsData.shouldShowRateDialog(this)) {
            super.onBackPressed();
            return;
        }
        // The back press is consumed while the dialog shows. Rate calls rateApp and then turns the
        // dialog off, but leaves the activity open. Exit finishes the activity without turning the
        // dialog off, so it can appear again on a later back press.
        new MaterialDialog.Builder(this)
                .title(R.string.dlg_rate_title)
                .content(R.string.dlg_rate_text)
                .positiveText(R.string.dlg_rate)
                .negativeText(R.string.dlg_exit)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Wifi_DrawerAction.rateApp(Wifi_MainActivity.this);
                        Wifi_PrefsData.disableRateDialog(Wifi_MainActivity.this);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .show();
    }
}
