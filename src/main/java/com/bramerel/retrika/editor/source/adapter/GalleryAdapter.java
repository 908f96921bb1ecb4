/*
 * Shows image Uris as square thumbnails in a grid, loading each with Picasso. setData replaces
 * both the list and the thumbnail size, then calls notifyDataSetChanged so the grid rebinds.
 * getItem returns null and getItemId returns 0 for every position, so callers must map clicks by
 * position.
 */
package com.bramerel.retrika.editor.source.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramerel.retrika.editor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter
{
    Context context;
    private List<Uri> galleryUris = new ArrayList<>();

    /**
     * Thumbnail edge in pixels, used until setData supplies the real column width.
     */
    private int columnWidth = 200;
    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Uri> galleryUris, int columnWidth) {
        // Keeps the caller's list by reference, so the caller's later edits to it appear on the
        // next rebind.
        this.galleryUris = galleryUris;
        this.columnWidth = columnWidth;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return galleryUris.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View currentView = convertView;

        if (currentView == null) {
            currentView = LayoutInflater.from(context).inflate(R.layout.photo_item, null);
        }

        // Hidden on every bind so that ad_text never shows on these gallery cells.
        currentView.findViewById(R.id.ad_text).setVisibility(View.GONE);

        ImageView image = (ImageView) currentView.findViewById(R.id.photo_image);
        // Sets the placeholder first, so a recycled cell does not briefly show the previous photo
        // while Picasso loads; Picasso also cancels any earlier request for the same ImageView.
        image.setImageResource(R.drawable.default_icon);

        // Scales and center-crops to a square without fading. For example, an 800x600 photo with
        // columnWidth 200 is scaled by max(200/800, 200/600) = 1/3 to about 267x200, then cropped
        // to the central 200x200.
        Picasso.with(context)
                .load(galleryUris.get(position))
                .resize(columnWidth, columnWidth)
                .noFade()
                .centerCrop()
                .into(image);
        return currentView;
    }
}
