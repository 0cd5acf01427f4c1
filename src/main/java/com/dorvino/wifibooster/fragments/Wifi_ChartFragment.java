/*
 * Draws one line per scanned network on a line chart, using series from a Wifi_ChartData that the
 * host supplies and keeping only networks enabled in Wifi_PrefsData. A Wifi_WifiWarningLayout
 * replaces the chart with a warning when permission is denied or Wi-Fi is off, checked on each
 * resume, and each updateChart brings the chart back. The pick button lists every series with the
 * enabled ones pre-checked and writes the chosen set back to the preferences, which the next
 * updateChart applies.
 */
package com.dorvino.wifibooster.fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dorvino.wifibooster.R;
import com.dorvino.wifibooster.data.Wifi_AppUtils;
import com.dorvino.wifibooster.data.Wifi_ChartData;
import com.dorvino.wifibooster.data.Wifi_PrefsData;
import com.dorvino.wifibooster.data.Wifi_WifiWarningLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Wifi_ChartFragment extends Fragment {
  public Wifi_PrefsData prefs;
  LineChart mChart;
  RelativeLayout mChartLayout;
  private Wifi_WifiWarningLayout warningLayout;
  /**
   * Twelve line colors, handed out in order to the enabled series and reused from the start once
   * they run out.
   */
  private int[] chartColors = new int[] {
      Color.parseColor("#6639b6"),
      Color.parseColor("#8ac249"),
      Color.parseColor("#f34235"),
      Color.parseColor("#2095f2"),
      Color.parseColor("#feea3a"),
      Color.parseColor("#00bbd3"),
      Color.parseColor("#785447"),
      Color.parseColor("#ccdb38"),
      Color.parseColor("#3e50b4"),
      Color.parseColor("#fec006"),
      Color.parseColor("#e81d62"),
      Color.parseColor("#fe9700")
  };

  public static Wifi_ChartFragment newInstance() {
    return new Wifi_ChartFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.wifi_fragment_chart, container, false);

    mChart = v.findViewById(R.id.chart);
    mChartLayout = v.findViewById(R.id.chart_connected_layout);

    v.findViewById(R.id.btn_pick_networks).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        onBtnPickNetworksClick(v);
      }
    });

    prefs = new Wifi_PrefsData(getContext());

    warningLayout = new Wifi_WifiWarningLayout(v, mChartLayout, new Wifi_WifiWarningLayout.WifiProvider() {
      @Override
      public WifiManager getWifiManager() {
        // Looked up on each call, so the host must be attached whenever the warning layout needs
        // the manager.
        return host.getWifiManager();
      }
    });

    configureChart();

    return v;
  }

  private void configureChart() {
    mChart.getLegend().setWordWrapEnabled(true);
    mChart.setDescription("");
    mChart.setHighlightPerTapEnabled(false);
    mChart.setHighlightPerDragEnabled(false);
    int color = Wifi_AppUtils.getColorCompat(R.color.textSecondary, getContext());
    mChart.getAxisLeft().setTextColor(color);
    mChart.getXAxis().setTextColor(color);
    mChart.getAxisLeft().setDrawGridLines(true);
    mChart.getAxisRight().setDrawGridLines(false);
    mChart.getXAxis().setDrawGridLines(false);
    mChart.getAxisRight().setDrawLabels(false);
    mChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
      @Override
      public String getFormattedValue(float value, YAxis yAxis) {
        // Axis values are shifted down by 100 for display, so a plotted 60 is labeled -40.
        return String.valueOf((int)value - 100);
      }
    });
  }

  public void updateChart(Wifi_ChartData chartData) {
    // Any chart update means data has arrived, so the warning is hidden and the chart shown.
    warningLayout.setNoNetworks(false);

    try {
      LineData lineData = new LineData(chartData.getTimestamps(), buildDataSets(chartData));
      mChart.setData(lineData);
      mChart.invalidate();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private List<ILineDataSet> buildDataSets(Wifi_ChartData chartData) {
    List<ILineDataSet> dataSets = new ArrayList<>();
    int colorIndex = 0;
    for (Map.Entry<String, Wifi_ChartData.Series> entry : chartData.getEntries()) {
      // Called for every series, including disabled ones, before filtering. advanceScanIndex then
      // runs once after all series.
      chartData.fillMissingEntry(entry);
      if (prefs.isNetworkEnabled(entry.getKey())) {
        // The color index advances only for shown series, so colors stay consecutive. For example,
        // with the first series disabled, the second series gets color 0.
        dataSets.add(createDataSet(entry.getValue(), colorIndex++));
      }
    }
    chartData.advanceScanIndex();
    return dataSets;
  }

  private LineDataSet createDataSet(Wifi_ChartData.Series series, int colorIndex) {
    LineDataSet dataSet = new LineDataSet(series.values, series.label);
    dataSet.setDrawValues(false);
    dataSet.setDrawCircles(false);
    dataSet.setColor(colorAt(colorIndex));
    return dataSet;
  }

  private int colorAt(int pos) {
    // Wraps like a modulo for non-negative positions, so with 12 colors position 13 becomes 1.
    while (pos >= chartColors.length) {
      pos -= chartColors.length;
    }
    return chartColors[pos];
  }

  public void onBtnPickNetworksClick(View v) {
    Wifi_ChartData chartData = host.getChartData();
    ArrayList<Integer> checkedIndices = new ArrayList<>();
    // Both arrays are filled in getEntries order, so dialog position i maps to networkKeys[i], and
    // the captured keys keep that mapping while the dialog is open.
    CharSequence[] seqLabels = new CharSequence[chartData.getSeriesCount()];
    String[] networkKeys = new String[chartData.getSeriesCount()];
    int index = 0;
    for (Map.Entry<String, Wifi_ChartData.Series> entry : chartData.getEntries()) {
      seqLabels[index] = entry.getValue().label;
      networkKeys[index] = entry.getKey();
      if (prefs.isNetworkEnabled(entry.getKey())) {
        checkedIndices.add(index);
      }
      ++index;
    }
    showPickDialog(seqLabels, networkKeys, checkedIndices);
  }

  private void showPickDialog(CharSequence[] seqLabels,
                              final String[] networkKeys,
                              ArrayList<Integer> checkedIndices) {
    new MaterialDialog.Builder(getContext())
        .title(R.string.dlg_pick_networks_title)
        .items(seqLabels)
        .itemsCallbackMultiChoice(
            checkedIndices.toArray(new Integer[checkedIndices.size()]),
            new MaterialDialog.ListCallbackMultiChoice() {
              @Override
              public boolean onSelection(MaterialDialog dialog,
                                         Integer[] which,
                                         CharSequence[] text) {
                // which holds positions into networkKeys; returning true accepts the selection.
                prefs.setNetworksEnabled(networkKeys, which);
                return true;
              }
            })
        .positiveText(R.string.dlg_ok)
        .show();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-checked on each resume because permission or Wi-Fi may have changed while the fragment
    // was paused.
    warningLayout.checkState(getActivity());
  }

  /**
   * Extends BoosterHost so one activity can serve both fragments, and adds the chart data source.
   */
  public interface ChartHost extends Wifi_BoosterFragment.BoosterHost {
    Wifi_ChartData getChartData();
  }

  public ChartHost host;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    host = (ChartHost) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    host = null;
  }

}
