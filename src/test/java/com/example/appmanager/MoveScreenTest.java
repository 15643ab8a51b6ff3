/*
 * Robolectric tests cover the move screen and the floating note service it starts. The first test
 * opens MoveAppActivity from the main screen's Move All and dismisses its first-run note. It then
 * toggles row checks through the menu and by hand, presses the move button with and without
 * overlay permission, and reopens the screen for one app. The static MoveAppActivity.movePosition
 * and btnMoveApp are read through the class, so setUp empties movePosition before each test. The
 * second test checks that StickyNoteView adds one window view and removes it after closing.
 */
package com.example.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.example.appmanager.dialog.StickyNoteView;
import com.example.appmanager.util.PreferenceManagerCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MoveScreenTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.refuseAdvertisingIdBind();
        AppTestSupport.installSampleApps();
        // The later check that movePosition holds only 0 depends on starting from an empty list,
        // because a static list keeps entries across screens.
        MoveAppActivity.movePosition.clear();
    }

    /**
     * Idles the main looper so pending rebinds land, then requires every visible checkbox to equal
     * checked. The move button's enabled state must equal checked too: in these cases the button
     * is enabled exactly when the rows are checked.
     */
    private static void assertChecks(RecyclerView list, boolean checked) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(checked, ((CheckBox) list.getChildAt(i).findViewById(R.id.appCheck)).isChecked());
        }
        assertEquals(checked, MoveAppActivity.btnMoveApp.isEnabled());
    }

    @Test
    public void moveScreenChecksTheAppsAndItsButtonOpensEachAppsDetails() {
        AppManagerActivity main = AppTestSupport.startMainScreen();
        shadowOf(main).clickMenuItem(R.id.action_move_all);
        MoveAppActivity move = Robolectric.buildActivity(MoveAppActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // Move All from the Movable tab opens the screen titled "Move SDCard".
        assertEquals("Move SDCard", move.getSupportActionBar().getTitle());

        // On first open the screen shows a note dialog, and its positive button clears the
        // first-note flag.
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new PreferenceManagerCheck(move).isFirstNoteLaunch());

        RecyclerView list = move.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertChecks(list, true);
        shadowOf(move).clickMenuItem(R.id.action_unselect_all);
        assertChecks(list, false);
        // A row checked by hand stays checked when it is bound again.
        list.getChildAt(0).findViewById(R.id.appCheck).performClick();
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.appCheck)).isChecked());
        assertTrue(MoveAppActivity.btnMoveApp.isEnabled());
        shadowOf(move).clickMenuItem(R.id.action_select_all);
        assertChecks(list, true);

        // Without overlay permission the button shows a dialog instead of moving. That dialog's OK
        // button starts the overlay-permission settings for a result and dismisses the dialog.
        MoveAppActivity.btnMoveApp.performClick();
        Dialog askPermission = ShadowDialog.getLatestDialog();
        askPermission.findViewById(R.id.btnOk).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(move).getNextStartedActivityForResult().intent.getAction());
        assertFalse(askPermission.isShowing());

        // With permission granted, one click opens the details page of each checked app, starts
        // StickyNoteView and finishes the screen. The two intents go into a set, so their order is
        // not checked.
        ShadowSettings.setCanDrawOverlays(true);
        MoveAppActivity.btnMoveApp.performClick();
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            Intent details = shadowOf(move).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            opened.add(details.getDataString());
        }
        assertEquals(new HashSet<>(Arrays.asList("package:com.test.alpha", "package:com.test.beta")), opened);
        assertEquals(StickyNoteView.class.getName(), shadowOf(move).getNextStartedService().getComponent().getClassName());
        assertTrue(move.isFinishing());
        AppTestSupport.awaitAdFailure("MoveAppActivity");

        // Opened again for one app, the screen marks that app alone.
        ShadowLog.clear();
        // ShadowLog is cleared of the first move screen's entries before a second screen with the
        // same tag starts. Beta sits at row 1 of the main list but at position 0 in the one-app
        // move list.
        AppTestSupport.tap(AppTestSupport.tabList(main, 0), 1);
        AppTestSupport.chooseInDialog(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Move App");
        Robolectric.buildActivity(MoveAppActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals(Arrays.asList(0), MoveAppActivity.movePosition);
        AppTestSupport.awaitAdFailure("MoveAppActivity");
    }

    @Test
    public void stickyNoteFloatsOverTheScreenUntilClosed() {
        ShadowSettings.setCanDrawOverlays(true);
        // Creating the service with overlay permission adds its one view to the window manager.
        // btnClose makes the service stop itself, and destroy then removes the view.
        ServiceController<StickyNoteView> controller = Robolectric.buildService(StickyNoteView.class).create();
        ShadowWindowManagerImpl windowManager = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windowManager.getViews().size());
        windowManager.getViews().get(0).findViewById(R.id.btnClose).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(windowManager.getViews().isEmpty());
    }
}
