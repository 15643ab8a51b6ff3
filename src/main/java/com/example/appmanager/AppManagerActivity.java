package com.example.appmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.example.appmanager.fragment.MovableAppFragment;
import com.example.appmanager.fragment.PhoneOnlyAppFragment;
import com.example.appmanager.fragment.SDCardAppFragment;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import java.util.ArrayList;

/**
 * The main screen: the Movable, SD Card and Phone Only tabs, each badged with its list's size.
 * The fragments read and set the statics below.
 */
public class AppManagerActivity extends AppCompatActivity {
    /** Adapter positions of the rows selected by a long-press on the tab on show. */
    public static ArrayList<Integer> selectedpostions = new ArrayList<>();
    public static Menu menu;
    public static BadgedTabLayout tabLayout;
    ViewPager viewPager;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The rows of a new screen show no selection mark.
        selectedpostions.clear();

        tabLayout = (BadgedTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        final String[] tabTitles = getResources().getStringArray(R.array.tab_titles);
        // All three pages stay alive, so every tab's badge shows its count from the start.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new MovableAppFragment();
                    case 1:
                        return new SDCardAppFragment();
                    default:
                        return new PhoneOnlyAppFragment();
                }
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        AppManagerActivity.menu = menu;
        // Select all and Unselect all belong to the move screen. Move selected waits for a
        // long-press.
        menu.findItem(R.id.action_select_all).setVisible(false);
        menu.findItem(R.id.action_unselect_all).setVisible(false);
        menu.findItem(R.id.action_move_selected).setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_setting:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case R.id.action_storage:
                startActivity(new Intent(this, StorageActivity.class));
                return true;
            case R.id.action_more:
                startActivity(new Intent(this, MoreAppsActivity.class));
                return true;
            case R.id.action_sorting:
                sortDialog();
                return true;
            case R.id.action_move_all:
                moveApps("All");
                return true;
            case R.id.action_move_selected:
                moveApps("Selected");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Stores the chosen order as "SortType" and shows the open lists in it. */
    private void sortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sort_by);
        builder.setSingleChoiceItems(R.array.sort_data, preferences.getInt("SortType", 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().putInt("SortType", which).commit();
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    // A tab with no apps has no adapter and nothing to sort.
                    if (fragment instanceof MovableAppFragment && ((MovableAppFragment) fragment).adapter != null) {
                        ((MovableAppFragment) fragment).SortingAction();
                        ((MovableAppFragment) fragment).adapter.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * MoveAppActivity reads "MoveType" and "AppFrom". The phone-only tab has nothing to move.
     */
    private void moveApps(String moveType) {
        int tab = viewPager.getCurrentItem();
        if (tab > 1) {
            return;
        }
        preferences.edit()
                .putString("MoveType", moveType)
                .putString("AppFrom", tab == 0 ? "Moveable" : "SDcard")
                .commit();
        startActivity(new Intent(this, MoveAppActivity.class));
    }
}
