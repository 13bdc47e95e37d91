/*
 * Shows a grid of image URLs fetched through ApiRequests and returns the tapped URL to the caller
 * as the result data. The int extra "type" picks the source: 1 loads backgrounds into 3 columns, 2
 * loads pointers into 6, and any other value gives 6 columns and starts no load. The request fills
 * imageUrls in place, and its callback calls the adapter's notifyDataSetChanged, which also hides
 * the update indicator. Each cell's height is the measured column width.
 */
package com.zalritra.ixsavex.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalritra.ixsavex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.api2.ApiRequests;

public class DiscordGalleryActivity extends BaseActivity {
    private GridView gridView;
    private RelativeLayout updateIndicator;
    private ArrayList<String> imageUrls;
    private int columnWidth;
    /**
     * Overwritten in onCreate from the intent extra.
     */
    private int galleryType;
    public DiscordGalleryActivity() {
        this.galleryType = 1;
    }
    /**
     * Returns the URL at the tapped position as the intent data with result code -1
     * (Activity.RESULT_OK), then closes the gallery.
     */
    private void onImageClicked(final AdapterView adapterView, final View view, final int position, final long id) {
        final Intent intent = new Intent();
        intent.setData(Uri.parse((String) this.imageUrls.get(position)));
        this.setResult(-1, intent);
        this.finish();

    }
    /**
     * The grid knows its column width only after layout, so this is posted rather than called in
     * onCreate; columnWidth is 0 until then.
     */
    private void updateColumnWidth() {
        this.columnWidth = this.gridView.getColumnWidth();
    }
    /**
     * Both load callbacks only refresh the grid and report the message handled; the message itself
     * is not read.
     */
    private static boolean onBackgroundsLoaded(final GalleryAdapter adapter, final Message message) {
        adapter.notifyDataSetChanged();
        return true;
    }
    private static boolean onPointersLoaded(final GalleryAdapter adapter, final Message message) {
        adapter.notifyDataSetChanged();
        return true;
    }
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_discord_gallery);
        // A missing "type" key yields 0, which falls to the 6-column, no-load case.
        this.galleryType = this.getIntent().getExtras().getInt("type");
        this.imageUrls = new ArrayList<>();
        this.gridView = this.findViewById(R.id.gridView);

        this.gridView.setNumColumns(this.galleryType == 1 ? 3 : 6);


        this.gridView.setOnItemClickListener(this::onImageClicked);
        // Posting defers the width read until after the grid's first layout pass.
        this.gridView.post(this::updateColumnWidth);

        final GalleryAdapter adapter = new GalleryAdapter();
        this.gridView.setAdapter(adapter);

        if (this.galleryType == 1) {
            // The same imageUrls list the adapter reads is passed in for the request to fill.
            ApiRequests.loadBackgrounds(this.imageUrls, message -> onBackgroundsLoaded(adapter, (Message)message));
        }
        else if (this.galleryType == 2) {
            ApiRequests.loadPointers(this.imageUrls, message -> onPointersLoaded(adapter, (Message)message));
        }
    }
    protected void onResume() {
        super.onResume();
        // Shown on the first resume, while onCreate's load runs, and hidden by the adapter's
        // notifyDataSetChanged once data arrives; a later resume loads nothing, so it stays hidden.
        if (this.updateIndicator == null) {
            this.updateIndicator = this.findViewById(R.id.update_indicator);
            this.updateIndicator.setVisibility(View.VISIBLE);
        }
    }

    class GalleryAdapter extends BaseAdapter
    {
        private final LayoutInflater inflater;

        public GalleryAdapter() {
            // The inflater is fetched once and reused for every cell.
            this.inflater = (LayoutInflater) DiscordGalleryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return DiscordGalleryActivity.this.imageUrls.size();
        }

        public Object getItem(int position) {
            return DiscordGalleryActivity.this.imageUrls.get(position);
        }

        public long getItemId(int n) {
            return n;
        }

        public View getView(int position, View row, ViewGroup parent) {
            // A fresh row is inflated on every call; the recycled row passed in is not reused.
            row = this.inflater.inflate(R.layout.listitem_discord_gallery, parent, false);
            final String imageUrl = (String)this.getItem(position);
            final ImageView imageView = (ImageView)row.findViewById(R.id.image);
            Picasso.with(DiscordGalleryActivity.this.getApplicationContext()).load(imageUrl).fit().into(imageView);
            final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Sets cell height to the column width, e.g. 240 px columns give 240 px tall cells;
            // the image's layout params object is then applied to the whole row.
            layoutParams.height = DiscordGalleryActivity.this.columnWidth;
            row.setLayoutParams(layoutParams);
            return row;
        }

        /**
         * Hides the indicator on every refresh, including the one fired by a finished load;
         * updateIndicator is assigned in onResume.
         */
        public void notifyDataSetChanged() {
            DiscordGalleryActivity.this.updateIndicator.setVisibility(View.GONE);
            super.notifyDataSetChanged();
        }
    }
}
