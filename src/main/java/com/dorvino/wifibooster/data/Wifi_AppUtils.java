package com.dorvino.wifibooster.data;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorvino.wifibooster.R;

/**
 * Various application-related utilities.
 */
public class Wifi_AppUtils {

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space. Visibility
     * is only set when it actually changes.
     */
    public static void setVisible(View v, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if(v.getVisibility() != visibility)
            v.setVisibility(visibility);
    }

    /**
     * If min > max, the result is always min. With the chart's range: clamp(75, 0, 60) = 60 and
     * clamp(-5, 0, 60) = 0.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Sets up the toolbar of the specified activity. Sets whether to display the "back" arrow and the subtitle.
     *
     * @param activity     The activity.
     * @param toolbarId    The view id of the toolbar.
     * @param displayBack  Whether to display the "back" arrow on the toolbar.
     * @param subtitleResId The resource id of the subtitle, if any; pass null if no subtitle is to be set.
     * @return The Toolbar instance found on the layout.
     */
    public static Toolbar setupToolbar(final AppCompatActivity activity, int toolbarId, boolean displayBack,
                                            Integer subtitleResId) {
        // The id must name an androidx Toolbar in the activity's layout, or the cast fails.
        Toolbar toolbar = activity.findViewById(toolbarId);
        activity.setSupportActionBar(toolbar);

        if (displayBack) {
            Drawable d = createBackArrow(activity);
            // If the arrow could not be built, neither the icon nor the click listener is set, but
            // the toolbar is still returned.
            if (d != null) {
                toolbar.setNavigationIcon(d);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                });
            }
        }
        if (subtitleResId != null) {
            toolbar.setSubtitle(subtitleResId);
        }

        return toolbar;
    }

    /**
     * Any failure is printed and turned into null, so the toolbar simply shows no back arrow.
     */
    private static Drawable createBackArrow(AppCompatActivity activity) {
        // Tint the back arrow with the toolbar text color.
        try {
            Drawable d = getDrawableCompat(activity, R.drawable.ic_back_arrow_ffffff_24dp);
            if (d != null) {
                d.setColorFilter(getColorCompat(R.color.toolbar_text, activity), PorterDuff.Mode.SRC_ATOP);
                return d;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static Drawable getDrawableCompat(Context context, int drawableId) {
        // Context.getDrawable exists only from API 21, so older devices go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(drawableId);
        }
        return context.getResources().getDrawable(drawableId);
    }

    public static int getColorCompat(int colorId, Context context) {
        // Context.getColor exists only from API 23, so older devices go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorId);
        }
        return context.getResources().getColor(colorId);
    }
}
