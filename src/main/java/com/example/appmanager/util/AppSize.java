package com.example.appmanager.util;

import java.text.DecimalFormat;

/**
 * The size text of the app rows and of MovableAppFragment.calculateSize: 1536 bytes give
 * "1.5 KB", exactly 1024 stays "1024 Bytes".
 */
public class AppSize {

    public static String sizeString(double size) {
        String sizeStr = "Bytes";
        if (size > (1024 * 1024 * 1024)) {
            size = size / (1024 * 1024 * 1024);
            sizeStr = "GB";
        } else if (size > (1024 * 1024)) {
            size = size / (1024 * 1024);
            sizeStr = "MB";
        } else if (size > 1024) {
            size = size / 1024;
            sizeStr = "KB";
        }
        // "###.##" keeps at most two decimals and drops trailing zeros, so the output is "1.5",
        // not "1.50". Integer parts longer than three digits still print in full.
        return new DecimalFormat("###.##").format(size) + " " + sizeStr;
    }
}
