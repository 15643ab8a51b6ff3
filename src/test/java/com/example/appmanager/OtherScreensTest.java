/*
 * Robolectric tests cover the storage, more-apps and settings screens and the job service. The
 * storage test feeds ShadowStatFs block counts and checks the size texts and the progress bar. The
 * more-apps test runs a local Python server on port 3111 and waits for its three apps. The
 * settings test flips the note switch, and the job test resolves and starts MyJobService. Several
 * tests wait with awaitAdFailure on a screen's tag before ending, and clear ShadowLog before
 * opening a second screen with the same tag.
 */
package com.example.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.example.appmanager.util.PreferenceManagerCheck;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.net.Socket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void setUp() {
        AppTestSupport.refuseAdvertisingIdBind();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storageShowsFreeAndTotalSpaceAndBackClosesOnceTheAdFails() {
        // 4096-byte blocks: internal 3.81 GB with 1.91 GB free, external 7.63 GB with 3.81 GB free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        // The external figures depend on the state being mounted; in RulesTest, with it removed,
        // both external sizes show as 0 B.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
        // 1000000 blocks of 4096 bytes are 4096000000 / 1024^3 = 3.81 GB, and 500000 blocks are
        // 1.91 GB, each shown to two decimal places.
        StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
        assertEquals("Free: 1.91 GB", text(storage, R.id.txtAvailableInternal));
        assertEquals("Total: 3.81 GB", text(storage, R.id.txtTotalInternal));
        assertEquals("1.91 GB / 3.81 GB", text(storage, R.id.txt_total_internal_storage));
        assertEquals("Free: 3.81 GB", text(storage, R.id.txtAvailableExternal));
        assertEquals("3.81 GB / 7.63 GB", text(storage, R.id.txt_total_external_storage));
        ProgressBar bar = storage.findViewById(R.id.progress_bar_internal);
        // The bar's values match the external figures with the fraction dropped: 7.63 GB gives a
        // max of 7 and 3.81 GB a progress of 3.
        assertEquals(7, bar.getMax());
        assertEquals(3, bar.getProgress());

        AppTestSupport.awaitAdFailure("StorageActivity");
        // Once the ad fails, the banner container stays empty.
        assertEquals(0, ((ViewGroup) storage.findViewById(R.id.banner_container)).getChildCount());
        storage.onBackPressed();
        assertTrue(storage.isFinishing());

        // 781.25 MB free of 7.63 GB: the bar's progress is in GB too.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 200000, 200000);
        // With under 1 GB free, the progress drops to 0 while the max stays 7. The log is cleared
        // so the next wait sees only the new screen's entries.
        ShadowLog.clear();
        bar = Robolectric.buildActivity(StorageActivity.class).setup().get().findViewById(R.id.progress_bar_internal);
        assertEquals(7, bar.getMax());
        assertEquals(0, bar.getProgress());
        AppTestSupport.awaitAdFailure("StorageActivity");
    }

    @Test
    public void moreAppsShowsTheServersAppsInAGrid() throws Exception {
        // Starts the local server script on port 3111 and polls with socket connects until it
        // accepts. The finally block destroys the process even when an assertion fails.
        Process server = new ProcessBuilder("python3", "stubs/more-apps-server/server.py", "3111").inheritIO().start();
        try {
            AppTestSupport.idleUntil(() -> {
                try (Socket socket = new Socket("127.0.0.1", 3111)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            ActivityController<MoreAppsActivity> controller = Robolectric.buildActivity(MoreAppsActivity.class).setup();
            MoreAppsActivity more = controller.get();
            RecyclerView grid = more.findViewById(R.id.recyclerView_moreApps);
            AppTestSupport.idleUntil(() -> grid.getAdapter() != null);
            // The grid gets its adapter only after the response arrives, so the test waits for it
            // before counting the three apps.
            assertEquals(3, grid.getAdapter().getItemCount());
            assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals("File Explorer", AppTestSupport.rowText(grid, 0, R.id.txtAppName));
            // Tapping the second app starts its Play Store page, recorded on the application
            // rather than the activity.
            grid.getChildAt(1).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.example.notes",
                    shadowOf(more.getApplication()).getNextStartedActivity().getDataString());
            more.onBackPressed();
            assertTrue(more.isFinishing());
            AppTestSupport.awaitAdFailure("MoreAppsActivity");
            // Closed, the screen stops its request queue's threads.
            controller.pause().stop().destroy();
            AppTestSupport.idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof NetworkDispatcher));
        } finally {
            server.destroy();
        }
    }

    @Test
    public void settingsSwitchesTheNoteBeforeMovingAndUpCloses() {
        AppManagerActivity main = AppTestSupport.startMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_setting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SwitchCompat note = settings.findViewById(R.id.switchNote);
        // The note switch starts on, and one click turns the first-note flag off.
        assertTrue(note.isChecked());
        note.performClick();
        assertFalse(new PreferenceManagerCheck(settings).isFirstNoteLaunch());
        // Up, as android.R.id.home, finishes the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void jobServiceIsRegisteredAndItsJobEndsAtOnce() {
        // The execute action, limited to this package, must resolve to MyJobService, which shows
        // the manifest registers the service for that action.
        Intent execute = new Intent(JobService.ACTION_EXECUTE).setPackage("com.example.appmanager");
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(execute, 0);
        assertEquals(MyJobService.class.getName(), services.get(0).serviceInfo.name);
        ServiceController<MyJobService> job = Robolectric.buildService(MyJobService.class, execute).create().startCommand(0, 1);
        // JobService.onStartCommand calls stopSelf only when onStartJob returns false, so a
        // self-stop means the job reported itself done at once. onStopJob returning false asks for
        // no rerun.
        assertTrue(shadowOf(job.get()).isStoppedBySelf());
        assertEquals("Performing long running task in scheduled job", ShadowLog.getLogsForTag("MyJobService").get(0).msg);
        assertFalse(job.get().onStopJob(new JobParameters()));
    }
}
