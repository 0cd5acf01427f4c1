/*
 * Checks the fourth pager page, a grid of app entries read from the JSON file named by the system
 * property firebase.database.file; TestDevice.DATABASE is the normal file. The tests jump to the
 * page, wait for rows, and then check names, images and the market intent a click records. They
 * also check that recreation leaves the old grid empty, and that a missing file or no network
 * gives an empty grid with no dialog left open.
 */
package com.dorvino.wifibooster;

import static com.dorvino.wifibooster.TestDevice.page;
import static com.dorvino.wifibooster.TestDevice.startApp;
import static com.dorvino.wifibooster.TestDevice.text;
import static com.dorvino.wifibooster.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class Wifi_OurAppsTest {

    /**
     * Jumps to page index 3 without animation and idles the looper, so the page's fragment has
     * created its view before the RecyclerView is looked up.
     */
    private static RecyclerView openOurApps(Wifi_MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3, false);
        TestDevice.idle();
        return page(activity, 3).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void gridShowsTheDatabaseEntriesAndOpensTheirListing() throws Exception {
        Wifi_MainActivity activity = startApp().get();
        RecyclerView grid = openOurApps(activity);
        // Rows and their images arrive later, so the test polls rather than checking at once.
        waitFor(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        assertEquals("Speed Test", text(grid.getChildAt(0), R.id.name));
        assertEquals("QR Scanner", text(grid.getChildAt(1), R.id.name));
        assertNotNull(((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.image)).getDrawable()).getBitmap());
        // Once the rows are in, the latest dialog must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        grid.getChildAt(1).performClick();
        assertEquals(Uri.parse("market://details?id=com.dorvino.qrscanner"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void recreatingTheScreenBeforeTheDatabaseAnswersFillsOnlyTheNewGrid() throws Exception {
        ActivityController<Wifi_MainActivity> controller = startApp();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(3, false);
        // Kept from before recreate() so the test can later check that the destroyed screen's grid
        // never got an adapter.
        RecyclerView oldGrid = page(controller.get(), 3).getView().findViewById(R.id.recyclerView);
        controller.recreate();
        RecyclerView grid = openOurApps(controller.get());
        waitFor(() -> grid.getChildCount() == 2);
        assertNull(oldGrid.getAdapter());
    }

    @Test
    public void offlineOrUnreadableDatabaseLeavesTheGridEmptyAndClosesTheDialog() {
        // Points the database at a file that does not exist. It is restored below because system
        // properties are shared by every later test in the same JVM.
        System.setProperty("firebase.database.file", "missing.json");
        RecyclerView grid = openOurApps(startApp().get());
        assertEquals(0, grid.getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("firebase.database.file", TestDevice.DATABASE);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        grid = openOurApps(startApp().get());
        assertEquals(0, grid.getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
