package com.example.appmanager.connection;

import android.content.Context;

/**
 * Kept by SplashActivity for the screen's context; NetworkStatus does the connectivity check.
 */
public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }
}
