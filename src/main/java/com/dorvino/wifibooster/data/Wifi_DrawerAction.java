package com.dorvino.wifibooster.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorvino.wifibooster.R;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

/**
 * Contains the drawer actions.
 */
public class Wifi_DrawerAction {

    /**
     * Shows the about dialog.
     *
     * @param context The context of the activity that called this method.
     */
    public static void showAboutDialog(Context context) {
        // Uses the light theme with a centred message and the launcher icon as the dialog icon.
        new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(R.string.app_name_dlg)
                .content(R.string.dlg_about_text)
                .positiveText(R.string.dlg_ok)
                .contentGravity(GravityEnum.CENTER)
                .iconRes(R.mipmap.ic_launcher)
                .show();

    }

    /**
     * Sends feedback email.
     *
     * @param context The context of the activity that called this method.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        email.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of addresses, even when there is only one.
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.app_email)});
        email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback");

        // startActivity throws when no app can handle the intent. The user then sees a toast
        // instead of a crash.
        try {
            context.startActivity(Intent.createChooser(email, context.getString(R.string.send_email)));
        } catch (Exception ex) {
            showErrorToast(context);
        }
    }

    /**
     * Shows this app's store listing.
     *
     * @param context The context of the activity that called this method.
     */
    public static void rateApp(Context context) {
        openStoreListing(context, context.getPackageName());
    }

    /**
     * Opens the store listing of the given packageName.
     *
     * @param context The context of the activity that called this method.
     */
    public static void openStoreListing(Context context, String packageName) {
        // The market: scheme opens an installed store app directly. The web URL is tried only if
        // that fails, and the toast only appears when both fail.
        String marketPackageUrl = "market://details?id=" + packageName;
        String webMarketUrl = "http://play.google.com/store/apps/details?id=" + packageName;

        if (!openUrl(context, marketPackageUrl, false) && !openUrl(context, webMarketUrl, false)) {
            showErrorToast(context);
        }
    }

    /**
     * Opens the specified URL.
     *
     * @param context The context of the activity that called this method.
     * @param newTask If the URL activity has to run in a separate task.
     */
    private static boolean openUrl(Context context, String url, boolean newTask) {
        // Returns false on any exception, including when no activity handles the URL. newTask adds
        // FLAG_ACTIVITY_NEW_TASK, which is needed when the context is not an activity. Every
        // caller here passes false.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (newTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    private static void showErrorToast(Context context) {
        Toast.makeText(context, context.getString(R.string.toast_start_activity_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the privacy policy
     *
     * @param context The context of the activity that called this method.
     */
    public static void openPrivacyPolicy(Context context) {
        if (!openUrl(context, "https://privacy.example/policy", false)) {
            showErrorToast(context);
        }
    }

    /**
     * setIncludeOwnLicense(true) adds the dialog library's own notice to the list below.
     */
    public static void showLicenses(Context context) {
        new LicensesDialog.Builder(context)
                .setNotices(buildNotices())
                .setIncludeOwnLicense(true)
                .build()
                .show();
    }

    /**
     * Notices appear in the dialog in the order they are added here.
     */
    private static Notices buildNotices() {
        Notices notices = new Notices();
        notices.addNotice(new Notice(
                "Material Dialogs",
                "https://code.example/material-dialogs",
                "Copyright (c) 2015 Alex Sample",
                new MITLicense()));

        notices.addNotice(new Notice(
                "Butter Knife",
                "https://code.example/butterknife",
                "Copyright 2013 Sam Example",
                new ApacheSoftwareLicense20()));

        notices.addNotice(new Notice(
                "CircleProgress",
                "https://code.example/CircleProgress",
                "Copyright 2014 Casey Demo - DO WHAT THE F*** U WANT LICENSE",
                new MITLicense()));

        notices.addNotice(new Notice(
                "MPAndroidChart",
                "https://code.example/MPAndroidChart",
                "Copyright 2016 Jordan Placeholder",
                new ApacheSoftwareLicense20()));

        notices.addNotice(new Notice(
                "Asynchronous Http Client",
                "https://async-http.example/",
                "Copyright (c) 2011-2015 Morgan Test <morgan@mail.example>",
                new ApacheSoftwareLicense20()));
        return notices;
    }
}
