/*
 * Binds a list of AppManagerDataNew entries to rows of the custom_app_manager_activity layout,
 * showing each app's name, size and round icon. onCreateViewHolder inflates a row and MyViewHolder
 * looks up its views once; onBindViewHolder then fills them from the entry at the given position.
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

public class MovableAppAdapter extends RecyclerView.Adapter<MovableAppAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes appear once the adapter is
     * notified.
     */
    ArrayList<AppManagerDataNew> appStrucutreList;
    Context context;

    public MovableAppAdapter( Context applicationContext, ArrayList<AppManagerDataNew> appStrucutreList) {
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
        // AppSize.sizeString turns the numeric appSizedou into the displayed text.
        holder.txtAppSize.setText(AppSize.sizeString(amdn.appSizedou));
        // The icon data goes through ImageUtil.convert before Glide loads it, crops it to a circle
        // and sets it on the holder's ImageView; Glide replaces any earlier request on a recycled
        // view.
        Glide.with(context)
                .load(ImageUtil.convert(amdn.appIcon))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgAppIcon);

    }
    /**
     * Caches the row's views so that binding does not search the layout each time.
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
        // One row per list entry; an empty list shows no rows.
        return appStrucutreList.size();
    }
}
