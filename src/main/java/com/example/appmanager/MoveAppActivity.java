/*
 * Builds the list of apps the user is about to move, taken from the static app list of
 * MovableAppFragment or SDCardAppFragment, and shows it as a two-column grid. Preferences decide
 * the source (AppFrom) and which apps are taken (MoveType and AppIconPosition). In the Selected
 * case, AppManagerActivity.selectedpostions picks the apps. The static movePosition list records
 * positions in moveAppList and is rewritten by the select-all and unselect-all menu items. Leaving
 * by back or up shows a loaded interstitial and finishes on its dismissal, or finishes at once
 * when no ad is ready or loading failed.
 */
package com.example.appmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.example.appmanager.adapter.UserMoveAppAdapterNew;
import com.example.appmanager.fragment.MovableAppFragment;
import com.example.appmanager.fragment.SDCardAppFragment;
import com.example.appmanager.model.AppManagerData;
import com.example.appmanager.model.AppManagerDataNew;
import com.example.appmanager.util.PreferenceManagerCheck;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

public class MoveAppActivity extends AppCompatActivity {

    private static final String TAG = MoveAppActivity.class.getSimpleName();
    private GridLayoutManager lLayout;
    ArrayList<AppManagerDataNew> moveAppList = new ArrayList<>();
    /**
     * Next position to record in movePosition. It counts the apps added so far, so positions run
     * 0, 1, 2 in moveAppList order.
     */
    int newcount = 0;
    ArrayList<AppManagerData> tempList = new ArrayList<>();
    UserMoveAppAdapterNew adapter;
    int iconPosition;
    String moveType;
    RecyclerView recyclerView;
    private PreferenceManagerCheck prefManager;
    SharedPreferences preferences;
    private InterstitialAd fbInterstitialAd;
    private boolean isError = false;
    /**
     * Static so that code outside this activity can reach the move button; initView sets it on
     * each create.
     */
    public static AppCompatImageView btnMoveApp;
    /**
     * Public static, so it is shared with other classes and outlives this activity. onCreate clears
     * it before adding this screen's positions, so none from an earlier instance remain.
     */
    public static ArrayList<Integer> movePosition = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.move_app_activity);

        initView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar ran just above. The up
        // arrow arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);


        preferences = PreferenceManager.getDefaultSharedPreferences(MoveAppActivity.this);
        // AppFrom "SDcard" in any case means the apps sit on the SD card, so the title offers
        // moving them internal. Any other value, a missing one included, gets "Move SDCard".
        if (preferences.getString("AppFrom", "").equalsIgnoreCase("SDcard")) {
            getSupportActionBar().setTitle("Move Internal");
        } else {
            getSupportActionBar().setTitle("Move SDCard");
        }
        iconPosition = preferences.getInt("AppIconPosition", 0);
        moveType = preferences.getString("MoveType", "");
        prefManager = new PreferenceManagerCheck(this);
        // The note dialog shows on each create until its OK button is tapped, since only that
        // button clears the first-launch flag.
        if (prefManager.isFirstNoteLaunch()) {
            launchAlert();
        }

        movePosition.clear();
        // "Single" takes the one app at AppIconPosition. For example, position 3 gives moveAppList
        // [app 3] and movePosition [0], because newcount is still 0. If AppFrom matches neither
        // source, both lists stay empty.
        if (moveType.equals("Single")) {
            if (preferences.getString("AppFrom", "").equalsIgnoreCase("Moveable")) {
                MovableAppFragment.appListData.subList(iconPosition, iconPosition);
                // get throws IndexOutOfBoundsException if the stored position lies beyond the
                // fragment's current list.
                AppManagerDataNew amdn =  MovableAppFragment.appListData.get(iconPosition);
                movePosition.add(newcount);

                moveAppList.add(amdn);

            } else if (preferences.getString("AppFrom", "").equalsIgnoreCase("SDcard")) {
                SDCardAppFragment.appListData.subList(iconPosition, iconPosition);

                AppManagerDataNew amdn =  SDCardAppFragment.appListData.get(iconPosition);
                movePosition.add(newcount);
                moveAppList.add(amdn);
            }
            adapter = new UserMoveAppAdapterNew(this, moveAppList);

        } else if (moveType.equals("Selected")) {
            if (preferences.getString("AppFrom", "").equalsIgnoreCase("Moveable")) {
                for (int i = 0; i < MovableAppFragment.appListData.size(); i++) {

                    AppManagerDataNew amdn =  MovableAppFragment.appListData.get(i);

                    if (AppManagerActivity.selectedpostions.contains(i)) {
                        movePosition.add(newcount);

                        moveAppList.add(amdn);
                        newcount++;
                    }

                }

            } else if (preferences.getString("AppFrom", "").equalsIgnoreCase("SDcard")) {
                for (int i = 0; i < SDCardAppFragment.appListData.size(); i++) {

                    AppManagerDataNew amdn =  SDCardAppFragment.appListData.get(i);

                    if (AppManagerActivity.selectedpostions.contains(i)) {
                        movePosition.add(newcount);

                        moveAppList.add(amdn);
                        newcount++;
                    }

                }


            }
            adapter = new UserMoveAppAdapterNew(this, moveAppList);

        } else {
            if (preferences.getString("AppFrom", "").equalsIgnoreCase("Moveable")) {
                for (int i = 0; i < MovableAppFragment.appListData.size(); i++) {

                    AppManagerDataNew amdn =  MovableAppFragment.appListData.get(i);
                    movePosition.add(newcount);
                    moveAppList.add(amdn);
                    newcount++;


                }

            } else if (preferences.getString("AppFrom", "").equalsIgnoreCase("SDcard")) {
                for (int i = 0; i < SDCardAppFragment.appListData.size(); i++) {

                    AppManagerDataNew amdn =  SDCardAppFragment.appListData.get(i);
                    movePosition.add(newcount);
                    moveAppList.add(amdn);
                    newcount++;

                }

            }
            adapter = new UserMoveAppAdapterNew(this, moveAppList);

        }

        adapter.notifyDataSetChanged();
        lLayout = new GridLayoutManager(MoveAppActivity.this, 2);
        // This linear manager is replaced by the grid manager set at the end, so the list shows in
        // two columns.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);


    }

    private void launchAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MoveAppActivity.this);
        builder.setMessage(R.string.subject)
                .setTitle(R.string.note)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prefManager.setFirstTimeNoteLaunch(false);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * setAds runs here, so the ad starts loading before onCreate sets up the toolbar and the
     * lists.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnMoveApp = (AppCompatImageView) findViewById(R.id.btnMoveApp);

        setAds();

    }

    /**
     * The listener ties the ad to the exit path. Dismissal finishes the activity, and a load error
     * sets isError so that back and up exit without waiting for an ad.
     */
    private void setAds() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        fbInterstitialAd = new InterstitialAd(MoveAppActivity.this, "YOUR_PLACEMENT_ID");
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                isError = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        fbInterstitialAd.loadAd();
    }

    /**
     * super.onBackPressed is not called. The activity closes either here or in
     * onInterstitialDismissed, so a shown ad defers the close until it is dismissed.
     */
    @Override
    public void onBackPressed() {
        if (isError) {
            finish();
        } else {
            // An ad that is still loading counts as not loaded, so the screen closes at once
            // rather than waiting.
            if (!fbInterstitialAd.isAdLoaded()) {
                finish();
            } else {
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad, and the shared button unless a newer move screen has set its own.
        fbInterstitialAd.destroy();
        if (btnMoveApp == findViewById(R.id.btnMoveApp)) {
            btnMoveApp = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_menu, menu);
        // Shows settings, storage, more, select all and unselect all, and hides sorting and both
        // move actions. Returning true makes the menu appear.
        MenuItem menuSetting, menuStorage,menuMore, menuSorting,menuSelectall,menuUnselectall, menuMoveall, menuMoveSelect;
        menuSetting = menu.findItem(R.id.action_setting);
        menuSetting.setVisible(true);

        menuStorage = menu.findItem(R.id.action_storage);
        menuStorage.setVisible(true);

        menuMore = menu.findItem(R.id.action_more);
        menuMore.setVisible(true);

        menuSorting = menu.findItem(R.id.action_sorting);
        menuSorting.setVisible(false);

        menuSelectall = menu.findItem(R.id.action_select_all);
        menuSelectall.setVisible(true);

        menuUnselectall = menu.findItem(R.id.action_unselect_all);
        menuUnselectall.setVisible(true);

        menuMoveall = menu.findItem(R.id.action_move_all);
        menuMoveall.setVisible(false);

        menuMoveSelect = menu.findItem(R.id.action_move_selected);
        menuMoveSelect.setVisible(false);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            case R.id.action_setting:
                Intent intent1 = new Intent(MoveAppActivity.this, SettingActivity.class);
                startActivity(intent1);
                result = true;
                break;

            case R.id.action_storage:
                Intent intent2 = new Intent(MoveAppActivity.this, StorageActivity.class);
                startActivity(intent2);
                result = true;
                break;

            case R.id.action_select_all:
                // Select all rewrites movePosition as every index from 0 to size-1. Setting each
                // element back to itself leaves moveAppList unchanged, and notifyDataSetChanged
                // makes every row rebind.
                movePosition.clear();
                for (int i = 0; i < moveAppList.size(); i++) {
                    AppManagerDataNew amdn =  moveAppList.get(i);
                    movePosition.add(i);
                    moveAppList.set(i, amdn);
                }
                adapter.notifyDataSetChanged();
                result = true;
                break;

            case R.id.action_unselect_all:
                // Unselect all empties movePosition and rebinds all rows, while moveAppList keeps
                // the same items.
                movePosition.clear();
                for (int i = 0; i < moveAppList.size(); i++) {
                    AppManagerDataNew amdn =  moveAppList.get(i);
                    moveAppList.set(i, amdn);
                }
                adapter.notifyDataSetChanged();
                result = true;
                break;

            // The up arrow follows the same exit rules as onBackPressed.
            case android.R.id.home:
                if (isError) {
                    finish();
                } else {
                    if (!fbInterstitialAd.isAdLoaded()) {
                        finish();
                    } else {
                        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                            fbInterstitialAd.show();
                        }
                    }
                }

                result = true;
                break;

            default:
                // Items not handled above go to the default handling.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }




}
