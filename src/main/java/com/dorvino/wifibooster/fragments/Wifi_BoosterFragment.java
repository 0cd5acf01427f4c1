/*
 * Shows the current Wi-Fi connection's name and strength on a donut gauge and a list, and runs a
 * boost that asks the WifiManager to reassociate. The hosting activity, cast to BoosterHost on
 * attach, supplies the WifiManager, a fallback context and broadcast receiver registration. While
 * the fragment is started, a Handler re-reads the signal every 1.5 seconds. A non-null
 * progressDialog marks a boost in progress, which ends in one of three ways. The network-state
 * receiver ends it as a success once a connection is seen, the 19.5 s timeout also ends it as a
 * success, and the Cancel button ends it as a failure.
 */
package com.dorvino.wifibooster.fragments;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.dorvino.wifibooster.R;
import com.dorvino.wifibooster.adapters.Wifi_NetworkInfoAdapter;
import com.dorvino.wifibooster.data.Wifi_AppUtils;
import com.dorvino.wifibooster.data.Wifi_DividerItemDecoration;
import com.dorvino.wifibooster.data.Wifi_WifiUtils;

public class Wifi_BoosterFragment extends Fragment {
  ImageView mImgNoWifi;
  TextView mTxCurrentNetwork, mTxWifiStrength;
  DonutProgress mDonut;
 LinearLayout mLayoutConnected, mLayoutNotConnected;
 RecyclerView mRecyclerView;
  Button btn_connect,btn_boost;

  private Wifi_NetworkInfoAdapter adapter;

  /**
   * Shared by the poll loop and the boost timeout, so its removeCallbacks calls affect only those
   * two runnables.
   */
  public final Handler handler = new Handler();

  /**
   * Cleared in onStop so that a poll already queued stops rescheduling itself.
   */
  public boolean polling;

  private final Runnable pollRunnable = new Runnable() {
    @Override
    public void run() {
      // Reposts itself after each refresh, so the single start in onResume keeps a 1.5 s cycle
      // going until polling is false.
      if (polling) {
        refreshSignal();
        handler.postDelayed(this, 1500L);
      }
    }
  };
  private final Runnable timeoutRunnable = new Runnable() {
    @Override
    public void run() {
      // Reaching the timeout counts as success and shows the boosted dialog rather than the
      // not-boosted one.
      finishBoost(true);
    }
  };

  public MaterialDialog progressDialog;

  public static Wifi_BoosterFragment newInstance() {
    return new Wifi_BoosterFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.wifi_fragment_booster, container, false);

    mRecyclerView = v.findViewById(R.id.recycler_view);
    mTxCurrentNetwork = v.findViewById(R.id.current_network);
    mTxWifiStrength = v.findViewById(R.id.wifi_strength);
    mDonut = v.findViewById(R.id.donut_progress);
    mImgNoWifi = v.findViewById(R.id.img_no_wifi);
    mLayoutConnected = v.findViewById(R.id.layout_connected);
    mLayoutNotConnected = v.findViewById(R.id.layout_not_connected);
    btn_connect = v.findViewById(R.id.btn_connect);
    btn_boost = v.findViewById(R.id.btn_boost);

