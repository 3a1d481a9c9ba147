/*
 * Shows frame Bitmaps supplied by the caller, one frame_item view each. A tap reports the index
 * through FrameInterface, and the caller picks the matching Bitmap from its own list. The adapter
 * keeps the list reference and never changes it, and the list's size drives getItemCount.
 */
package com.pelnoro.gardenphotoeditor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnoro.gardenphotoeditor.R;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    /**
     * The Bitmaps go straight onto the ImageViews, so the caller's bitmaps stay referenced while
     * their rows are on screen.
     */
    ArrayList<Bitmap> mBitmaps;
    FrameInterface frameInterface;

    public class ImageHolder extends RecyclerView.ViewHolder{
     public ImageView icon;

        public ImageHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imgFrame);

        }
    }

    public FrameAdapter(ArrayList<Bitmap> mBitmaps, Activity mContext,FrameInterface frameInterface) {
        this.mContext = mContext;
        this.mBitmaps = mBitmaps;
        this.frameInterface = frameInterface;
    }

    @Override
    public int getItemCount() {
        return mBitmaps.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_item,parent,false);

        return new ImageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder , final int pos) {
        // The cast holds because onCreateViewHolder returns an ImageHolder for every view type.
        ImageHolder holder = (ImageHolder) rawHolder;
        // Replacing the bitmap on each bind keeps a recycled holder from showing the previous
        // row's frame.
        holder.icon.setImageBitmap(mBitmaps.get(pos));
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, so the caller has to notify the
                // adapter after changing the list.
                frameInterface.FrameClick(pos);
            }
        });
    }

    public interface FrameInterface {
        public void FrameClick(int pos);
    }

}
