/*
 * Lists app entries from a ServicePOJO list, one ads_adapter row per entry, showing the entry's
 * name and an image loaded by Glide. The caller owns both the list and the InstallInterface. A tap
 * hands back only the row index, and the caller resolves it against the same list. The adapter
 * keeps the list reference it was given, so after changing that list the caller has to notify the
 * adapter before the count and the rows match again.
 */
package com.pelnoro.gardenphotoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnoro.gardenphotoeditor.R;
import com.pelnoro.gardenphotoeditor.Views.ServicePOJO;

import java.util.ArrayList;

public class Ads_adapter extends RecyclerView.Adapter<Ads_adapter.MyViewHolder> {

    /**
     * Holds the caller's list by reference, not a copy; getItemCount and every bind read it
     * directly.
     */
    private ArrayList<ServicePOJO> appList;
    InstallInterface installInterface;
    Context ctx;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView txtName;

        public MyViewHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgLogo);
            txtName = view.findViewById(R.id.txtName);
        }
    }

    public Ads_adapter(Context ctx, ArrayList<ServicePOJO> appList, InstallInterface installInterface) {
        this.appList = appList;
        this.ctx = ctx;
        this.installInterface = installInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Name and image both come from the entry at the bound position; Glide loads whatever
        // getApp_image returns into the thumbnail.
        holder.txtName.setText(appList.get(position).getApp_name());
        Glide.with(ctx).load(appList.get(position).getApp_image()).into(holder.imgThumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was last bound, not a value worked
                // out at tap time.
                installInterface.installClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public interface InstallInterface {
        public void installClick(int pos);
    }
}
