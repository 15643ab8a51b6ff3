/*
 * Stand-in for the BadgedTabLayout library (a TabLayout with a text badge per tab), which no
 * registry reachable here serves. Only what AppManagerActivity and its fragments call.
 */
package com.rahimlis.badgedtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BadgedTabLayout extends TabLayout {

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text in a badge beside the title of the tab at index. */
    public void setBadgeText(int index, String text) {
        Tab tab = getTabAt(index);
        if (tab == null) {
            return;
        }
        if (tab.getCustomView() == null) {
            LinearLayout tabView = new LinearLayout(getContext());
            tabView.setGravity(Gravity.CENTER);
            // TabLayout fills the TextView with id text1 with the tab's title.
            TextView title = new TextView(getContext());
            title.setId(android.R.id.text1);
            title.setTextColor(getTabTextColors());
            title.setTextSize(12);
            tabView.addView(title);
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(11);
            badge.setPadding(6, 0, 6, 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.RED);
            background.setCornerRadius(24);
            badge.setBackground(background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            tabView.addView(badge, params);
            tab.setCustomView(tabView);
        }
        final LinearLayout view = (LinearLayout) tab.getCustomView();
        ((TextView) view.getChildAt(1)).setText(text);
        // The tabs' fragments call this while the pager measures them, too late for that pass.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestLayout();
            }
        });
    }
}
