/*
 * Lists the apps for one tab of the app manager and lets the user act on one app or select several
 * for moving. onCreateView loads the list through loadList, sorts it by the saved SortType, and
 * builds the adapter through newAdapter, so a subclass changes the tab's content by overriding
 * these hooks along with tabIndex and appFrom. Taps and long presses share selection state with
 * AppManagerActivity through its static selectedpostions and menu: a long press starts selection,
 * taps then toggle rows, and with nothing selected a tap opens an action dialog for that app.
 * Choosing Move App records the move kind and source in default shared preferences before
 * MoveAppActivity starts.
 */
package com.example.appmanager.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.appmanager.AppManagerActivity;
import com.example.appmanager.MoveAppActivity;
import com.example.appmanager.R;
import com.example.appmanager.adapter.MovableAppAdapter;
import com.example.appmanager.model.AppManagerDataNew;
import com.example.appmanager.util.AppSize;
import com.example.appmanager.util.RecyclerItemClickListener;
import com.example.appmanager.util.RecyclerTouchListener;
import com.example.appmanager.util.ReloadApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MovableAppFragment extends Fragment {
    RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    /**
     * Static, so it outlives the fragment and is shared by every instance of this class and its
     * subclasses; loadList repoints it on each onCreateView.
     */
    public static ArrayList<AppManagerDataNew> appListData = new ArrayList<>();
    private GridLayoutManager lLayout;
    RelativeLayout layNotFound;
    ImageView img;
    TextView txtNoData;
    Bitmap bitmap;
    List appPackageList;
    /**
     * The row last touched by a tap or long press.
     */
    AppManagerDataNew appManager;
    SharedPreferences preferences;
    String appPackage,appName;
    /** The tab's badge index and the "AppFrom" that its Move App writes; SDCardAppFragment sets its own. */
    int tabIndex = 0;
    String appFrom = "Moveable";

    public MovableAppFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
    }

    /** Points this tab's static list at ReloadApp's list for it and returns it. */
    ArrayList<AppManagerDataNew> loadList(ReloadApp reloadApp) {
        return appListData = reloadApp.movableAppListData;
    }

    /**
     * SortingAction sorts whatever this returns, so it must be the same list that loadList handed
     * to the adapter.
     */
    ArrayList<AppManagerDataNew> shownList() {
        return appListData;
    }

    /**
     * Called only after sorting, so the adapter starts with its rows already in the saved order.
     */
    RecyclerView.Adapter newAdapter(ArrayList<AppManagerDataNew> appListData) {
        return new MovableAppAdapter(getContext(), appListData);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Read here and in SortingAction, so it must be set before SortingAction runs.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        View view = inflater.inflate(R.layout.app_manager_fragment, container, false);
        ReloadApp reloadApp = new ReloadApp();
        // In this method and its listeners, appListData is the list of the tab on show.
        final ArrayList<AppManagerDataNew> appListData = loadList(reloadApp);
        initView(view);
        // Plain taps: while any row is selected they toggle that row, otherwise they open the
        // action dialog for it.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Selection mode lasts while selectedpostions is non-empty; a tap on a selected
                // row hides its overlay and drops it, and a tap on any other row shows its overlay
                // and adds it.
                if (AppManagerActivity.selectedpostions.size() > 0) {
                    appManager = appListData.get(position);

                    final RelativeLayout relativeLayout = view.findViewById(R.id.selectedItems);
                    if (AppManagerActivity.selectedpostions.contains(position)) {
                        relativeLayout.setVisibility(View.GONE);
                        // Integer.valueOf removes the position as a value; remove(int) would
                        // instead drop whatever sits at that index of the list.
                        AppManagerActivity.selectedpostions.remove(Integer.valueOf(position));
                        // Removing the last selection ends selection mode, so the menu goes back
                        // to Move All enabled and Move Selected disabled.
                        if(AppManagerActivity.selectedpostions.size()==0){
                            AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(true);
                            AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(false);

                        }
                        appListData.set(position, appManager);
                    } else {
                        relativeLayout.setVisibility(View.VISIBLE);
                        AppManagerActivity.selectedpostions.add(position);
                        appListData.set(position, appManager);
                    }
                } else {
                    // commit writes the tapped position before returning, so any reader started
                    // afterwards sees it.
                    SharedPreferences.Editor sharedPreferencesEditor = preferences.edit();

                    sharedPreferencesEditor.putInt("AppIconPosition",position);
                    sharedPreferencesEditor.commit();
                    appName = appListData.get(position).apkName;
                    appPackage = appListData.get(position).appPackageName;
                    AppFunctionDialog(appPackage,appName);
                }
            }
        }));
        // Long presses start or extend selection: the row's overlay shows, its position is added,
        // and the menu switches to Move Selected.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(final View view, final int position) {
            }
            @Override
            public void onLongClick(final View view, final int position) {
                appManager = appListData.get(position);
                RelativeLayout layButtonsMenu = view.findViewById(R.id.selectedItems);
                layButtonsMenu.setVisibility(View.VISIBLE);
                AppManagerActivity.selectedpostions.add(position);
                appListData.set(position, appManager);
                AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(false);
                AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(true);
            }
        }));
        // Collects the activities that appear in the launcher.
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        appPackageList = getContext().getPackageManager().queryIntentActivities(main, 0);
        // The tab's badge shows the list size, which is 0 when the not-found layout is shown.
        if (appListData.size() == 0) {
            AppManagerActivity.tabLayout.setBadgeText(tabIndex,String.valueOf(appListData.size()));
            layNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // Sorting runs before the adapter is made, so the first layout already shows the saved
            // order.
            SortingAction();
            AppManagerActivity.tabLayout.setBadgeText(tabIndex,String.valueOf(appListData.size()));
            adapter = newAdapter(appListData);
            adapter.notifyDataSetChanged();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // This two-column grid replaces the linear manager set above, so the grid is what lays
            // out the rows.
            lLayout = new GridLayoutManager(getContext(), 2);
            // Tells RecyclerView that item changes do not resize it, so it can skip a full
            // relayout on them.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(lLayout);
        }
        return view;
    }

    private void initView(View view) {
        // Must run before the listeners and visibility changes in onCreateView, which use these
        // views.
        recyclerView = view.findViewById(R.id.recyclerView);
        layNotFound = view.findViewById(R.id.layNotFound);
        img =  view.findViewById(R.id.img);
        txtNoData = view.findViewById(R.id.txtNoData);
    }

    /**
     * Any installLocation other than auto counts as system. With auto, the FLAG_SYSTEM bit decides.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // For example, an app whose installLocation is internal only counts as system here even
        // when FLAG_SYSTEM is clear.
        if (pkgInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO) {
            return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
        } else {
            return true;
        }
    }
    /**
     * Returns the string AppSize.sizeString gives for the byte length of the file at apk_path.
     */
    public String calculateSize(String apk_path){
        // A missing file has length 0.
        return AppSize.sizeString(new File(apk_path).length());
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Assumes the activity's menu already holds these three items; findItem returns null for a
        // missing one and the call on it would throw.
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_move_all).setVisible(true);
        menu.findItem(R.id.action_move_selected).setVisible(true);
    }
    private void AppFunctionDialog(final String appPackage,final String appName){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle(appName);
        // Entries are matched below by their exact text, so the array must hold these English
        // labels; an entry that matches none does nothing when picked.
        final String[] appsFunction = getResources().getStringArray(R.array.movable_dialog_data);
        builder.setItems(appsFunction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> dialogArrayList = Arrays.asList(appsFunction);

                String chosenItem = dialogArrayList.get(which);
                // Move App hands over through preferences: MoveType Single and AppFrom (Moveable
                // here, or a subclass's value) are committed before MoveAppActivity starts, so it
                // can read them at launch.
                if(chosenItem.equals("Move App")){
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor sharedPrefEdit = pref.edit();
                    sharedPrefEdit.putString("MoveType","Single");
                    sharedPrefEdit.putString("AppFrom",appFrom);
                    sharedPrefEdit.commit();
                    Intent intent = new Intent(getContext(), MoveAppActivity.class);
                    startActivity(intent);

                }
                else if(chosenItem.equals("Open App")){
                    // An app with no launcher activity has no launch intent, and nothing opens.
                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(appPackage);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                else if(chosenItem.equals("Info App")){
                    // If no activity handles the per-app details screen, the general list of
                    // installed apps opens instead.
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + appPackage));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(intent);
                    }
                }
                else if(chosenItem.equals("View on Play Store")){
                    // Opens the app's store page in whatever activity handles that web link.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                    startActivity(intent);
                }
                else if(chosenItem.equals("Uninstall App")){
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    intent.setData(Uri.parse("package:"+appPackage));
                    // NEW_TASK starts the system uninstall screen in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if(chosenItem.equals("Recommended to Friends")){
                    // The shared text carries the app's name and store link; the chooser asks the
                    // user which app to send it with.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nI found an interesting app " + appName + "\n\nClick on the following URL to Download it from Google Store: https://play.google.com/store/apps/details?id=" + appPackage + " \n\n- "+getContext().getResources().getString(R.string.here));
                    startActivity(Intent.createChooser(sendIntent, getContext().getResources().getString(R.string.share_app)));
                }
            }
        });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Sorts in place, so the adapter holding the same list sees the new order once notified.
     * SortType 0 to 5 pick name, size or last update, each ascending then descending; any other
     * value keeps the current order. For example, names beta and Alpha under type 0 become Alpha,
     * beta, since case is ignored.
     */
    public void SortingAction(){
        ArrayList<AppManagerDataNew> appListData = shownList();
        switch (preferences.getInt("SortType", 0)){
            case 0:
                Collections.sort(appListData,new appNameComparator());
                break;
            case 1:
                Collections.sort(appListData,new appNameReverseComparator());
                break;
            case 2:
                Collections.sort(appListData,new appSizeComparator());
                break;
            case 3:
                Collections.sort(appListData,new appSizeReverseComparator());
                break;
            case 4:
                Collections.sort(appListData,new appLastUpdateComparator());
                break;
            case 5:
                Collections.sort(appListData,new appLastUpdateReverseComparator());
                break;
            default:
                break;
        }
    }
    class appNameComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            return o1.apkName.compareToIgnoreCase(o2.apkName);
        }
    }
    /**
     * Swapping o1 and o2 reverses the order; the same swap gives each Reverse comparator below.
     */
    class appNameReverseComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            return o2.apkName.compareToIgnoreCase(o1.apkName);
        }
    }
    class appSizeComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            // Double.compare gives a consistent total order, NaN included, which Collections.sort
            // needs from a comparator.
            return Double.compare(o1.appSizedou,o2.appSizedou);
        }
    }
    class appSizeReverseComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            return Double.compare(o2.appSizedou,o1.appSizedou);
        }
    }
    class appLastUpdateComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            // Long.compare compares the full values, so large timestamps are not cut down to int
            // range as subtraction and a cast would.
            return Long.compare(o1.lastUpdateApp,o2.lastUpdateApp);
        }
    }
    class appLastUpdateReverseComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            return Long.compare(o2.lastUpdateApp,o1.lastUpdateApp);
        }
    }
}
