/*
 * Drives the main screen end to end under Robolectric through the TestDevice helpers: page setup
 * and the permission flow, the booster page, boosting, the network list and its details screen,
 * the warnings and the chart's network picker. Wi-Fi state comes from the shadowed manager, and
 * reassociate calls are counted by the recording shadow. The three sample networks cover an open 5
 * GHz network, a WPA2 network on 2.4 GHz and a WEP network on channel 14, each with a different
 * signal level.
 */
package com.dorvino.wifibooster;

import static com.dorvino.wifibooster.TestDevice.connect;
import static com.dorvino.wifibooster.TestDevice.idle;
import static com.dorvino.wifibooster.TestDevice.latestDialog;
import static com.dorvino.wifibooster.TestDevice.network;
import static com.dorvino.wifibooster.TestDevice.page;
import static com.dorvino.wifibooster.TestDevice.scan;
import static com.dorvino.wifibooster.TestDevice.startApp;
import static com.dorvino.wifibooster.TestDevice.text;
import static com.dorvino.wifibooster.TestDevice.waitFor;
import static com.dorvino.wifibooster.TestDevice.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvino.wifibooster.data.Wifi_PrefsData;
import com.dorvino.wifibooster.fragments.Wifi_ChartFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The 1000dp-tall screen gives each RecyclerView room to lay out all its rows as children, which
 * the child-count checks and rowTexts rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp", shadows = Wifi_MainActivityTest.RecordingWifiManager.class)
public class Wifi_MainActivityTest {

    /**
     * Replaces the stock shadow for WifiManager in these tests, so every boost can be counted.
     */
    @Implements(WifiManager.class)
    public static class RecordingWifiManager extends ShadowWifiManager {
        /**
         * The counter starts at zero for each test, because Robolectric builds a fresh WifiManager
         * and shadow per test.
         */
        int reassociations;

        @Implementation
        protected boolean reassociate() {
            reassociations++;
            return true;
        }
    }

    /**
     * -70 dBm gives 60 percent, the WPA2 capabilities give WPA2, and 2437 MHz gives channel 6.
     */
    private static final ScanResult HOME = network("HomeNet", "10:0c:6b:12:34:56", "[WPA2-PSK-CCMP][ESS]", 2437, -70);
    /**
     * Capabilities of only [ESS] count as Open, 5180 MHz is channel 36, and -50 dBm reaches 100
     * percent.
     */
    private static final ScanResult CAFE = network("Cafe", "d0:37:45:ab:cd:ef", "[ESS]", 5180, -50);
    /**
     * 2484 MHz is the special case for channel 14, and -90 dBm gives 20 percent, the weakest of
     * the three.
     */
    private static final ScanResult FAR = network("Far", "98:9b:cb:01:02:03", "[WEP]", 2484, -90);

