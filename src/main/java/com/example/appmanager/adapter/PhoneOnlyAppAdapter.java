/*
 * Shows each AppManagerDataNew entry as a row with the app's name, formatted size and circular
 * icon, inflated from custom_app_manager_activity. Rows are created in onCreateViewHolder, their
 * views are looked up once in MyViewHolder, and onBindViewHolder refills them for each position as
 * rows scroll into view.
 */
package com.example.appmanager.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.appmanager.R;
import com.example.appmanager.model.AppManagerDataNew;
import com.example.appmanager.util.AppSize;
import com.example.appmanager.util.ImageUtil;

import java.util.ArrayList;

public class PhoneOnlyAppAdapter  extends RecyclerView.Adapter<PhoneOnlyAppAdapter.MyViewHolder> {

    /**
     * The caller's list itself, stored without a copy; its size and order define the rows.
     */
    ArrayList<AppManagerDataNew> appStrucutreList;
    Context context;


    public PhoneOnlyAppAdapter(Context applicationContext, ArrayList<AppManagerDataNew> appStrucutreList) {
        this.appStrucutreList = appStrucutreList;
        this.context = applicationContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_app_manager_activity, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final AppManagerDataNew amdn = appStrucutreList.get(position);
        holder.txtAppName.setText(amdn.apkName);
        // The size text comes from AppSize.sizeString applied to appSizedou.
        holder.txtAppSize.setText(AppSize.sizeString(amdn.appSizedou));
        // Glide loads the icon that ImageUtil.convert produced, applies a circle crop and cancels
        // any earlier load on this recycled ImageView.
        Glide.with(context)
                .load(ImageUtil.convert(amdn.appIcon))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgAppIcon);

    }
    /**
     * Holds the name, size and icon views of one row, found once when the row is created.
     */
    public  class MyViewHolder  extends RecyclerView.ViewHolder{
        protected AppCompatTextView txtAppName,txtAppSize;
        protected ImageView imgAppIcon;
        protected CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtAppName=(AppCompatTextView)itemView.findViewById(R.id.txtAppName);
            imgAppIcon=(ImageView)itemView.findViewById(R.id.imgAppIcon);
            txtAppSize=(AppCompatTextView)itemView.findViewById(R.id.txtAppSize);
            cardView= (CardView)itemView.findViewById(R.id.cardView);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list, so zero entries give an empty list view.
        return appStrucutreList.size();
    }
}
