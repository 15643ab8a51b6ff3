/*
 * Binds a list of MoreAppsGetSet entries to RecyclerView rows inflated from custom_more_apps. Each
 * bind sets the name text, has Glide load the logo into the image view, and attaches a click
 * listener that builds a Play Store details link from the entry's package name. The adapter keeps
 * a reference to the caller's list, not a copy, so the caller's later changes show after the
 * adapter is notified.
 */
package com.example.appmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.appmanager.R;
import com.example.appmanager.model.MoreAppsGetSet;

import java.util.ArrayList;

/**
 * The "more apps" grid: a logo and a name per app; a tap opens the app's store page.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MyViewHolder> {

    ArrayList<MoreAppsGetSet> arrMoreApps;
    Context context;

    public MoreAppsAdapter(ArrayList<MoreAppsGetSet> arrMoreApps, Context context) {
        this.arrMoreApps = arrMoreApps;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // parameters and leaves adding it to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_more_apps, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The entry is final so that the listener, created anew on each bind, captures this
        // binding's app and not the app a recycled holder showed before.
        final MoreAppsGetSet moreApp = arrMoreApps.get(position);
        holder.txtAppName.setText(moreApp.getAppName());
        // Glide ties the load to the context's lifecycle and replaces any earlier request on the
        // same view, so a recycled row doesn't keep the previous app's logo.
        Glide.with(context).load(moreApp.getAppLogo()).into(holder.imgAppLogo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is the application's, so the store page starts in a task of its own.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + moreApp.getPackage_name()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrMoreApps.size();
    }

    /**
     * Both views are found once per holder, so binding never searches the row layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtAppName;
        protected ImageView imgAppLogo;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtAppName = (TextView) itemView.findViewById(R.id.txtAppName);
            imgAppLogo = (ImageView) itemView.findViewById(R.id.imgAppLogo);
        }
    }
}
