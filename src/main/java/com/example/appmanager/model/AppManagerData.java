package com.example.appmanager.model;

/**
 * One app row of UserMoveAppAdapter, with its size already as text.
 */
public class AppManagerData {
    public String apkName;
    public String appSize;
    /** The icon as text, see ImageUtil. */
    public String icons;
    public String appPackageName;
    /** 1 when the row is selected. */
    public int isSelected;
}
