/*
 * Builds the font picker. The caller supplies the Typeface list and a FontInterface, and
 * getItemCount follows that list's size. Each bind restyles one recycled TextView with the font at
 * its position, and the caller looks up the reported index in the same list it passed in.
 */
package com.pelnoro.gardenphotoeditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnoro.gardenphotoeditor.R;

import java.util.ArrayList;

/**
 * Previews each Typeface on a TextView from font_item. The displayed text comes from that layout,
 * and tapping it reports the index through FontInterface.
 */
public class FontsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference, so if the caller changes this list it must notify the adapter before the
     * count and the bound rows agree again.
     */
    ArrayList<Typeface> mFonts;
    FontInterface fontInterface;

    public class ImageHolder extends RecyclerView.ViewHolder{
     public TextView icon;

        public ImageHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imgFrame);

        }
    }

    public FontsAdapter(ArrayList<Typeface> mFonts, Context mContext,FontInterface fontInterface) {
        this.mContext = mContext;
        this.mFonts = mFonts;
        this.fontInterface = fontInterface;
    }

    @Override
    public int getItemCount() {
        return mFonts.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_item,parent,false);

        return new ImageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder , final int pos) {
        // The cast holds because onCreateViewHolder returns an ImageHolder for every view type.
        ImageHolder holder = (ImageHolder) rawHolder;

        // The typeface is set again on every bind, so a recycled holder never keeps the previous
        // row's font.
        holder.icon.setTypeface(mFonts.get(pos));
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured at bind time.
                fontInterface.FrameClick(pos);
            }
        });
    }

    public interface FontInterface {
        public void FrameClick(int pos);
    }

}
