/*
 * Feeds the glare picker. The caller passes a Bitmap list and a GlareInterface, and the adapter
 * renders one glare_item per entry. It hands back only the index, which the caller resolves
 * against the same list. Because the list is held by reference, any change to it needs an adapter
 * notification before the rows shown match it.
 */
package com.pelnoro.gardenphotoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnoro.gardenphotoeditor.R;

import java.util.ArrayList;

/**
 * Shows glare Bitmaps from glare_item. Taps on the image report the index through
 * GlareInterface.FrameClick.
 */
public class GlareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    ArrayList<Bitmap> mBitmaps;
    GlareInterface glareInterface;

    public class ImageHolder extends RecyclerView.ViewHolder{
     public ImageView icon;

        public ImageHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imgFrame);

        }
    }

    public GlareAdapter(ArrayList<Bitmap> mBitmaps, Context mContext, GlareInterface glareInterface) {
        this.mContext = mContext;
        this.mBitmaps = mBitmaps;
        this.glareInterface = glareInterface;
    }

    @Override
    public int getItemCount() {
        return mBitmaps.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.glare_item,parent,false);

        return new ImageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder , final int pos) {
        // The cast holds because onCreateViewHolder returns an ImageHolder for every view type.
        ImageHolder holder = (ImageHolder) rawHolder;
        // Each bind replaces the image on the recycled view, so a reused holder never shows the
        // previous row's glare.
        holder.icon.setImageBitmap(mBitmaps.get(pos));
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured at bind time rather than one worked out when the tap
                // happens.
                glareInterface.FrameClick(pos);
            }
        });
    }

    public interface GlareInterface {
        public void FrameClick(int pos);
    }

}
