/*
 * The Phone Only tab, built on MovableAppFragment but with its own view setup. It takes
 * ReloadApp's static phone-only list and writes its size to the third tab's badge. It then shows
 * either the not-found layout or the list, sorted, in a two-column grid. shownList returns this
 * tab's list in place of the parent's.
 */
package com.example.appmanager.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.appmanager.AppManagerActivity;
import com.example.appmanager.R;
import com.example.appmanager.adapter.PhoneOnlyAppAdapter;
import com.example.appmanager.model.AppManagerDataNew;
import com.example.appmanager.util.ReloadApp;

import java.util.ArrayList;

/**
 * The Phone Only tab: the apps that can't leave the phone, in the saved sort order, with no
 * selection and no move.
 */
public class PhoneOnlyAppFragment extends MovableAppFragment {
    public static ArrayList<AppManagerDataNew> appListData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited preferences field comes from the default preferences, the same store where
        // the main screen's sort dialog writes SortType.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        View view = inflater.inflate(R.layout.app_manager_fragment, container, false);
        // appListData points at ReloadApp's static list itself, so it holds whatever the last
        // reloadData built.
        appListData = new ReloadApp().phoneOnlyAppListData;
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Badge index 2 is the third tab, the pager position where the main screen creates this
        // fragment.
        AppManagerActivity.tabLayout.setBadgeText(2, String.valueOf(appListData.size()));
        // An empty list hides the grid and leaves adapter null. The main screen's sort dialog
        // checks for null before it sorts.
        if (appListData.size() == 0) {
            view.findViewById(R.id.layNotFound).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            SortingAction();
            adapter = new PhoneOnlyAppAdapter(getContext(), appListData);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    ArrayList<AppManagerDataNew> shownList() {
        return appListData;
    }
}
