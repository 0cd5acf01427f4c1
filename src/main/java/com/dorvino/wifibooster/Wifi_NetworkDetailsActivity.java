/*
 * Shows the details of one scan result handed over by the main activity. The toolbar takes the
 * network's SSID as its title and a fixed subtitle, and a divided vertical list takes its rows
 * from the info adapter built for that result.
 */
package com.dorvino.wifibooster;

import android.net.wifi.ScanResult;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvino.wifibooster.adapters.Wifi_NetworkInfoAdapter;
import com.dorvino.wifibooster.data.Wifi_AppUtils;
import com.dorvino.wifibooster.data.Wifi_DividerItemDecoration;

/**
 * Shows the rows of the scan result passed in EXTRA_SCAN_RESULT, titled with its SSID.
 */
public class Wifi_NetworkDetailsActivity extends AppCompatActivity {

    /**
     * The main activity puts the result under this key in onNetworkSelected, and onCreate reads it
     * back under the same key.
     */
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_activity_network_details);
        // The intent must carry a ScanResult under this key, because scanResult.SSID is read right
        // away.
        ScanResult scanResult = getIntent().getParcelableExtra(EXTRA_SCAN_RESULT);

        // Passing true gives the toolbar a back control; the tests close this screen by tapping
        // it.
        Wifi_AppUtils.setupToolbar(this, R.id.toolbar, true, R.string.network_details_subtitle);
        setTitle(scanResult.SSID);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new Wifi_DividerItemDecoration(this, null));
        recyclerView.setAdapter(new Wifi_NetworkInfoAdapter(this, scanResult));
    }
}
