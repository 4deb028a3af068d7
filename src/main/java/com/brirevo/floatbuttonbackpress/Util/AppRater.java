/*
 * Shows the rate dialog built from a layout and three view ids the caller passes, after recording
 * this showing in "app_rater". Each call updates the first and latest times and the count, then
 * wires the buttons: "never" and "rate now" bump their counts, and every button closes the dialog.
 */
package com.brirevo.floatbuttonbackpress.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brirevo.floatbuttonbackpress.R;

/**
 * The rate prompt. The home screen decides when it shows, from the "app_rater" preferences that
 * this class keeps: the first and the latest time it showed, how often it showed, and how often
 * "never" and "rate now" were pressed. Each count reads as 1 while missing.
 */
public class AppRater {

    public static void app_launched(final Activity activity, int layout, int never, int remindme, int rate_now) {
        final SharedPreferences preferences = activity.getSharedPreferences("app_rater", Activity.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        // A stored 0 means no first time yet, so it is set once and kept after that.
        if (preferences.getLong("first_launch_date_time", 0L) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        editor.putLong("launch_date_time", now);
        // Counting from a default of 1, the first call stores 2.
        editor.putInt("total_launch_count", preferences.getInt("total_launch_count", 1) + 1);
        editor.apply();

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // A transparent window background lets the layout's own shape show at its edges.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no count stored, the first press writes 2.
                preferences.edit().putInt("never_count", preferences.getInt("never_count", 1) + 1).apply();
                dialog.dismiss();
            }
        });
        dialog.findViewById(remindme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records nothing; only the "launch_date_time" written above remains for timing.
                dialog.dismiss();
            }
        });
        dialog.findViewById(rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.edit().putInt("rate_count", preferences.getInt("rate_count", 1) + 1).apply();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "No app store found", Toast.LENGTH_SHORT).show();
                }
                // Runs in both cases, so the dialog closes whether or not a store opened.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
