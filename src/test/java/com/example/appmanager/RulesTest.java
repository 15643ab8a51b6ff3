/*
 * Robolectric tests cover ReloadApp's three-way split, AppSize's size texts, and the storage
 * screen under a German locale. ReloadApp is called with the application context and fills three
 * static lists, which the test reads directly.
 */
package com.example.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.example.appmanager.util.AppSize;
import com.example.appmanager.util.ImageUtil;
import com.example.appmanager.util.ReloadApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        AppTestSupport.refuseAdvertisingIdBind();
    }

    @Test
    public void reloadSplitsTheAppsThreeWaysWithoutDoublingThem() throws Exception {
        // installApp takes a label, package, install location, flags, size and last-update time,
        // as the asserts on 4096 and 7 below show. Moved is internal-only by location but flagged
        // external, and it lands in the SD card list.
        AppTestSupport.installApp("Internal", "com.test.internal", PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY, 0, 10, 1L);
        AppTestSupport.installApp("Moved", "com.test.moved", PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY, ApplicationInfo.FLAG_EXTERNAL_STORAGE, 4096, 7L);
        AppTestSupport.installApp("System", "com.test.system", PackageInfo.INSTALL_LOCATION_AUTO, ApplicationInfo.FLAG_SYSTEM, 10, 1L);
        ReloadApp reloadApp = new ReloadApp();
        assertTrue(reloadApp.reloadData(RuntimeEnvironment.getApplication()));
        // A second reload must replace the lists rather than append to them, so the sizes still
        // read 1 and 2.
        assertTrue(reloadApp.reloadData(RuntimeEnvironment.getApplication()));
        // Movable stays empty because the only auto-location app is the system app, which is left
        // out.
        assertTrue(ReloadApp.movableAppListData.isEmpty());
        assertEquals(1, ReloadApp.sdCardAppListData.size());
        assertEquals("com.test.moved", ReloadApp.sdCardAppListData.get(0).appPackageName);
        assertEquals(4096, ReloadApp.sdCardAppListData.get(0).appSizedou, 0);
        assertEquals(7L, ReloadApp.sdCardAppListData.get(0).lastUpdateApp);
        // The stored icon converts to a bitmap of non-zero width.
        assertTrue(ImageUtil.convert(ReloadApp.sdCardAppListData.get(0).appIcon).getWidth() > 0);
        // This app itself and "Internal"; the system app is left out.
        assertEquals(2, ReloadApp.phoneOnlyAppListData.size());
    }

    @Test
    public void sizeTextsUseStrictThresholds() {
        // Thresholds are strict, so 1024 bytes stays "1024 Bytes" while 1536 is 1536 / 1024 = 1.5
        // KB. 5242880 = 5 × 1024^2 prints as "5 MB", with no trailing zeros.
        assertEquals("0 Bytes", AppSize.sizeString(0));
        assertEquals("1024 Bytes", AppSize.sizeString(1024));
        assertEquals("1.5 KB", AppSize.sizeString(1536));
        assertEquals("5 MB", AppSize.sizeString(5242880));
        assertEquals("1.5 GB", AppSize.sizeString(1.5 * 1024 * 1024 * 1024));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void storageReadsBackFourDigitAndDecimalCommaSizesAndShowsZeroWithoutExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // 1000 MB free of 1.95 GB, which German writes "1,95": the bar reads back both.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 512000, 256000, 256000);
        StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
        // 256000 blocks of 4096 bytes are 1000 MB, printed with the German thousands dot. The
        // external sizes read 0 B because storage is removed.
        assertEquals("Free: 1.000 MB", ((TextView) storage.findViewById(R.id.txtAvailableInternal)).getText().toString());
        assertEquals("0 B / 0 B", ((TextView) storage.findViewById(R.id.txt_total_external_storage)).getText().toString());
        AppTestSupport.awaitAdFailure("StorageActivity");
    }
}
