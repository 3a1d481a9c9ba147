/*
 * Shows a grid of images from a list of strings, each cell inflated from album_adapter with a
 * thumbnail and a delete button. A thumbnail tap calls installClick and a delete tap calls
 * Deletes, each with the row index. The caller then acts on its own list, which the adapter shares
 * by reference. Every cell is a square one third of the width read once in the constructor, so
 * three cells fill one screen width.
 */
package com.pelnoro.gardenphotoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pelnoro.gardenphotoeditor.Commons.Constants;
import com.pelnoro.gardenphotoeditor.R;

import java.util.ArrayList;

public class Album_adapter extends RecyclerView.Adapter<Album_adapter.MyViewHolder> {

    private ArrayList<String> appList;
    InstallInterface installInterface;
    Context ctx;
    /**
     * Set once from Constants.getDeviceWidth in the constructor, so a later width change does not
     * resize the cells of this adapter.
     */
    int width;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgThumb,imgDelete;
        RelativeLayout relMain;

        public MyViewHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgLogo);
            imgDelete = view.findViewById(R.id.imgDelete);
            relMain = view.findViewById(R.id.relMain);
        }
    }

    public Album_adapter(Context ctx, ArrayList<String> appList, InstallInterface installInterface) {
        this.appList = appList;
        this.ctx = ctx;
        this.installInterface = installInterface;
        width = Constants.getDeviceWidth(this.ctx);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each string is passed straight to Glide as the load model for the thumbnail.
        Glide.with(ctx).load(appList.get(position)).into(holder.imgThumb);

        holder.imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installInterface.installClick(position);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position from the last bind, so after the caller removes an entry it
                // must notify the adapter for later taps to match the list again.
                installInterface.Deletes(position);
            }
        });

        // Integer division gives square cells: a width of 1080 gives 360 by 360, and 1081 also
        // gives 360 because the remainder is dropped. The outer layout and the thumbnail get the
        // same size on every bind, so recycled cells keep it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, width / 3);
        holder.relMain.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width / 3, width / 3);
        holder.imgThumb.setLayoutParams(params1);

    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public interface InstallInterface {
        public void installClick(int position);
        public void Deletes(int position);
    }
}
