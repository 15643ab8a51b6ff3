/*
 * Shows one switch for the PreferenceManagerCheck note flag, plus a toolbar back arrow that closes
 * the screen. The switch starts from the stored flag, which reads true until something clears it.
 * Each toggle writes the new state back at once, so the stored value always matches the switch.
 */
package com.example.appmanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.example.appmanager.util.PreferenceManagerCheck;

/**
 * One setting: whether MoveAppActivity shows its note before moving, which the note's OK clears.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_setting);

        // The helper reads its own private preferences file, not the default preferences the main
        // screen keeps SortType in.
        final PreferenceManagerCheck prefManager = new PreferenceManagerCheck(this);
        SwitchCompat switchNote = (SwitchCompat) findViewById(R.id.switchNote);
        // The checked state is set before the listener is attached, so loading the stored value
        // doesn't write it straight back.
        switchNote.setChecked(prefManager.isFirstNoteLaunch());
        switchNote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefManager.setFirstTimeNoteLaunch(isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above; finish() removes this screen instead of
        // starting a new one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
