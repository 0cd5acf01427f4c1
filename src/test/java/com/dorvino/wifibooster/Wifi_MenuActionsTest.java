/*
 * Drives the main activity's options menu and back key under Robolectric. Each test checks what
 * the action leaves behind: dialogs, the intents the activity shadow records, toasts, and the rate
 * and interstitial state kept by Wifi_PrefsData. Once a test turns the application shadow's
 * checkActivities on, Robolectric throws ActivityNotFoundException for any intent that no activity
 * resolves, and that is how the rate and privacy tests reach the toast.
 */
package com.dorvino.wifibooster;

import static com.dorvino.wifibooster.TestDevice.connect;
import static com.dorvino.wifibooster.TestDevice.idle;
import static com.dorvino.wifibooster.TestDevice.latestDialog;
import static com.dorvino.wifibooster.TestDevice.page;
import static com.dorvino.wifibooster.TestDevice.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.dorvino.wifibooster.data.Wifi_PrefsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Wifi_MenuActionsTest {

    private static final String MARKET = "market://details?id=com.dorvino.wifibooster";
    private static final String WEB = "http://play.google.com/store/apps/details?id=com.dorvino.wifibooster";

    @Test
    public void aboutAndLicencesShowTheirDialogs() {
        Wifi_MainActivity activity = startApp().get();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        assertEquals("WiFi Booster & Analyzer", latestDialog().getTitleView().getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_licenses);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The latest dialog is not the first one shown, so licences opened a dialog of its own
        // rather than reusing the about dialog.
        assertFalse(ShadowDialog.getLatestDialog() == ShadowDialog.getShownDialogs().get(0));
    }

    @Test
    public void feedbackStartsAnEmailChooser() {
        Wifi_MainActivity activity = startApp().get();
        shadowOf(activity).clickMenuItem(R.id.menu_feedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("feedback@dorvino.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void rateOpensTheMarketThenTheWebAndToastsWhenNeitherOpens() {
        Wifi_MainActivity activity = startApp().get();
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        // Before checkActivities is on, every started intent is recorded whether or not it
        // resolves, so this is the first attempt: the market link.
        assertEquals(Uri.parse(MARKET), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        // With neither link resolvable, nothing is recorded and the toast is the only result.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app can open this.", ShadowToast.getTextOfLatestToast());

        // Registers a browser for the web VIEW intent, so the next click records the web address,
        // the fallback after the market link.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        assertEquals(Uri.parse(WEB), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void privacyPolicyOpensItsPageOrToasts() {
        Wifi_MainActivity activity = startApp().get();
        shadowOf(activity).clickMenuItem(R.id.menu_privacy);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Same resolving check as in the rate test; with no activity for the page, the action ends
        // in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_privacy);
        assertEquals("No app can open this.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksForARatingUntilTheUserRates() {
        Wifi_MainActivity activity = startApp().get();
        // The first back press, while the rate flag is still set, asks instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Enjoying WiFi Booster?", latestDialog().getTitleView().getText().toString());
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Uri.parse(MARKET), shadowOf(activity).getNextStartedActivity().getData());
        // Rating clears the flag, which the second back press below depends on.
        assertFalse(Wifi_PrefsData.shouldShowRateDialog(activity));

        // An unchanged count of shown dialogs proves the second back press finishes without a new
        // prompt.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitOnTheRatePromptLeavesTheApp() {
        Wifi_MainActivity activity = startApp().get();
        activity.onBackPressed();
        // Exit finishes the activity but leaves the flag set, so the prompt stays due.
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(Wifi_PrefsData.shouldShowRateDialog(activity));
    }

    @Test
    public void interstitialShowsAfterTheFirstBoostAndEveryThirdAfterIt() throws Exception {
        connect("HomeNet", "10:0c:6b:12:34:56", -70);
        Wifi_MainActivity activity = startApp().get();
        View boost = page(activity, 0).getView().findViewById(R.id.btn_boost);
        // Follows shouldShowInterstitialAd's count: shown on the first boost, then again on the
        // fourth.
        boolean[] expected = {true, false, false, true};
        for (boolean shown : expected) {
            boost.performClick();
            // Advances 1.5 seconds of main-looper time so an interstitial posted by the boost is
            // showing before the check.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            Dialog latest = ShadowDialog.getLatestDialog();
            // The stub interstitial is a plain Dialog, so an exact class match tells it apart from
            // any Dialog subclass.
            assertEquals(shown, latest.isShowing() && latest.getClass() == Dialog.class);
            if (shown) {
                // Without the dismiss, on the next round, where no ad is expected, this dialog
                // would still be the latest and still showing.
                latest.dismiss();
            }
            // Another 18 seconds of looper time plus idle() let the work started by this boost run
            // out before the next click.
            ShadowLooper.idleMainLooper(18000, TimeUnit.MILLISECONDS);
            idle();
        }
    }
}
