/*
 * A ProgressBar that takes the horizontal style and then swaps in the rounded_progress drawable,
 * so a layout needs no style attribute for it.
 */
package com.example.appmanager.roundedhorizontalprogress;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.example.appmanager.R;

/**
 * A horizontal ProgressBar whose track and progress have rounded ends.
 */
public class RoundedHorizontalProgressBar extends ProgressBar {

    /**
     * XML inflation calls this two-argument constructor. progressBarStyleHorizontal as the default
     * style gives horizontal behaviour.
     */
    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.rounded_progress));
    }
}
