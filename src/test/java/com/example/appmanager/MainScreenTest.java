/*
 * Robolectric tests drive the splash screen and the main screen through AppTestSupport helpers.
 * Most tests install the sample apps, start AppManagerActivity, then tap, long-press, or pick menu
 * items and dialog entries. They check views, the started intents and the default
 * SharedPreferences. The main screen has three tabs, Movable, SD Card and Phone Only, each with a
 * list and a badge showing its count. Selection and the menu are read through the static fields
 * AppManagerActivity.selectedpostions and menu, so assertions go through the class rather than the
 * instance. Choices that open the move screen pass it their context through MoveType, AppFrom and
 * AppIconPosition.
 */
package com.example.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.appmanager.adapter.PhoneOnlyAppAdapter;
import com.example.appmanager.adapter.SDCardAppAdapter;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.refuseAdvertisingIdBind();
    }

    @Test
    public void splashPlaysTheAnimationLoadsTheListsAndOpensTheMainScreen() throws Exception {
        AppTestSupport.installSampleApps();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("AppChanged", "yes").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LottieAnimationView animation = splash.findViewById(R.id.animation_view);
        // A non-null composition means the Lottie animation is loaded into the view by the time
        // setup returns.
        assertNotNull(animation.getComposition());
        // The splash replaces the "yes" stored above with an empty string during setup.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(splash).getString("AppChanged", null));
        // idleUntil keeps running the looper until the splash is finishing, and only then is its
        // next started activity checked.
        AppTestSupport.idleUntil(() -> splash.isFinishing());
        assertEquals(AppManagerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsThreeBadgedTabsAndTheMenu() throws Exception {
        AppTestSupport.installSampleApps();
        AppManagerActivity main = AppTestSupport.startMainScreen();
        BadgedTabLayout tabs = main.findViewById(R.id.tabLayout);
        String[] titles = {"Movable", "SD Card", "Phone Only"};
        // Phone Only also holds this app itself.
        String[] badges = {"2", "1", "2"};
        // Each tab's custom view is a LinearLayout whose first child holds the title and second
        // the count. Movable has alpha and Beta, SD Card has Gamma, and Phone Only has Delta and
        // this app.
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            LinearLayout tabView = (LinearLayout) tabs.getTabAt(i).getCustomView();
            assertEquals(titles[i], ((TextView) tabView.getChildAt(0)).getText().toString());
            assertEquals(badges[i], ((TextView) tabView.getChildAt(1)).getText().toString());
        }
        Menu menu = AppManagerActivity.menu;
        // With nothing selected, Move All is enabled and Move Selected is disabled; the long-press
        // test below shows these two swap once a row is selected.
        assertTrue(menu.findItem(R.id.action_sorting).isVisible());
        assertFalse(menu.findItem(R.id.action_select_all).isVisible());
        assertTrue(menu.findItem(R.id.action_move_all).isEnabled());
        assertFalse(menu.findItem(R.id.action_move_selected).isEnabled());
    }

    @Test
    public void movableTabListsItsAppsInTwoColumnsAndATapOpensTheActions() throws Exception {
        AppTestSupport.installSampleApps();
        AppManagerActivity main = AppTestSupport.startMainScreen();
        RecyclerView list = AppTestSupport.tabList(main, 0);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The Movable tab holds alpha and Beta, with alpha first under the default order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("alpha", AppTestSupport.rowText(list, 0, R.id.txtAppName));
        // Sizes below the threshold stay in bytes, so alpha's 1000 shows as "1000 Bytes". Beta's
        // 3000 is 3000 / 1024 = 2.93 KB to two places.
        assertEquals("1000 Bytes", AppTestSupport.rowText(list, 0, R.id.txtAppSize));
        assertEquals("Beta", AppTestSupport.rowText(list, 1, R.id.txtAppName));
        assertEquals("2.93 KB", AppTestSupport.rowText(list, 1, R.id.txtAppSize));

        AppTestSupport.tap(list, 1);
        // A tap with nothing selected opens an AlertDialog of six actions. Four are picked by
        // label below, each after a fresh tap, so getLatestDialog returns a newly shown list.
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(6, actions.getCount());
        AppTestSupport.chooseInDialog(actions, "Info App");
        Intent info = shadowOf(main).getNextStartedActivity();
        // Info App opens the system details page for the tapped app, with its package as a
        // package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.test.beta", info.getDataString());

        AppTestSupport.tap(list, 1);
        AppTestSupport.chooseInDialog(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Recommended to Friends");
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, and its
        // text holds a store link built from the package name.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.test.beta"));

        // Beta has no launcher activity, so Open App opens nothing.
        AppTestSupport.tap(list, 1);
        AppTestSupport.chooseInDialog(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Open App");
        assertNull(shadowOf(main).getNextStartedActivity());

        AppTestSupport.tap(list, 1);
        AppTestSupport.chooseInDialog(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Move App");
        // Move App starts MoveAppActivity and stores the context it needs: a single move, from the
        // Movable tab, of the row at position 1.
        assertEquals(MoveAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("Single", prefs.getString("MoveType", null));
        assertEquals("Moveable", prefs.getString("AppFrom", null));
        assertEquals(1, prefs.getInt("AppIconPosition", -1));
    }

    @Test
    public void aTabWithNoAppsShowsTheNoAppsView() {
        AppManagerActivity main = AppTestSupport.startMainScreen();
        // No apps are installed here, so the first fragment, the Movable tab, shows layNotFound in
        // place of its list and its badge reads 0.
        View movable = main.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, movable.findViewById(R.id.layNotFound).getVisibility());
        assertEquals(View.GONE, movable.findViewById(R.id.recyclerView).getVisibility());
        LinearLayout tabView = (LinearLayout) ((BadgedTabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).getCustomView();
        assertEquals("0", ((TextView) tabView.getChildAt(1)).getText().toString());
    }

    @Test
    public void longPressSelectsAndTapsThenToggleTheSelection() throws Exception {
        AppTestSupport.installSampleApps();
        AppManagerActivity main = AppTestSupport.startMainScreen();
        RecyclerView list = AppTestSupport.tabList(main, 0);
        // A long press marks row 0, records position 0 in the static selectedpostions, and swaps
        // which move action is enabled.
        AppTestSupport.longPress(list, 0);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selectedItems).getVisibility());
        assertEquals(Arrays.asList(0), AppManagerActivity.selectedpostions);
        assertFalse(AppManagerActivity.menu.findItem(R.id.action_move_all).isEnabled());
        assertTrue(AppManagerActivity.menu.findItem(R.id.action_move_selected).isEnabled());

        // While a selection exists, a tap adds the row instead of opening the action dialog, so no
        // dialog has been shown.
        AppTestSupport.tap(list, 1);
        assertEquals(Arrays.asList(0, 1), AppManagerActivity.selectedpostions);
        assertNull(ShadowDialog.getLatestDialog());
        // Tapping both selected rows removes them. Once the list is empty, the selectedItems view
        // hides and Move All is enabled again.
        AppTestSupport.tap(list, 0);
        AppTestSupport.tap(list, 1);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.selectedItems).getVisibility());
        assertTrue(AppManagerActivity.selectedpostions.isEmpty());
        assertTrue(AppManagerActivity.menu.findItem(R.id.action_move_all).isEnabled());
        assertFalse(AppManagerActivity.menu.findItem(R.id.action_move_selected).isEnabled());
    }

    @Test
    public void sortStoresTheOrderAndReordersTheLists() throws Exception {
        AppTestSupport.installSampleApps();
        AppManagerActivity main = AppTestSupport.startMainScreen();
        String[] orders = main.getResources().getStringArray(R.array.sort_data);
        // By name, size and last update: alpha is 1000 bytes from time 300, Beta 3000 from 200.
        String[] firstApps = {"alpha", "Beta", "alpha", "Beta", "Beta", "alpha"};
        RecyclerView list = AppTestSupport.tabList(main, 0);
        // Each pass opens the sort dialog, picks the label at that index of R.array.sort_data, and
        // checks the stored SortType and the first row. With the figures above, index 2 puts
        // alpha's smaller 1000 bytes first and index 3 Beta's larger 3000. Index 4 puts Beta's
        // earlier 200 first and index 5 alpha's later 300.
        for (int sortType = 5; sortType >= 0; sortType--) {
            shadowOf(main).clickMenuItem(R.id.action_sorting);
            AppTestSupport.chooseInDialog(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), orders[sortType]);
            assertEquals(sortType, PreferenceManager.getDefaultSharedPreferences(main).getInt("SortType", -1));
            assertEquals(firstApps[sortType], AppTestSupport.rowText(list, 0, R.id.txtAppName));
        }
    }

    @Test
    public void moveAllAndMoveSelectedStoreTheTabOnShowAndOpenTheMoveScreen() throws Exception {
        AppTestSupport.installSampleApps();
        AppManagerActivity main = AppTestSupport.startMainScreen();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // With the pager on its first tab, Move All records an "All" move from "Moveable".
        shadowOf(main).clickMenuItem(R.id.action_move_all);
        assertEquals(MoveAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("All", prefs.getString("MoveType", null));
        assertEquals("Moveable", prefs.getString("AppFrom", null));

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The pager is switched to the SD Card tab first, because the move actions read the tab on
        // show. A selection there enables Move Selected, which records "Selected" from "SDcard".
        AppTestSupport.longPress(AppTestSupport.tabList(main, 1), 0);
        shadowOf(main).clickMenuItem(R.id.action_move_selected);
        assertEquals(MoveAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Selected", prefs.getString("MoveType", null));
        assertEquals("SDcard", prefs.getString("AppFrom", null));

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // On the Phone Only tab, Move All starts no activity.
        shadowOf(main).clickMenuItem(R.id.action_move_all);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sdCardTabMovesItsAppBackToTheInternalStorage() throws Exception {
        AppTestSupport.installSampleApps();
        AppManagerActivity main = AppTestSupport.startMainScreen();
        RecyclerView list = AppTestSupport.tabList(main, 1);
        // The SD Card tab uses its own adapter and holds only Gamma. Its Move App opens the move
        // screen titled "Move Internal", with Gamma first in moveAppList.
        assertTrue(list.getAdapter() instanceof SDCardAppAdapter);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gamma", AppTestSupport.rowText(list, 0, R.id.txtAppName));
        AppTestSupport.tap(list, 0);
        AppTestSupport.chooseInDialog(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Move App");
        MoveAppActivity move = Robolectric.buildActivity(MoveAppActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Move Internal", move.getSupportActionBar().getTitle());
        assertEquals("com.test.gamma", move.moveAppList.get(0).appPackageName);
        AppTestSupport.awaitAdFailure("MoveAppActivity");
    }

    @Test
    public void phoneOnlyTabListsTheAppsThatCantLeaveThePhone() throws Exception {
        AppTestSupport.installSampleApps();
        AppManagerActivity main = AppTestSupport.startMainScreen();
        RecyclerView list = AppTestSupport.tabList(main, 2);
        // Phone Only lists this app, "App Manager", before Delta, in two columns like the Movable
        // tab.
        assertTrue(list.getAdapter() instanceof PhoneOnlyAppAdapter);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("App Manager", AppTestSupport.rowText(list, 0, R.id.txtAppName));
        assertEquals("Delta", AppTestSupport.rowText(list, 1, R.id.txtAppName));
    }
}
