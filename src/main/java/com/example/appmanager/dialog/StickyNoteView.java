/*
 * A service that, when the app may draw over other apps, adds the sticky_note layout as a system
 * overlay at the bottom centre of the screen. Starting the service creates the note, its close
 * button calls stopSelf, and onDestroy then removes the view from the WindowManager. Without the
 * permission the service stops at once and adds nothing.
 */
package com.example.appmanager.dialog;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.example.appmanager.R;

/**
 * A floating note over the system app-details screen that tells how to move the app. Its close
 * button removes it and stops the service.
 */
public class StickyNoteView extends Service {
    private WindowManager windowManager;
    private View noteView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The system refuses an overlay window from an app without this permission.
        if (!Settings.canDrawOverlays(this)) {
            stopSelf();
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        noteView = LayoutInflater.from(this).inflate(R.layout.sticky_note, null);
        noteView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, and TYPE_PHONE is the
        // older one. FLAG_NOT_FOCUSABLE leaves key input with the screen below, and TRANSLUCENT
        // lets the transparent parts of the note show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(noteView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // noteView stays null when onCreate stopped early, so removeView never runs on a view that
        // was never added. Clearing the field keeps a second call from removing the view twice.
        if (noteView != null) {
            windowManager.removeView(noteView);
            noteView = null;
        }
    }
}
