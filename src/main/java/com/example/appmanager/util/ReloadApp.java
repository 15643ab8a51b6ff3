package com.example.appmanager.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.example.appmanager.model.AppManagerDataNew;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the installed apps into the three tab lists. The lists are static, so what reloadData
 * builds is what every later new ReloadApp() reads.
 */
public class ReloadApp {
    public static ArrayList<AppManagerDataNew> movableAppListData = new ArrayList<>();
    public static ArrayList<AppManagerDataNew> sdCardAppListData = new ArrayList<>();
    public static ArrayList<AppManagerDataNew> phoneOnlyAppListData = new ArrayList<>();

    /**
     * Leaves system apps out. An app with FLAG_EXTERNAL_STORAGE is on the SD card; otherwise an
     * installLocation of auto (0) or preferExternal (2) makes it movable; the rest stay on the
     * phone. Returns false when the packages can't be read.
     */
    public boolean reloadData(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            movableAppListData.clear();
            sdCardAppListData.clear();
            phoneOnlyAppListData.clear();
            for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                AppManagerDataNew appData = new AppManagerDataNew();
                appData.apkName = applicationInfo.loadLabel(packageManager).toString();
                appData.appPackageName = packageInfo.packageName;
                appData.appIcon = ImageUtil.convert(applicationInfo.loadIcon(packageManager));
                appData.appSizedou = new File(applicationInfo.sourceDir).length();
                appData.lastUpdateApp = packageInfo.lastUpdateTime;
                if ((applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                    sdCardAppListData.add(appData);
                } else if (packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO
                        || packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL) {
                    movableAppListData.add(appData);
                } else {
                    phoneOnlyAppListData.add(appData);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
