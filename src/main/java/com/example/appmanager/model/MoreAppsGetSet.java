/*
 * A plain holder for one app, filled through setters. MoreAppsAdapter reads the name for the row
 * text, the logo as Glide's load source and the package name for the store link.
 */
package com.example.appmanager.model;

/**
 * One app of the "more apps" server's list.
 */
public class MoreAppsGetSet {
    private String app_id;
    private String appName;
    private String package_name;
    private String appLogo;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }
}
