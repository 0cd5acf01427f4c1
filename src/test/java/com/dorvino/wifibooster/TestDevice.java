/*
 * Gives tests the device-side helpers: the Wi-Fi manager, hand-built scan results, a fake
 * connection, app startup, scan broadcasts and looper control. On class load, a local HTTP server
 * starts and a temporary JSON database with two app entries is written, with image URLs pointing
 * at that server. Both locations are then exported as system properties. Since this runs once per
 * class load, every test that uses any helper shares the same server and database file.
 */
package com.dorvino.wifibooster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import macvendor.MacVendorServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Plays the device for the tests: the Wi-Fi radio, the permission prompt and the looper. The
 * maker lookups and the our-apps images go to the MAC-vendor stand-in on this machine; the
 * database holds two apps.
 */
public final class TestDevice {
    public static final String SERVER;
    public static final String DATABASE;

    static {
        try {
            // Port 0 lets the system pick a free port, and the URL is built from the port the
            // server actually bound.
            SERVER = "http://127.0.0.1:" + MacVendorServer.start(0).getAddress().getPort() + "/";
            File db = File.createTempFile("firebase", ".json");
            // Two entries, keyed a and b, match the shape Wifi_ImageUploadInfo is read from:
            // imageName, imageURL and packageName.
            Files.writeString(db.toPath(), "{\"DB_Uploaded_Images\": {"
                    + "\"a\": {\"imageName\": \"Speed Test\", \"imageURL\": \"" + SERVER
                    + "images/speed_test.png\", \"packageName\": \"com.dorvino.speedtest\"},"
                    + "\"b\": {\"imageName\": \"QR Scanner\", \"imageURL\": \"" + SERVER
                    + "images/qr_scanner.png\", \"packageName\": \"com.dorvino.qrscanner\"}}}");
            DATABASE = db.getPath();
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so any failure is wrapped,
            // which makes loading TestDevice fail.
            throw new ExceptionInInitializerError(e);
        }
        // These properties are set only after the try block succeeds, since they need SERVER and
        // DATABASE to be known.
        System.setProperty("wifi.macLookupUrl", SERVER + "api/v2/");
        System.setProperty("firebase.database.file", DATABASE);
    }

    public static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The public fields are filled directly, so a test controls the exact SSID, BSSID,
     * capabilities, frequency and level that the app reads.
     */
    public static ScanResult network(String ssid, String bssid, String capabilities, int frequency, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.frequency = frequency;
        result.level = level;
        return result;
    }

    public static void connect(String ssid, String bssid, int rssi) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(144);
        shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
        // ReflectionHelpers reaches setInetAddress by name, because the shadow offers no setter
        // for the IP address.
        ReflectionHelpers.callInstanceMethod(info, "setInetAddress",
                ClassParameter.from(InetAddress.class, InetAddress.getByName("192.168.1.23")));
        shadowOf(wifi()).setConnectionInfo(info);
    }

    /**
     * Starts the app with the location permission already granted.
     */
    public static ActivityController<Wifi_MainActivity> startApp() {
        // Granting before the build means the activity's first onResume already has the
        // permission, so the scan receiver is in place before any test broadcasts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<Wifi_MainActivity> controller = Robolectric.buildActivity(Wifi_MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void scan(ScanResult... results) {
        // The results are set before the broadcast, so the receiver reads the new list; idle then
        // delivers the broadcast and its follow-up work.
        shadowOf(wifi()).setScanResults(new ArrayList<>(Arrays.asList(results)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the looper until the condition holds, for answers that come from another thread.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition gets ten seconds of wall time, rechecked every 10 ms with the main looper
        // run each round, so main-thread callbacks of background answers are delivered.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(10);
        }
        // After the deadline the condition is checked once more, so a condition that never holds
        // fails the test here and does not hang it.
        assertTrue(condition.getAsBoolean());
    }

    public static Fragment page(Wifi_MainActivity activity, int index) {
        // Looks the page up by the tag "android:switcher:<pager id>:<index>", and returns null
        // when no fragment carries that tag.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private TestDevice() {
    }
}
