/*
 * Start command of the app, whose host here is Robolectric: plays the device. It starts the
 * MAC-vendor stand-in, fills the Wi-Fi radio from stubs/device.txt, grants the location permission
 * at the prompt, starts Wifi_MainActivity, delivers scans, visits each page and a network's
 * details, and prints each screen's texts and writes its PNG under target/screens/.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.dorvino.wifibooster.R;
import com.dorvino.wifibooster.Wifi_MainActivity;
import com.dorvino.wifibooster.Wifi_NetworkDetailsActivity;

import macvendor.MacVendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class DeviceLauncher {

    @Test
    public void run() throws Exception {
        System.setProperty("wifi.macLookupUrl", "http://127.0.0.1:8765/api/v2/");
        try {
            MacVendorServer.start(8765);
        } catch (BindException alreadyRunning) {
            System.out.println("Using the MAC-vendor stand-in already on port 8765");
        }
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        fillRadio(wifiManager);

        ActivityController<Wifi_MainActivity> controller = Robolectric.buildActivity(Wifi_MainActivity.class).setup();
        Wifi_MainActivity activity = controller.get();
        // The permission prompt pauses the activity; the user grants and it resumes.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(137, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        controller.resume();

        ViewPager pager = activity.findViewById(R.id.pager);
        String[] names = {"booster", "networks", "signals", "our-apps"};
        for (int page = 0; page < names.length; page++) {
            pager.setCurrentItem(page, false);
            for (int scan = 0; scan < 3; scan++) {
                app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                settle(400);
            }
            show(activity, names[page]);
        }

        pager.setCurrentItem(1, false);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        settle(100);
        RecyclerView list = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        show(Robolectric.buildActivity(Wifi_NetworkDetailsActivity.class, details).setup().get(), "details");
    }

    private static void fillRadio(WifiManager wifiManager) throws Exception {
        List<ScanResult> results = new ArrayList<>();
        WifiInfo connected = null;
        for (String line : Files.readAllLines(Paths.get("stubs", "device.txt"))) {
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|");
            if (line.startsWith("network ")) {
                ScanResult result = new ScanResult();
                result.SSID = f[0];
                result.BSSID = f[1];
                result.capabilities = f[2];
                result.frequency = Integer.parseInt(f[3]);
                result.level = Integer.parseInt(f[4]);
                results.add(result);
            } else if (line.startsWith("connected ")) {
                connected = ShadowWifiInfo.newInstance();
                shadowOf(connected).setSSID(f[0]);
                shadowOf(connected).setBSSID(f[1]);
                ReflectionHelpers.callInstanceMethod(connected, "setInetAddress",
                        ClassParameter.from(InetAddress.class, InetAddress.getByName(f[2])));
                shadowOf(connected).setLinkSpeed(Integer.parseInt(f[3]));
                shadowOf(connected).setMacAddress(f[4]);
                shadowOf(connected).setRssi(Integer.parseInt(f[5]));
            }
        }
        wifiManager.setWifiEnabled(true);
        shadowOf(wifiManager).setScanResults(results);
        shadowOf(wifiManager).setConnectionInfo(connected);
    }

    /**
     * Runs the main looper, giving the stand-in servers' answers time to arrive.
     */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void show(Activity activity, String name) throws Exception {
        settle(300);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " ==" + texts);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
