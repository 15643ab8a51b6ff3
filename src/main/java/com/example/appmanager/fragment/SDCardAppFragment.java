package com.example.appmanager.fragment;

import android.support.v7.widget.RecyclerView;

import com.example.appmanager.adapter.SDCardAppAdapter;
import com.example.appmanager.model.AppManagerDataNew;
import com.example.appmanager.util.ReloadApp;

import java.util.ArrayList;

/**
 * The SD card tab: MovableAppFragment over the apps on the SD card. Its Move App moves them back
 * to the internal storage.
 */
public class SDCardAppFragment extends MovableAppFragment {
    public static ArrayList<AppManagerDataNew> appListData = new ArrayList<>();

    public SDCardAppFragment() {
        tabIndex = 1;
        appFrom = "SDcard";
    }

    @Override
    ArrayList<AppManagerDataNew> loadList(ReloadApp reloadApp) {
        return appListData = reloadApp.sdCardAppListData;
    }

    @Override
    ArrayList<AppManagerDataNew> shownList() {
        return appListData;
    }

    @Override
    RecyclerView.Adapter newAdapter(ArrayList<AppManagerDataNew> appListData) {
        return new SDCardAppAdapter(getContext(), appListData);
    }
}
