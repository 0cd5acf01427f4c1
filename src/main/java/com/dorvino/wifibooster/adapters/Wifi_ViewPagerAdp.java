/*
 * Supplies the four tabs of a ViewPager: booster, network list, signal chart and more apps, each
 * with a matching title. FragmentPagerAdapter calls getItem only when it has no fragment for a
 * position yet; the getNetworkListFragment and getChartFragment accessors look the pages up by the
 * tag the pager gives them. These lookups need containerId to be the ViewPager's id and depend on
 * the page order used by getItem.
 */
package com.dorvino.wifibooster.adapters;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorvino.wifibooster.R;
import com.dorvino.wifibooster.fragments.Wifi_BoosterFragment;
import com.dorvino.wifibooster.fragments.Wifi_ChartFragment;
import com.dorvino.wifibooster.fragments.Wifi_MoreApps;
import com.dorvino.wifibooster.fragments.Wifi_NetworkListFragment;

public class Wifi_ViewPagerAdp extends FragmentPagerAdapter {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    public Wifi_ViewPagerAdp(AppCompatActivity appCompatActivity, int containerId) {
        super(appCompatActivity.getSupportFragmentManager());
        this.context = appCompatActivity;
        this.fragmentManager = appCompatActivity.getSupportFragmentManager();
        this.containerId = containerId;
    }

    public Wifi_NetworkListFragment getNetworkListFragment() {
        // Returns null until the pager has created page 1.
        return (Wifi_NetworkListFragment) findPageFragment(1);
    }

    public Wifi_ChartFragment getChartFragment() {
        return (Wifi_ChartFragment) findPageFragment(2);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            default:
                return null;
            case 0:
                return Wifi_BoosterFragment.newInstance();
            case 1:
                return Wifi_NetworkListFragment.newInstance();
            case 2:
                return Wifi_ChartFragment.newInstance();
            case 3:
                return Wifi_MoreApps.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int resId;
        // Titles follow the same position order as getItem, so tab and page line up.
        switch (position) {
            default:
                return null;
            case 0:
                resId = R.string.tab_title_booster;
                break;
            case 1:
                resId = R.string.tab_title_list;
                break;
            case 2:
                resId = R.string.tab_title_signals;
                break;
            case 3:
                resId = R.string.tab_title_our_apps;
                break;
        }
        return context.getString(resId);
    }

    @Override
    public int getCount() {
        return 4;
    }

    private Fragment findPageFragment(int index) {
        return fragmentManager.findFragmentByTag(buildPageTag(index));
    }

    // Tag under which the pager adapter adds its page fragments.
    private String buildPageTag(int index) {
        // getItemId isn't overridden, so the pager's id equals the position and this rebuilds the
        // same tag, e.g. container 7, index 2 gives "android:switcher:7:2".
        return String.format("android:switcher:%d:%d", containerId, index);
    }
}