    @Test
    public void startShowsFourPagesAndAsksForLocationBeforeScanning() {
        // Built without granting the permission, so the start must ask for it and must not yet
        // listen for scans.
        ActivityController<Wifi_MainActivity> controller = Robolectric.buildActivity(Wifi_MainActivity.class).setup();
        Wifi_MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = {"Booster", "Networks", "Signals", "Our apps"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(0);
        // Child 1 of the tab strip holds the current page's title, which is the first page right
        // after start.
        assertEquals("Booster", ((TextView) strip.getChildAt(1)).getText().toString());

        assertEquals(137, shadowOf(activity).getLastRequestedPermission().requestCode);
        Intent scanDone = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(scanDone));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The callback is called by hand with code 137, the code the activity checks for before it
        // registers the scan receiver.
        activity.onRequestPermissionsResult(137, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(scanDone));

        controller.pause();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(scanDone));
    }

    @Test
    public void permissionRationaleIsShownAfterADenialAndItsOkAsksAgain() {
        // With a rationale due, the app shows its own dialog instead of requesting the permission
        // directly.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        Wifi_MainActivity activity = Robolectric.buildActivity(Wifi_MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("Location permission", latestDialog().getTitleView().getText().toString());

        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(137, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void boosterPageShowsTheConnectionAndPollsTheSignal() throws Exception {
        connect("HomeNet", "10:0c:6b:12:34:56", -70);
        View booster = page(startApp().get(), 0).getView();
        assertEquals("\"HomeNet\"", text(booster, R.id.current_network));
        // -70 dBm maps to 2 * (-70 + 100) = 60 percent.
        assertEquals("60", text(booster, R.id.wifi_strength));
        assertEquals(View.VISIBLE, booster.findViewById(R.id.layout_connected).getVisibility());
        assertEquals(View.GONE, booster.findViewById(R.id.layout_not_connected).getVisibility());
        assertEquals(List.of("Signal", "-70 dBm", "IP address", "192.168.1.23", "Device MAC", "02:00:00:aa:bb:cc",
                "Link speed", "144 Mbps", "Router MAC", "10:0c:6b:12:34:56"), rowTexts(booster));

        connect("HomeNet", "10:0c:6b:12:34:56", -55);
        // 1500 ms of looper time lets the page refresh from the new -55 dBm reading, which maps to
        // 2 * 45 = 90 percent.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("-55 dBm", rowTexts(booster).get(1));
        assertEquals("90", text(booster, R.id.wifi_strength));
    }

    @Test
    public void boosterPageWithoutWifiOffersConnect() {
        Wifi_MainActivity activity = startApp().get();
        View booster = page(activity, 0).getView();
        assertEquals(View.GONE, booster.findViewById(R.id.layout_connected).getVisibility());
        assertEquals(View.VISIBLE, booster.findViewById(R.id.img_no_wifi).getVisibility());
        // Wi-Fi is switched off after the page is shown, so the tap on connect must switch it back
        // on and also open the system Wi-Fi settings.
        wifi().setWifiEnabled(false);

        booster.findViewById(R.id.btn_connect).performClick();
        assertTrue(wifi().isWifiEnabled());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void boostEndsOnReconnectTimeoutOrCancelWithItsResult() throws Exception {
        connect("HomeNet", "10:0c:6b:12:34:56", -70);
        View booster = page(startApp().get(), 0).getView();
        RecordingWifiManager shadow = Shadow.extract(wifi());

        // Three boosts follow, each calling reassociate once. A network-state broadcast ends the
        // first as Boosted, the second runs out in the background, and the third is cancelled.
        booster.findViewById(R.id.btn_boost).performClick();
        assertEquals("Boosting", latestDialog().getTitleView().getText().toString());
        assertEquals(1, shadow.reassociations);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
        assertEquals("Boosted", latestDialog().getTitleView().getText().toString());

        booster.findViewById(R.id.btn_boost).performClick();
        MaterialDialog progress = latestDialog();
        // No broadcast arrives this time, so within 19.5 s the progress dialog must close on its
        // own and still report Boosted.
        ShadowLooper.idleMainLooper(19500, TimeUnit.MILLISECONDS);
        assertFalse(progress.isShowing());
        assertEquals("Boosted", latestDialog().getTitleView().getText().toString());

        booster.findViewById(R.id.btn_boost).performClick();
        // The negative button cancels the third boost, which reports Not boosted.
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals("Not boosted", latestDialog().getTitleView().getText().toString());
        assertEquals(3, shadow.reassociations);
    }

    @Test
    public void boostSurvivesTheScreenBeingRecreatedWhileItRuns() throws Exception {
        connect("HomeNet", "10:0c:6b:12:34:56", -70);
        ActivityController<Wifi_MainActivity> controller = startApp();
        page(controller.get(), 0).getView().findViewById(R.id.btn_boost).performClick();
        // The activity is rebuilt while the boost is running, and 1.5 s later the new booster page
        // must still show the connection.
        controller.recreate();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("\"HomeNet\"", text(page(controller.get(), 0).getView(), R.id.current_network));
    }

    @Test
    public void networkListShowsStrongestFirstAndMarksTheConnectedOne() throws Exception {
        connect("HomeNet", "10:0c:6b:12:34:56", -70);
        Wifi_MainActivity activity = startApp().get();
        // The scan order is HOME, FAR, CAFE, and the list must show them by signal: Cafe at -50,
        // HomeNet at -70, Far at -90.
        scan(HOME, FAR, CAFE);
        RecyclerView list = page(activity, 1).getView().findViewById(R.id.recycler_view);
        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Cafe  [Open]", text(first, R.id.title));
        assertEquals("d0:37:45:ab:cd:ef", text(first, R.id.text1));
        assertEquals("5.180 GHz, channel 36", text(first, R.id.text3));
        assertEquals("100", text(first, R.id.wifi_strength));
        assertEquals(View.GONE, first.findViewById(R.id.img_connected).getVisibility());
        View home = list.getChildAt(1);
        assertEquals("HomeNet  [WPA2]", text(home, R.id.title));
        // Only HomeNet matches the connection set up by connect, so only its row shows the
        // connected mark.
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_connected).getVisibility());
        assertEquals("Far  [WEP]", text(list.getChildAt(2), R.id.title));
        assertEquals("2.484 GHz, channel 14", text(list.getChildAt(2), R.id.text3));

        // The router maker comes from a lookup on another thread, and its result is waited for in
        // the preferences before the details screen is opened.
        waitFor(() -> new Wifi_PrefsData(activity).getRouterVendor("10:0c:6b:12:34:56") != null);
        list.getChildAt(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The screen is started with the exact intent the click produced, so this checks the extra
        // round trip as well.
        Wifi_NetworkDetailsActivity screen = Robolectric.buildActivity(Wifi_NetworkDetailsActivity.class, details)
                .setup().get();
        assertEquals("HomeNet", screen.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("MAC address", "10:0c:6b:12:34:56", "Router maker", "NETGEAR", "Security", "WPA2",
                        "Capabilities", "[WPA2-PSK-CCMP][ESS]", "Frequency", "2.437 GHz", "Channel", "6"),
                rowTexts(screen.findViewById(android.R.id.content)));
        ((ViewGroup) screen.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void networkListWarnsWhenEmptyWifiOffOrPermissionDenied() {
        // Without the permission the list page shows the permission warning instead of networks.
        ActivityController<Wifi_MainActivity> controller = Robolectric.buildActivity(Wifi_MainActivity.class).setup();
        View list = page(controller.get(), 1).getView();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_wifi_warning).getVisibility());
        assertEquals("The location permission is needed to list Wi-Fi networks.", text(list, R.id.wifiWarning_text));

        list = page(startApp().get(), 1).getView();
        // An empty scan hides the list and shows the no-networks text with no action button.
        scan();
        assertEquals(View.GONE, list.findViewById(R.id.recycler_view).getVisibility());
        assertEquals("No Wi-Fi networks found.", text(list, R.id.wifiWarning_text));
        assertEquals(View.GONE, list.findViewById(R.id.wifiWarning_button).getVisibility());

        // With Wi-Fi off at start, the warning's button must turn Wi-Fi on and change its own
        // label.
        wifi().setWifiEnabled(false);
        controller = startApp();
        list = page(controller.get(), 1).getView();
        assertEquals("Wi-Fi is turned off.", text(list, R.id.wifiWarning_text));
        list.findViewById(R.id.wifiWarning_button).performClick();
        assertTrue(wifi().isWifiEnabled());
        assertEquals("Turning Wi-Fi on…", text(list, R.id.wifiWarning_button));
    }

    @Test
    public void chartDrawsEnabledNetworksAndThePickDialogChangesThem() {
        Wifi_MainActivity activity = startApp().get();
        // The chart page has no view yet, so addScanResults alone advances the index, to 1 after
        // this first scan.
        scan(HOME, CAFE);
        assertEquals(1, activity.getChartData().scanIndex);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle();
        scan(HOME, CAFE);
        // Once the chart page has a view, updateChart advances the index, and it must match the
        // number of timestamps.
        assertEquals(activity.getChartData().getTimestamps().size(), activity.getChartData().scanIndex);
        Wifi_ChartFragment chart = (Wifi_ChartFragment) page(activity, 2);
        LineChart lineChart = chart.getView().findViewById(R.id.chart);
        assertEquals(List.of("Cafe", "HomeNet"), labels(lineChart));
        assertEquals(activity.getChartData().getTimestamps(), lineChart.getData().getXVals());
        // The left axis prints the value 40 as -60.
        assertEquals("-60", lineChart.getAxisLeft().getFormattedLabel(40));

        chart.getView().findViewById(R.id.btn_pick_networks).performClick();
        MaterialDialog pick = latestDialog();
        // Both networks seen so far start out selected in the pick dialog.
        assertEquals(List.of(0, 1), List.of(pick.getSelectedIndices()));
        int home = pick.getItems().indexOf("HomeNet");
        // Keeps only HomeNet, looked up by name because the dialog's item order is not fixed here.
        pick.setSelectedIndices(new Integer[] {home});
        pick.getActionButton(DialogAction.POSITIVE).performClick();
        scan(HOME);
        // After the change and a new scan, the chart draws only HomeNet, and the index still
        // matches the timestamps.
        assertEquals(List.of("HomeNet"), labels(lineChart));
        assertEquals(activity.getChartData().getTimestamps().size(), activity.getChartData().scanIndex);
    }

    private static List<String> labels(LineChart chart) {
        List<String> labels = new ArrayList<>();
        for (ILineDataSet set : chart.getData().getDataSets()) {
            labels.add(set.getLabel());
        }
        // Sorted so the checks do not depend on the order of the data sets.
        labels.sort(null);
        return labels;
    }

    /**
     * Collects each visible row's title and text in row order, so a list of n rows gives 2n
     * strings.
     */
    private static List<String> rowTexts(View root) {
        RecyclerView rows = root.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(text(rows.getChildAt(i), R.id.title));
            texts.add(text(rows.getChildAt(i), R.id.text));
        }
        return texts;
    }
}
