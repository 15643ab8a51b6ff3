/*
 * Feeds AppManagerDataNew entries into rows built from the custom_app_manager_activity layout,
 * with the app name, a size string and a circular icon in each. A row is inflated once in
 * onCreateViewHolder, its views are cached by MyViewHolder, and onBindViewHolder writes the
 * current position's entry into them whenever the row is shown.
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
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.appmanager.R;
import com.example.appmanager.model.AppManagerDataNew;
import com.example.appmanager.util.AppSize;
import com.example.appmanager.util.ImageUtil;

import java.util.ArrayList;

public class SDCardAppAdapter  extends RecyclerView.Adapter<SDCardAppAdapter.MyViewHolder> {

    /**
     * Kept as the same list object the caller passed in, so rows reflect its contents at bind
     * time.
     */
    ArrayList<AppManagerDataNew> appStrucutreList;
    Context context;

    public SDCardAppAdapter(Context applicationContext, ArrayList<AppManagerDataNew> appStrucutreList) {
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
        // AppSize.sizeString converts the numeric appSizedou into the shown size.
        holder.txtAppSize.setText(AppSize.sizeString(amdn.appSizedou));
        // ImageUtil.convert turns the stored icon into something Glide can load; Glide then
        // circle-crops it into the row and replaces any pending load for that view.
        Glide.with(context)
                .load(ImageUtil.convert(amdn.appIcon))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgAppIcon);
    }
    /**
     * Caches one row's views so that each bind reuses them instead of searching the layout.
     */
    public  class MyViewHolder  extends RecyclerView.ViewHolder{
        protected AppCompatTextView txtAppName,txtAppSize;
        protected ImageView imgAppIcon;
        public RelativeLayout selectedItems;
        protected CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtAppName=(AppCompatTextView)itemView.findViewById(R.id.txtAppName);
            imgAppIcon=(ImageView)itemView.findViewById(R.id.imgAppIcon);
            txtAppSize=(AppCompatTextView)itemView.findViewById(R.id.txtAppSize);
            this.selectedItems = (RelativeLayout) itemView.findViewById(R.id.selectedItems);
            cardView= (CardView)itemView.findViewById(R.id.cardView);
        }
    }

    @Override
    public int getItemCount() {
        // Exactly one row per entry; an empty list yields none.
        return appStrucutreList.size();
    }
}
