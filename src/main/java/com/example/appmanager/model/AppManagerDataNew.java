package com.example.appmanager.model;

/**
 * One installed app as the tabs and the move screen show it.
 */
public class AppManagerDataNew {
    public String apkName;
    public String appPackageName;
    /** The icon as text, see ImageUtil. */
    public String appIcon;
    /** The apk's size in bytes. */
    public double appSizedou;
    /** The last update time in milliseconds. */
    public long lastUpdateApp;
}
