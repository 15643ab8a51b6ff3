/*
 * Shows one checkable card per app and keeps the checked rows in step with two lists: the static
 * MoveAppActivity.movePosition positions, and selectedAppList, the package names handed to the
 * move step. Each bind reads movePosition to set the check box and adds or drops the row's
 * package, and each click updates both lists. CheckValue turns the activity's shared move button
 * on while at least one package is picked. Pressing that button asks for the draw-over-apps
 * permission first, then opens the settings details screen of each picked package and starts the
 * StickyNoteView service.
 */
package com.example.appmanager.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.appmanager.MoveAppActivity;
import com.example.appmanager.R;
import com.example.appmanager.dialog.StickyNoteView;
import com.example.appmanager.model.AppManagerDataNew;
import com.example.appmanager.util.AppSize;
import com.example.appmanager.util.ImageUtil;

import java.util.ArrayList;

public class UserMoveAppAdapterNew extends RecyclerView.Adapter<UserMoveAppAdapterNew.MyViewHolder> {

    /**
     * Rows in adapter order; the positions stored in movePosition are checked against these
     * indexes, so the list must not be reordered while selections are held.
     */
    ArrayList<AppManagerDataNew> userMoveAppList;
    /**
     * Used for Glide, resources and starting activities; the move button code casts it to
     * Activity, so it must be one.
     */
    Context context;
    /**
     * Package names of checked rows, kept free of duplicates; it starts empty and fills only as
     * rows bind or are clicked, so a position in movePosition whose row was never bound has no
     * package here yet.
     */
    ArrayList<String> selectedAppList;

    public UserMoveAppAdapterNew(Context context, ArrayList<AppManagerDataNew> userMoveAppList) {
        this.userMoveAppList = userMoveAppList;
        this.context = context;
        selectedAppList = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_move_app_activity, parent, false);
        return new MyViewHolder(v); // pass the view to View Holder
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final AppManagerDataNew appManagerDataNew = userMoveAppList.get(position);
        holder.txtAppName.setText(appManagerDataNew.apkName);
        holder.txtAppSize.setText(AppSize.sizeString(appManagerDataNew.appSizedou));
        // The icon's string form passes through ImageUtil.convert before Glide loads it, cropped
        // to a circle, into this holder's image view.
        Glide
                .with(context)
                .load(ImageUtil.convert(appManagerDataNew.appIcon.toString()))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgAppIcon);
        // Restores the check state from movePosition, because a recycled holder still shows the
        // box of its previous row. Adding or removing the package only when its presence changes
        // keeps selectedAppList without duplicates and calls CheckValue just on a real change.
        if(MoveAppActivity.movePosition.contains(position)){
            holder.appCheck.setChecked(true);
            if(!selectedAppList.contains(appManagerDataNew.appPackageName)){
                selectedAppList.add(appManagerDataNew.appPackageName);
                CheckValue();
            }
        }
        else{
            holder.appCheck.setChecked(false);
            if(selectedAppList.contains(appManagerDataNew.appPackageName)){
                selectedAppList.remove(appManagerDataNew.appPackageName);
                CheckValue();
            }
        }
        // The listener is set again on every bind so it captures this row's package rather than
        // the row the recycled holder showed before. A click also updates movePosition, so the
        // next bind keeps the user's choice.
        holder.appCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box has already toggled when onClick runs, so isChecked gives the
                // state the user just chose.
                if(((CheckBox) v).isChecked()){
                    if(!selectedAppList.contains(appManagerDataNew.appPackageName)){
                        selectedAppList.add(appManagerDataNew.appPackageName);
                        MoveAppActivity.movePosition.add(position);
                        CheckValue();
                    }
                }
                else{
                    if(selectedAppList.contains(appManagerDataNew.appPackageName)){
                        selectedAppList.remove(appManagerDataNew.appPackageName);
                        // Integer.valueOf makes this remove the stored value; remove(int) would
                        // drop the element at that index instead, so position 5 in a two-item list
                        // would throw.
                        MoveAppActivity.movePosition.remove(Integer.valueOf(position));
                        CheckValue();
                    }
                }
            }
        });
        // The button is one static view, so every bind replaces its listener; each replacement
        // reads the same selectedAppList and context, so the last one set acts like any other.
        MoveAppActivity.btnMoveApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the overlay permission nothing is moved; a dialog explains this and its
                // OK button opens this app's overlay permission screen.
                if (!Settings.canDrawOverlays(context)){
                    final Dialog drawOverDialog = new Dialog(context);
                    drawOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    drawOverDialog.setContentView(R.layout.draw_over_apps_dialog);
                    Button btnOk = (Button) drawOverDialog.findViewById(R.id.btnOk);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Request code 0 returns to the host activity's onActivityResult,
                            // which is why context must be an Activity.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.getPackageName()));
                            ((Activity) context).startActivityForResult(intent, 0);
                            drawOverDialog.dismiss();
                        }
                    });
                    // A transparent window background lets the dialog layout's own shape show
                    // instead of the default dialog frame.
                    drawOverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                            Color.TRANSPARENT));
                    drawOverDialog.show();
                }
                else{
                    // One details screen is started per picked package, in selectedAppList order;
                    // if no activity handles the details action, the general apps settings list
                    // opens instead. An empty list runs the loop zero times, though CheckValue
                    // keeps the button off then.
                    for(int ii=0;ii<selectedAppList.size();ii++) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + selectedAppList.get(ii)));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            context.startActivity(intent);
                        }
                        context.startService(new Intent(context, StickyNoteView.class));
                        ((Activity)context).finish();
					}
                }
            }
        });
    }

    /**
     * Called after each change to selectedAppList, so the button's enabled state and drawable
     * always match whether any package is picked.
     */
    private void CheckValue(){
        if(selectedAppList.size()>0){
            MoveAppActivity.btnMoveApp.setEnabled(true);
            MoveAppActivity.btnMoveApp.setBackground(context.getResources().getDrawable(R.drawable.ic_app_move_active));
        }
        else{
            MoveAppActivity.btnMoveApp.setEnabled(false);
            MoveAppActivity.btnMoveApp.setBackground(context.getResources().getDrawable(R.drawable.ic_app_move_default));
        }
    }
    @Override
    public int getItemCount() {
        return userMoveAppList.size();
    }

    /**
     * Looks up the row's views once per inflated item, so later binds reuse them without searching
     * the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected AppCompatTextView txtAppName, txtAppSize;
        protected ImageView imgAppIcon;
        protected AppCompatCheckBox appCheck;
        protected CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtAppName = (AppCompatTextView) itemView.findViewById(R.id.txtAppName);
            imgAppIcon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
            txtAppSize = (AppCompatTextView) itemView.findViewById(R.id.txtAppSize);
            appCheck = (AppCompatCheckBox) itemView.findViewById(R.id.appCheck);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }

    }
}
