/*
 * Robolectric helpers that install fake apps backed by real apk files, follow the launch from
 * SplashActivity to the main screen, and simulate taps, long presses and dialog choices. idleUntil
 * is the shared wait loop: it steps the main looper until a condition holds, and startMainScreen
 * and awaitAdFailure both rest on it. The touch helpers need laid-out rows, which the visible main
 * screen provides.
 */
package com.example.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Installs apps into Robolectric's package manager and starts the app as its launcher does. */
class AppTestSupport {

    /** A device without Play services refuses the ads SDK's advertising-id bind. */
    static void refuseAdvertisingIdBind() {
        // Robolectric then makes bindService return false for this action.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * Builds a PackageInfo with just the fields ReloadApp reads and registers it with the shadow
     * package manager.
     */
    static void installApp(String label, String packageName, int installLocation, int flags,
                           int apkBytes, long lastUpdate) throws IOException {
        // ReloadApp takes an app's size as the length of the file at sourceDir. A temp file of
        // apkBytes zero bytes therefore gives exactly that size, such as 3000 for Beta.
        File apk = File.createTempFile(packageName, ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[apkBytes]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.installLocation = installLocation;
        info.lastUpdateTime = lastUpdate;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // With no label resource, loadLabel returns nonLocalizedLabel, so the app shows under
        // exactly this text.
        info.applicationInfo.nonLocalizedLabel = label;
        // ReloadApp drops an app with FLAG_SYSTEM and puts one with FLAG_EXTERNAL_STORAGE on the
        // SD card tab.
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Movable: Beta (auto), alpha (prefer SD); SD card: Gamma; phone only: Delta; and a system app. */
    static void installSampleApps() throws IOException {
        // Gamma ends up on the SD card despite its auto location, because ReloadApp tests the
        // external flag before installLocation. Beta and alpha differ in name case, size (3000 vs
        // 1000 bytes) and update time (200 vs 300).
        installApp("Beta", "com.test.beta", PackageInfo.INSTALL_LOCATION_AUTO, 0, 3000, 200L);
        installApp("alpha", "com.test.alpha", PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL, 0, 1000, 300L);
        installApp("Gamma", "com.test.gamma", PackageInfo.INSTALL_LOCATION_AUTO, ApplicationInfo.FLAG_EXTERNAL_STORAGE, 2000, 100L);
        installApp("Delta", "com.test.delta", PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY, 0, 500, 100L);
        installApp("Systemic", "com.test.system", PackageInfo.INSTALL_LOCATION_AUTO, ApplicationInfo.FLAG_SYSTEM, 500, 100L);
    }

    /** Waits for the screen's interstitial to fail to load, so that no ad request outlives the test. */
    static void awaitAdFailure(String tag) {
        // ShadowLog keeps android.util.Log output per tag, and the condition searches those
        // messages for the prefix.
        idleUntil(() -> ShadowLog.getLogsForTag(tag).stream()
                .anyMatch(log -> log.msg.startsWith("Interstitial ad failed to load")));
    }

    /** Runs the main looper, with short sleeps for background work, until done holds (30 s at most). */
    static void idleUntil(BooleanSupplier done) {
        // The first round doesn't sleep, so 600 rounds give 599 sleeps of 50 ms, about 30 s,
        // before the assertion fails.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 600);
            // Idling runs queued main-thread work, including results that background threads
            // posted during the last sleep.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives real background threads time to finish. The first round skips it
                // in case the looper alone meets the condition.
                Thread.sleep(i == 0 ? 0 : 50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts SplashActivity and follows it to the main screen. */
    static AppManagerActivity startMainScreen() {
        // setup() takes the splash through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // array, which a lambda can write and a local can't.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(AppManagerActivity.class.getName(), next[0].getComponent().getClassName());
        // The captured intent carries any extras the splash set. visible() attaches the window so
        // the lists lay out rows for the touch helpers.
        return Robolectric.buildActivity(AppManagerActivity.class, next[0]).setup().visible().get();
    }

    /** The list of the main screen's tab at index. */
    static RecyclerView tabList(AppManagerActivity main, int index) {
        // The main screen keeps all three pages alive, so each tab's fragment and view exist here.
        // The index follows the fragment manager's list.
        Fragment tab = main.getSupportFragmentManager().getFragments().get(index);
        return tab.getView().findViewById(R.id.recyclerView);
    }

    static String rowText(RecyclerView list, int row, int id) {
        // row indexes the list's laid-out children, not adapter positions, so it counts from the
        // first row on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView list, int row) {
        // A down and an up at the row's centre with no time between them form a tap for the
        // GestureDetector listeners.
        touch(list, row, MotionEvent.ACTION_DOWN);
        touch(list, row, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longPress(RecyclerView list, int row) {
        touch(list, row, MotionEvent.ACTION_DOWN);
        // Moving the looper's clock past the long-press timeout fires the detector's pending
        // long-press message while the touch is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(list, row, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(RecyclerView list, int row, int action) {
        View child = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        // The coordinates are the child's centre in the list's own space, as findChildViewUnder
        // expects.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
        // Dispatching through the list, not the child, gives its item touch listeners the event
        // first.
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the item of the latest dialog's list that reads text. */
    static void chooseInDialog(ListView items, String text) {
        // Each item's toString is compared with text. getChildAt(i) assumes the list shows its
        // first item at the top.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(text)) {
                // performItemClick runs the dialog's own click listener, as a real tap would.
                items.performItemClick(items.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No item matched, and the error names the missing text.
        throw new AssertionError("no item " + text);
    }
}
