/*
 * Shows a three-column grid of items read from a Firebase Realtime Database path, with a progress
 * dialog until the first result arrives. When the device has a connected network, a
 * ValueEventListener rebuilds the whole list from the path's children on each change and installs
 * a new Wifi_RecyclerViewAdapter. When offline, the dialog is dismissed at once and the grid stays
 * empty. The listener is removed when the view is destroyed.
 */
package com.dorvino.wifibooster.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.dorvino.wifibooster.R;
import com.dorvino.wifibooster.Wifi_ImageUploadInfo;
import com.dorvino.wifibooster.Wifi_RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class Wifi_MoreApps extends Fragment {

    public static Wifi_MoreApps newInstance() {
        return new Wifi_MoreApps();
    }
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter ;
    /**
     * Cleared and refilled on every database change, so it mirrors the latest snapshot instead of
     * accumulating items.
     */
    List<Wifi_ImageUploadInfo> list = new ArrayList<>();
    DatabaseReference databaseReference;
    ValueEventListener valueEventListener;
    FirebaseStorage firebaseStorage;
    ProgressDialog progressDialog;
    /**
     * Child path under the database root whose children are read as Wifi_ImageUploadInfo.
     */
    String Database_Path = "DB_Uploaded_Images";
    RelativeLayout startlay;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wifi_fragment_our_apps, container, false);


        recyclerView = v.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        firebaseStorage = FirebaseStorage.getInstance().getReference().getStorage();


        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        progressDialog = new ProgressDialog(getActivity());

        // Showing progress dialog while the data loads.
        progressDialog.setMessage("Loading Please Wait...");
        progressDialog.show();

        // Connectivity is checked only here, so coming online later starts no loading until the
        // view is created again.
        if (isOnline()) {
            // set firebase database reference to get image data
            databaseReference = FirebaseDatabase.getInstance().getReference(Database_Path);

            // Adding Add Value Event Listener to databaseReference.
            databaseReference.addValueEventListener(valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    // Each snapshot holds the full contents of the path, so clearing first avoids
                    // duplicating items already listed.
                    list.clear();
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                        Wifi_ImageUploadInfo imageUploadInfo = postSnapshot.getValue(Wifi_ImageUploadInfo.class);

                        list.add(imageUploadInfo);
                    }

                    // A fresh adapter is built for each change. The activity is cast to
                    // AppCompatActivity, so a host of another type fails here.
                    adapter = new Wifi_RecyclerViewAdapter(getActivity(), list, (AppCompatActivity) getActivity());
                    recyclerView.setAdapter(adapter);

                    // Dismissed on both data and cancellation, so a read error also clears the
                    // dialog.
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                    progressDialog.dismiss();
                }
            });
        }
        else {

            progressDialog.dismiss();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // onCreateView adds a new listener for the new view.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroyView();
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one that is not yet connected, counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

}
