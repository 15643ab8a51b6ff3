package com.example.appmanager.util;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * Internal storage in bytes; the external storage also as "<number> <unit>" text with no grouping
 * separator, which StorageActivity strips of its unit and reads back with Double.parseDouble.
 */
public class StorageUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** 0 when no external storage is mounted. */
    public static long getTotalExternalMemorySize() {
        if (!externalMemoryAvailable()) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static String getExternalSdCardSize() {
        return formatSize(getTotalExternalMemorySize());
    }

    public static String getExternalSdCardAvailableSize() {
        if (!externalMemoryAvailable()) {
            return formatSize(0);
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    private static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 1536 gives "1.5 KB"; the decimal point is always '.', whatever the locale. */
    static String formatSize(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + " " + UNITS[unit];
    }

    /** The bytes in one unit of a formatSize text: "1.5 GB" gives 1024^3. */
    public static double unitBytes(String size) {
        return Math.pow(1024, Arrays.asList(UNITS).indexOf(size.substring(size.indexOf(' ') + 1)));
    }
}
