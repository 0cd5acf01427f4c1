/*
 * Swaps a networks view for a warning panel that says why no networks are shown: none were found,
 * Wi-Fi is disabled, or location permission is denied. Callers use setNoNetworks and checkState,
 * and both go through showState. showState hides one view and shows the other, and for a warning
 * it calls updateWarning to pick the text and the button. Only the Wi-Fi-disabled warning shows
 * the button, which asks the provider's WifiManager to turn Wi-Fi on.
 */
package com.dorvino.wifibooster.data;

import android.Manifest;
import android.app.Activity;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvino.wifibooster.R;

public class Wifi_WifiWarningLayout {

  /**
   * Supplies the WifiManager on demand, so the click handler and checkState use whatever manager
   * the provider returns at that moment.
   */
  public interface WifiProvider {
    WifiManager getWifiManager();
  }

  private enum WarningState {
    NETWORKS_AVAILABLE, NO_NETWORKS, WIFI_DISABLED, PERMISSION_DENIED
  }

  private final LinearLayout layoutWifiWarning;
  private final TextView warningText;
  public final Button warningButton;
  private final View networksView;
  public WifiProvider wifiProvider;

  public Wifi_WifiWarningLayout(View view, View networksView, WifiProvider wifiProvider) {
    layoutWifiWarning = view.findViewById(R.id.layout_wifi_warning);
    warningText = view.findViewById(R.id.wifiWarning_text);

    warningButton = view.findViewById(R.id.wifiWarning_button);
    warningButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no provider, a click only relabels the button.
        if (Wifi_WifiWarningLayout.this.wifiProvider != null) {
          Wifi_WifiWarningLayout.this.wifiProvider.getWifiManager().setWifiEnabled(true);
        }
        Wifi_WifiWarningLayout.this.warningButton.setText(R.string.wifiWarning_wifiOff_btn_enabling);
      }
    });

    this.networksView = networksView;
    this.wifiProvider = wifiProvider;
    // Starts with the networks view showing and the warning hidden.
    showState(WarningState.NETWORKS_AVAILABLE);
  }

  private void showState(WarningState warningState) {
    boolean wifiOn = warningState == WarningState.NETWORKS_AVAILABLE;
    Wifi_AppUtils.setVisible(networksView, wifiOn);
    Wifi_AppUtils.setVisible(layoutWifiWarning, !wifiOn);
    if (!wifiOn) {
      updateWarning(warningState);
    }
  }

  private void updateWarning(WarningState warningState) {
    boolean wifiDisabled = (warningState == WarningState.WIFI_DISABLED);
    Wifi_AppUtils.setVisible(warningButton, wifiDisabled);
    if (wifiDisabled) {
      warningButton.setText(R.string.wifiWarning_wifiOff_btn_enable);
      warningText.setText(R.string.wifiWarning_wifiOff_text);
    } else {
      warningText.setText(warningState == WarningState.PERMISSION_DENIED
          ? R.string.wifiWarning_permission_denied_text
          : R.string.wifiWarning_noNetworks_text);
    }
  }

  public void setNoNetworks(boolean noNetworks) {
    showState(noNetworks ? WarningState.NO_NETWORKS : WarningState.NETWORKS_AVAILABLE);
  }

  /**
   * Checks for location permission and wifi enabled, updates the warning view if either is
   * missing.
   */
  public void checkState(Activity activity) {
    boolean permissionGranted = Wifi_PermissionChecker.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    // Permission is checked first, so the permission warning wins even when Wi-Fi is also off.
    // When both checks pass nothing changes, and a warning shown earlier stays until
    // setNoNetworks(false) is called.
    if (!permissionGranted) {
      showState(WarningState.PERMISSION_DENIED);
    } else if (wifiProvider != null && !wifiProvider.getWifiManager().isWifiEnabled()) {
      showState(WarningState.WIFI_DISABLED);
    }
  }

}