    btn_connect.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        connectToWifi(v);
      }
    });
    btn_boost.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        boost(v);
      }
    });



    setupRecyclerView();

    return v;
  }

  private void setupRecyclerView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getSafeContext()));
    mRecyclerView.addItemDecoration(new Wifi_DividerItemDecoration(getSafeContext(), null));

    adapter = new Wifi_NetworkInfoAdapter();
    mRecyclerView.setAdapter(adapter);
  }

  /**
   * Returns whether a usable connection was found. Only then is the info added to the adapter and
   * the name and an unanimated strength shown.
   */
  public boolean updateNetworkInfo() {
    WifiInfo wifiInfo = getCurrentWifiInfo();

    boolean connected = (wifiInfo != null);
    setConnectedVisibility(connected);

    if (connected) {
      adapter.addWifiInfo(getSafeContext(), wifiInfo);
      mTxCurrentNetwork.setText(wifiInfo.getSSID());
      showStrength(wifiInfo.getRssi(), false);
    }
    return connected;
  }

  public void refreshSignal() {
    WifiInfo wifiInfo = getCurrentWifiInfo();
    // With no connection the gauge is fed a -100 reading, so it falls to whatever signalToPercent
    // gives for -100 instead of keeping the last value.
    int strength = (wifiInfo == null) ? -100 : wifiInfo.getRssi();
    showStrength(strength, true);
    adapter.updateSignal(strength);
  }

  private void showStrength(int signalStrength, boolean animate) {
    int pct = Wifi_WifiUtils.signalToPercent(signalStrength);
    if (animate) {
      // Animates from the gauge's current progress to the new percentage over 300 ms, while the
      // text label jumps to the final value at once.
      ValueAnimator animation = ValueAnimator.ofInt((int) mDonut.getProgress(), pct);
      animation.setDuration(300);
      animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
          mDonut.setProgress((Integer) animator.getAnimatedValue());
        }

      });
      animation.start();
    } else {
      mDonut.setProgress(pct);
    }
    mTxWifiStrength.setText(String.valueOf(pct));
  }

  public WifiInfo getCurrentWifiInfo() {
    // Null while detached, so callers treat a detached fragment as not connected.
    return (host == null) ? null : getWifiInfo(host.getWifiManager());
  }

  public static WifiInfo getWifiInfo(WifiManager wifiManager) {
    if (wifiManager == null) {
      return null;
    }
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    // a wifi info without ssid or ip address is treated as if there was no wifi info at all
    if (wifiInfo == null
        || wifiInfo.getSSID() == null
        || wifiInfo.getSSID().isEmpty()
        || wifiInfo.getIpAddress() == 0) {
      return null;
    }
    return wifiInfo;
  }

  private void setConnectedVisibility(boolean connected) {
    Wifi_AppUtils.setVisible(mLayoutConnected, connected);
    Wifi_AppUtils.setVisible(mRecyclerView, connected);
    Wifi_AppUtils.setVisible(mLayoutNotConnected, !connected);
    Wifi_AppUtils.setVisible(mImgNoWifi, !connected);
  }

  public void boost(View v) {
    showBoostDialog();

    // If no network broadcast ends the boost first, this closes the dialog as a success after 19.5
    // s.
    handler.postDelayed(timeoutRunnable, 19500L);

    host.getWifiManager().reassociate();

    if (host != null) {
      // This uses its own Handler, so finishBoost's removeCallbacks does not cancel it.
      // onBoostComplete runs 1.5 s after the boost starts, whatever the boost's outcome, unless the
      // fragment has been detached by then.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (host != null) {
            host.onBoostComplete();
          }
        }
      }, 1500L);
    }

  }

  private void showBoostDialog() {
    // Without any context no dialog is built and progressDialog stays null. The timeout and the
    // receiver then act as if no boost were running.
    if (getSafeContext() == null) {
      return;
    }

    progressDialog = new MaterialDialog.Builder(getSafeContext())
        .title(R.string.dlg_boost_title)
        .content(R.string.dlg_boost_text)
        .progress(true, 0)
        .cancelable(false)
        .negativeText(R.string.dlg_cancel)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            finishBoost(false);
          }
        }).build();

    progressDialog.show();
  }

  public void finishBoost(boolean success) {
    // A null dialog means the boost has already ended, so a later timeout, broadcast or cancel
    // does nothing and only one result dialog appears.
    if (progressDialog == null) {
      return;
    }
    try {
      progressDialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Cleared in finally so that even a failed dismiss ends the boost state that the lifecycle
      // methods and the receiver check.
      progressDialog = null;
    }

    // Drops the pending timeout so it cannot report a second result after the receiver or Cancel
    // has finished the boost.
    handler.removeCallbacks(timeoutRunnable);

    Context context = getSafeContext();
    if (context == null) {
      return;
    }
    new MaterialDialog.Builder(context)
        .iconRes(success ? R.drawable.ic_check_black_48dp : R.drawable.ic_cancel_black_48dp)
        .title(success ? R.string.dlg_boosted_title : R.string.dlg_not_boosted_title)
        .content(success ? R.string.dlg_boosted_text : R.string.dlg_not_boosted_text)
        .positiveText(R.string.dlg_ok).show();
  }

  private Context getSafeContext() {
    // Falls back to the host's context when getContext returns null.
    if (getContext() != null) {
      return getContext();
    }
    return (host == null) ? null : host.getActivityContext();
  }

  public void connectToWifi(View v) {
    WifiManager wifiManager = host.getWifiManager();
    if (wifiManager != null) {
      wifiManager.setWifiEnabled(true);
    }

    // Opens the system Wi-Fi settings after asking for Wi-Fi to be enabled, so the user can choose
    // a network there.
    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
  }

  @Override
  public void onResume() {
    super.onResume();
    // While a boost dialog is up, onPause left the receiver registered, so it is not registered
    // again and the view is not refreshed.
    if (progressDialog == null) {
      updateNetworkInfo();
      host.registerActivityReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }
    // onStop ends polling, so it restarts here even while a boost dialog is up.
    polling = true;
    // Removing first keeps a single poll chain when onResume runs more than once.
    handler.removeCallbacks(pollRunnable);
    handler.postDelayed(pollRunnable, 1500L);
  }

  @Override
  public void onPause() {
    // Keeps the receiver during a boost so that a network change can still end it.
    if (progressDialog == null) {
      host.unregisterActivityReceiver(wifiStateReceiver);
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // A boost still running kept the receiver registered through onPause.
    if (progressDialog != null) {
      host.unregisterActivityReceiver(wifiStateReceiver);
    }
    super.onDestroy();
  }

  @Override
  public void onStop() {
    polling = false;
    handler.removeCallbacks(pollRunnable);
    super.onStop();
  }

  private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
        // Without a boost, each network change just refreshes the view. During a boost, a change
        // counts only once getCurrentWifiInfo reports a usable connection.
        if (progressDialog == null) {
          updateNetworkInfo();
        } else if (getCurrentWifiInfo() != null) {
          finishBoost(true);
        }
      }
    }
  };

  /**
   * Implemented by the hosting activity. onAttach casts the context to it, so an activity that
   * does not implement it fails with ClassCastException.
   */
  interface BoosterHost {
    WifiManager getWifiManager();
    Context getActivityContext();
    void registerActivityReceiver(BroadcastReceiver receiver, IntentFilter filter);
    void unregisterActivityReceiver(BroadcastReceiver receiver);
    void onBoostComplete();
  }

  /**
   * Set in onAttach and cleared in onDetach, which is why several callbacks check it for null.
   */
  public BoosterHost host;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    host = (BoosterHost) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    host = null;
  }

}
