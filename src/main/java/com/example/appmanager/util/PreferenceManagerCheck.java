package com.example.appmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether MoveAppActivity still shows its note; true until the note's OK, or the setting, clears it.
 */
public class PreferenceManagerCheck {
    private static final String PREF_NAME = "app_manager_check";
    private static final String IS_FIRST_NOTE_LAUNCH = "IsFirstNoteLaunch";
    private SharedPreferences pref;

    public PreferenceManagerCheck(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeNoteLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_NOTE_LAUNCH, isFirstTime).commit();
    }

    public boolean isFirstNoteLaunch() {
        return pref.getBoolean(IS_FIRST_NOTE_LAUNCH, true);
    }
}
