/*
 * Builds the simple screens in code. column() creates a centred vertical LinearLayout and makes it
 * the activity's content, and text() and button() then append children to it in call order.
 * Callers must call column() first and add views in the order they should appear.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The plain look of the small screens: a column of text lines and buttons.
 */
class Screens {
    static LinearLayout column(Activity activity) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels and truncated; at a density of 2.0 that is 32 px on every
        // side.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        column.setBackgroundColor(activity.getColor(R.color.gamebackground));
        activity.setContentView(column);
        return column;
    }

    static TextView text(LinearLayout column, CharSequence text, float sizeSp) {
        TextView view = new TextView(column.getContext());
        view.setText(text);
        // The size is in sp, the default unit of this setter.
        view.setTextSize(sizeSp);
        view.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        view.setGravity(Gravity.CENTER);
        column.addView(view);
        return view;
    }

    static Button button(LinearLayout column, CharSequence text, View.OnClickListener listener) {
        Button button = new Button(column.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        column.addView(button);
        return button;
    }
}
