/*
 * Lists apps with a checkbox each and sends the ticked ones to their system settings pages.
 * selectedAppList holds the ticked package names and is kept in step with each AppManagerData's
 * isSelected flag, both when a row is bound and when its checkbox is clicked. Every change to the
 * list calls CheckValue, which enables or disables the static MoveAppActivity.btnMoveApp. That
 * button's listener, set on each bind, first asks for the draw-over-apps permission if it is
 * missing, and otherwise opens a details screen per selected package, starts the StickyNoteView
 * service and finishes the activity.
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
import com.example.appmanager.model.AppManagerData;
import com.example.appmanager.util.ImageUtil;

import java.util.ArrayList;

public class UserMoveAppAdapter extends RecyclerView.Adapter<UserMoveAppAdapter.MyViewHolder> {

    ArrayList<AppManagerData> userMoveAppList;
    Context context;
    /**
     * Package names of ticked apps; the contains check before each add keeps it free of
     * duplicates. An entry joins only when its row is bound or clicked.
     */
    ArrayList<String> selectedAppList;

    public UserMoveAppAdapter(Context context, ArrayList<AppManagerData> userMoveAppList) {
        this.userMoveAppList=userMoveAppList;
        this.context=context;
        selectedAppList=new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_move_app_activity, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final AppManagerData appManagerData=userMoveAppList.get(position);
        holder.txtAppName.setText(appManagerData.apkName);
        holder.txtAppSize.setText(appManagerData.appSize);

        Glide.with(context)
                .load(ImageUtil.convert(appManagerData.icons.toString()))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imgAppIcon);

            // Both branches set the checkbox explicitly, so a recycled holder never keeps the tick
            // of the item it showed before, and the list is brought in line with the model flag.
            if (appManagerData.isSelected==1){
                holder.appCheck.setChecked(true);
                if (!selectedAppList.contains(appManagerData.appPackageName)){
                    selectedAppList.add(appManagerData.appPackageName);
                    // Called only when the list actually changed.
                    CheckValue();
                }
            }else {
                holder.appCheck.setChecked(false);
                if (selectedAppList.contains(appManagerData.appPackageName)){
                    selectedAppList.remove(appManagerData.appPackageName);
                    CheckValue();
                }

            }

            // A click updates selectedAppList and isSelected on the model, so the next bind of
            // this row keeps the user's choice.
            holder.appCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewButton) {
                    // The checkbox has already toggled by the time onClick runs, so this is its
                    // new state.
                    boolean checked = ((CheckBox) viewButton).isChecked();
                    if (checked){
                        if (!selectedAppList.contains(appManagerData.appPackageName)){
                            selectedAppList.add(appManagerData.appPackageName);
                            appManagerData.isSelected=1;
                            CheckValue();
                        }
                    }else {
                        if (selectedAppList.contains(appManagerData.appPackageName)){
                            selectedAppList.remove(appManagerData.appPackageName);
                            appManagerData.isSelected=0;
                            CheckValue();
                        }
                    }
                }
            });

            // Set again on every bind, each new listener replacing the last; all of them share the
            // same list and context, so it does not matter which row set it.
            MoveAppActivity.btnMoveApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings.canDrawOverlays exists from API 23, so this path needs that level.
                    if (!Settings.canDrawOverlays(context)) {
                        final Dialog drawOverDialog = new Dialog(context);
                        drawOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        drawOverDialog.setContentView(R.layout.draw_over_apps_dialog);
                        // draw over apps dialog
                        Button btnOk = (Button) drawOverDialog.findViewById(R.id.btnOk);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View viewDialog) {
                                // Opens the overlay permission page for this app itself. The cast
                                // below needs the adapter to have been built with an Activity
                                // context; any other context throws ClassCastException.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                ((Activity)context).startActivityForResult(intent, 0);
                                drawOverDialog.dismiss();
                            }
                        });
                        // A transparent window background means only the dialog layout's own
                        // drawing shows.
                        drawOverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        drawOverDialog.show();
                    } else {

                        // Each pass opens one package's details screen, starts StickyNoteView and
                        // calls finish; an empty list runs nothing.
                        for (int i=0;i<selectedAppList.size();i++) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + selectedAppList.get(i)));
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
     * Keeps the move button in step with the selection: enabled with the active background when at
     * least one package is ticked, disabled with the default background when none are.
     */
    private void CheckValue() {
        if (selectedAppList.size()>0){
            MoveAppActivity.btnMoveApp.setEnabled(true);
            MoveAppActivity.btnMoveApp.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_app_move_active));

        }else {
            MoveAppActivity.btnMoveApp.setEnabled(false);
            MoveAppActivity.btnMoveApp.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_app_move_default));

        }


    }


    /**
     * Holds one row's name, size, icon and checkbox views.
     */
    public  class MyViewHolder  extends RecyclerView.ViewHolder{
        protected AppCompatTextView txtAppName,txtAppSize;
        protected ImageView imgAppIcon;
        protected AppCompatCheckBox appCheck;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtAppName=(AppCompatTextView)itemView.findViewById(R.id.txtAppName);
            imgAppIcon=(ImageView)itemView.findViewById(R.id.imgAppIcon);
            txtAppSize=(AppCompatTextView)itemView.findViewById(R.id.txtAppSize);
            appCheck=(AppCompatCheckBox) itemView.findViewById(R.id.appCheck);
        }
    }

    @Override
    public int getItemCount() {
        // One row per app in the list passed to the constructor.
        return userMoveAppList.size();
    }
}
