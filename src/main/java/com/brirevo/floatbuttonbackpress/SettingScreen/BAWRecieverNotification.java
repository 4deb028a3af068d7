/*
 * Reacts to "hide_navbar" and "show_navbar" broadcasts by storing a hide flag in the "Shared Pref
 * FloatingNavBar" preferences and announcing a "styling_navbar" broadcast. onReceive picks the
 * flag value from the action, and startBcstRing writes it next to fixed Setting/notification
 * markers, broadcasts, then calls AppUtil.notificationManager with false and then true. A hide
 * request is acted on only while the stored isCheckedNotification option is on; a show request has
 * no such check.
 */
package com.brirevo.floatbuttonbackpress.SettingScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brirevo.floatbuttonbackpress.Util.AppUtil;

public class BAWRecieverNotification extends BroadcastReceiver {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Intent styling_navbar;
    private boolean isHide;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("NotificationService", "" + intent.getAction());

        String action = intent.getAction();
        sharedPreferences = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);

        // Any other action falls through and neither touches preferences nor broadcasts.
        if ("hide_navbar".equals(action)) {
            boolean isCheckedNotification = sharedPreferences.getBoolean("isCheckedNotification", false);
            if (isCheckedNotification) {

                isHide = true;
                startBcstRing(context);

            }
        } else if ("show_navbar".equals(action)) {
            isHide = false;
            startBcstRing(context);

        }


    }


    /**
     * Shares isHide with onReceive, so it must be called only after onReceive has set that field
     * for the current action.
     */
    private void startBcstRing(Context context) {
        editor = sharedPreferences.edit();
        editor.putString("which", "Setting");
        editor.putString("setting_sub", "Option_notification");
        editor.putString("noty", "noty");
        editor.putBoolean("hide", isHide);
        styling_navbar = new Intent("styling_navbar");
        // apply updates the in-memory preferences at once, so listeners of the broadcast sent next
        // already read the new hide value.
        editor.apply();
        context.sendBroadcast(styling_navbar);
        AppUtil.notificationManager(context, false);
        AppUtil.notificationManager(context, true);
    }
}
