/*
 * Binds a list of app entries to grid cells. Each cell shows the entry's name at once and fetches
 * the entry's image over HTTP through one client shared by every adapter. The fetched image is
 * drawn only if the cell still shows the same entry. A tap on a cell hands that entry's package
 * name to the store-listing action, using the activity passed in at construction.
 */
package com.dorvino.wifibooster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvino.wifibooster.data.Wifi_DrawerAction;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * Shows one cell per app entry: its image, loaded from the entry's URL, and its name. Tapping a
 * cell opens that app's store listing.
 */
public class Wifi_RecyclerViewAdapter extends RecyclerView.Adapter<Wifi_RecyclerViewAdapter.ViewHolder> {

    /**
     * A single static client serves every adapter instance, so all image requests share it.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    private final Context context;
    private final List<Wifi_ImageUploadInfo> apps;
    private final AppCompatActivity activity;

    public Wifi_RecyclerViewAdapter(Context context, List<Wifi_ImageUploadInfo> apps, AppCompatActivity activity) {
        this.context = context;
        this.apps = apps;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Attaching is left to the RecyclerView, so the inflated cell is not added to the parent
        // here.
        View itemView = LayoutInflater.from(context).inflate(R.layout.wifi_our_apps_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each holder stores the entry it shows, so both the late image check and the click
        // handler use the entry bound last.
        holder.bind(apps.get(position));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mImage;
        TextView mTxName;
        private Wifi_ImageUploadInfo app;

        public ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.image);
            mTxName = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(this);
        }

        public void bind(final Wifi_ImageUploadInfo app) {
            this.app = app;
            mTxName.setText(app.imageName);
            // The old image is cleared first so that a recycled cell does not show the previous
            // entry's picture while the new one loads.
            mImage.setImageDrawable(null);
            // The request runs asynchronously, and a cell can be rebound before its answer
            // arrives; the identity check in onSuccess handles that case.
            client.get(app.imageURL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    // A recycled holder that now shows another entry ignores the late image.
                    if (ViewHolder.this.app != app) {
                        return;
                    }
                    // decodeByteArray returns null when the body is not a decodable image, and the
                    // cell then stays blank.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                    if (bitmap != null) {
                        mImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                    // On a failed request the cell keeps the empty image set in bind, and the
                    // error is only printed.
                    error.printStackTrace();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The holder uses the entry bound last, so a tap always opens the listing for the app
            // the cell shows at that moment.
            Wifi_DrawerAction.openStoreListing(activity, app.packageName);
        }
    }
}
