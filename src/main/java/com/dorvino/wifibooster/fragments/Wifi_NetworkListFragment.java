/*
 * Shows Wi-Fi scan results as a list and swaps in a warning view when Wi-Fi needs attention or no
 * networks were found. The attaching activity must implement Host; the fragment stores it in
 * onAttach and clears it in onDetach. The adapter and the warning layout both reach the
 * WifiManager through that host. Results come in from outside through updateNetworks, which works
 * only after onCreateView has built the view.
 */
package com.dorvino.wifibooster.fragments;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvino.wifibooster.R;
import com.dorvino.wifibooster.adapters.Wifi_NetworkAdapter;
import com.dorvino.wifibooster.data.Wifi_DividerItemDecoration;
import com.dorvino.wifibooster.data.Wifi_WifiWarningLayout;

import java.util.List;

public class Wifi_NetworkListFragment extends Fragment {

    RecyclerView mRecyclerView;

    private Wifi_NetworkAdapter adapter;
    public Host host;
    private Wifi_WifiWarningLayout warningLayout;

    public static Wifi_NetworkListFragment newInstance() {
        return new Wifi_NetworkListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wifi_fragment_network_list, container, false);

        mRecyclerView = v.findViewById(R.id.recycler_view);
        setupRecyclerView(v.getContext());

        // The provider reads host when it is called, not when it is built, so it follows whatever
        // host is attached at that moment.
        warningLayout = new Wifi_WifiWarningLayout(v, mRecyclerView, new Wifi_WifiWarningLayout.WifiProvider() {
            @Override
            public WifiManager getWifiManager() {
                return host.getWifiManager();
            }
        });

        return v;
    }

    private void setupRecyclerView(Context context) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new Wifi_DividerItemDecoration(context, null));
        // onAttach runs before onCreateView, so host is already set when the adapter receives it.
        adapter = new Wifi_NetworkAdapter(context, host);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Precondition: networks must be non-null and the view must be created, because adapter and
     * warningLayout are dereferenced without checks.
     */
    public void updateNetworks(List<ScanResult> networks) {
        adapter.setResults(networks, host == null ? null : Wifi_BoosterFragment.getWifiInfo(host.getWifiManager()));
        warningLayout.setNoNetworks(networks.size() == 0);
    }

    /**
     * Returns -1 before onCreateView, which tells "no list yet" apart from an empty list (0).
     */
    public int getNetworkCount() {
        return adapter == null ? -1 : adapter.getItemCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        warningLayout.checkState(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the activity does not implement Host.
        host = (Host) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    public interface Host extends Wifi_BoosterFragment.BoosterHost {

        void onNetworkSelected(ScanResult result);

    }

}
