/*
 * Runs the home screen that switches the floating navigation feature on and off and offers a side
 * drawer with rate, share and privacy entries. The shared state is the "isCheckedMain" flag in the
 * "Shared Pref FloatingNavBar" preferences: the toggle flips it, the settings and theme buttons
 * read it, and sendToServiceMain rewrites it, stores "which" as "Main" and broadcasts an intent
 * with action "styling_navbar". When the accessibility service is off, the toggle sends the user
 * to the accessibility settings instead and sets is_button_click, so that onResume switches the
 * feature on once the user returns with the service enabled.
 */
package com.brirevo.floatbuttonbackpress.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Services.BAWFloatingAccessibilityService;
import com.brirevo.floatbuttonbackpress.SettingScreen.BAWSettingScreen;
import com.brirevo.floatbuttonbackpress.Util.AppRater;
import com.brirevo.floatbuttonbackpress.Util.AppUtil;

public class BAWHomeActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "FBADS";
    TextView mainsettingtoggle;
    /**
     * In-memory copy of the on/off state; sendToServiceMain writes this field to preferences, so
     * it must be set before each call.
     */
    private boolean isCheckedMain;
    SharedPreferences sharedPreferences;
    LinearLayout rate, share, privacy;
    DrawerLayout drawerLayout;
    AlertDialog.Builder builder;
    /**
     * Set only when the toggle redirected to accessibility settings; onResume reads it and clears
     * it once.
     */
    Boolean is_button_click = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_screen);

        // The drawer-menu listener set here reads drawerLayout, which init assigns next; this
        // works because the click can only come after onCreate has finished.
        settingTool(getResources().getString(R.string.title));
        // Must run before the listener below, because init assigns sharedPreferences and
        // mainsettingtoggle, and calling setOnClickListener on an unassigned view would throw.
        init();

        mainsettingtoggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isAccessibilityServiceEnabled(getApplicationContext(), BAWFloatingAccessibilityService.class)) {

                    // Example: stored false gives isCheckedMain true, the preference true and the
                    // label turn_off. Stored true gives false and turn_on, and also turns off the
                    // notification option if it was on.
                    boolean what = sharedPreferences.getBoolean("isCheckedMain", false);
                    if (!what) {
                        isCheckedMain = true;
                    } else {
                        isCheckedMain = false;
                        boolean what_notification = sharedPreferences.getBoolean("isCheckedNotification", false);
                        if (what_notification) {
                            sharedPreferences.edit().putBoolean("isCheckedNotification", false).apply();

                            AppUtil.notificationManager(BAWHomeActivity.this, false);
                        }
                    }
                    if (what) {
                        isCheckedMain = false;
                        sharedPreferences.edit().putBoolean("isCheckedMain", false).apply();
                        mainsettingtoggle.setText(getResources().getString(R.string.turn_on));
                    } else {
                        isCheckedMain = true;
                        sharedPreferences.edit().putBoolean("isCheckedMain", true).apply();
                        mainsettingtoggle.setText(getResources().getString(R.string.turn_off));
                    }
                    // Broadcasts the new state after the label is updated; the preference is
                    // written again inside sendToServiceMain.
                    sendToServiceMain();

                } else {

                    // Remembered so the return to this screen in onResume can complete the
                    // switch-on.
                    is_button_click = true;

                    accessibilityRedirect(BAWHomeActivity.this);

                }
            }
        });

        // The toggle's own indicator is disabled and replaced with the menu icon, whose click
        // opens the drawer from the start edge.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        toggle.setDrawerIndicatorEnabled(false);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu_icon);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // "is_rate" is cleared as soon as it is read, so each time it is set the rating check runs
        // at most once.
        if (sharedPreferences.getBoolean("is_rate", false)) {
            sharedPreferences.edit().putBoolean("is_rate", false).apply();
            SharedPreferences preferences = getSharedPreferences("app_rater", MODE_PRIVATE);
            // Missing counts default to 1 and missing times to 0, so a fresh install takes the
            // firstLaunch == 0 branch.
            int launchCount = preferences.getInt("total_launch_count", 1);
            int neverCount = preferences.getInt("never_count", 1);
            int rateCount = preferences.getInt("rate_count", 1);
            long firstLaunch = preferences.getLong("first_launch_date_time", 0L);
            long lastLaunch = preferences.getLong("launch_date_time", 0L);
            if (firstLaunch == 0) {
                AppRater.app_launched(this, R.layout.rate_three_dots, R.id.never, R.id.remindme, R.id.rate_now);
            } else if (System.currentTimeMillis() >= lastLaunch + 86400000) {
                if (launchCount <= 3 && neverCount <= 1 && rateCount <= 2) {
                    AppRater.app_launched(this, R.layout.rate_three_dots, R.id.never, R.id.remindme, R.id.rate_now);
                }
            }
        }

        boolean enabled = AppUtil.isAccessibilityServiceEnabled(getApplicationContext(), BAWFloatingAccessibilityService.class);
        // If the user comes back without enabling the service, the flag is still cleared and the
        // toggle stays off; a later resume changes nothing.
        if (is_button_click) {
            is_button_click = false;
            if (enabled) {
                isCheckedMain = true;
                sharedPreferences.edit().putBoolean("isCheckedMain", true).apply();
                mainsettingtoggle.setText(getResources().getString(R.string.turn_off));
                sendToServiceMain();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a second press leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    private void settingTool(String title_) {
        findViewById(R.id.drawermenu).setVisibility(View.VISIBLE);
        TextView title = findViewById(R.id.toolbartitle);
        title.setText(title_);
        findViewById(R.id.drawermenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    private void init() {

        // Drawer rows are handled by this activity's onClick(View).
        rate = findViewById(R.id.rate_lay);
        share = findViewById(R.id.share_lay);
        privacy = findViewById(R.id.privacy_lay);
        rate.setOnClickListener(this);
        share.setOnClickListener(this);
        privacy.setOnClickListener(this);

        // Every read and write of isCheckedMain in this class goes through this preferences file.
        sharedPreferences = getSharedPreferences("Shared Pref FloatingNavBar", MODE_PRIVATE);
        findingViews();
        clickListeners();
        initViews();
    }

    private void initViews() {

        // The label mirrors the stored flag; with no value stored it defaults to false and shows
        // turn_on.
        boolean what = sharedPreferences.getBoolean("isCheckedMain", false);
        if (what) {
            mainsettingtoggle.setText(getResources().getString(R.string.turn_off));
        } else {
            mainsettingtoggle.setText(getResources().getString(R.string.turn_on));
        }
    }

    private void findingViews() {

        mainsettingtoggle = findViewById(R.id.mainsettingtoggle);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Ensures the screen starts with the drawer closed.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void clickListeners() {
        findViewById(R.id.setting_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored when AppUtil.isClickable returns false. The settings screen
                // opens only while the stored flag is true; otherwise a toast asks the user to
                // turn the service on.
                if (AppUtil.isClickable()) {
                    boolean what = sharedPreferences.getBoolean("isCheckedMain", false);
                    if (what) {
                        Intent intent = new Intent(BAWHomeActivity.this, BAWSettingScreen.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(BAWHomeActivity.this, "Please turn on the service", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        findViewById(R.id.theme_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the settings button: the theme screen opens only while the stored
                // flag is true.
                if (AppUtil.isClickable()) {
                    boolean what = sharedPreferences.getBoolean("isCheckedMain", false);
                    if (what) {
                        Intent intent = new Intent(BAWHomeActivity.this, BAWThemeActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(BAWHomeActivity.this, "Please turn on the service", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * The preferences are written before the broadcast. apply updates the in-memory preferences at
     * once, so a reader in the same process sees the new values when the broadcast arrives.
     */
    public void sendToServiceMain() {
        Intent intent = new Intent("styling_navbar");
        sharedPreferences.edit().putString("which", "Main").apply();
        sharedPreferences.edit().putBoolean("isCheckedMain", isCheckedMain).apply();
        sendBroadcast(intent);

    }

    /**
     * Opens OverlayPermissionActivity with a title asking the user to find and allow the
     * accessibility service; accessibilityRedirect posts it with a 500 ms delay.
     */
    public class OverlayPermissionMessageRunnable implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(BAWHomeActivity.this, OverlayPermissionActivity.class);
            intent.putExtra("Title", "Find and allow accessibility service.");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Each drawer entry closes the drawer before doing its own action.
        switch (v.getId()) {
            case R.id.rate_lay:
                drawerLayout.closeDrawers();
                // Builds a full-width, centred dialog with no title; back dismisses it but a tap
                // outside does not.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawableResource(
                        R.color.transparent);
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                final View rateview = getLayoutInflater().inflate(R.layout.rate_three_dots, null);
                View remindme = rateview.findViewById(R.id.remindme);
                View rate_now = rateview.findViewById(R.id.rate_now);
                // "Never" and "remind me" only dismiss this dialog; nothing is stored.
                rateview.findViewById(R.id.never).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                remindme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                rate_now.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // If no app handles the market: URI, ActivityNotFoundException is caught
                        // and a toast is shown; the dialog is dismissed either way.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(BAWHomeActivity.this, "No app store found", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(rateview);
                dialog.show();
                break;
            case R.id.share_lay:
                drawerLayout.closeDrawers();
                // Shares a plain-text store link through a chooser titled "Share Application".
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                String shareMessage = "Download " + getResources().getString(R.string.app_name) + " app from   - " +
                        "https://play.google.com/store/apps/details?id=" + getPackageName();
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(sendIntent, "Share Application"));
                break;
            case R.id.privacy_lay:
                drawerLayout.closeDrawers();
                Intent intent = new Intent(BAWHomeActivity.this, BAWPrivacyPolicy.class);
                startActivity(intent);
                break;
        }
    }

    private void accessibilityRedirect(Context mContext) {
        // The runnable is posted even when no settings screen is found below and the method
        // returns early.
        Handler handler = new Handler();
        handler.postDelayed(new OverlayPermissionMessageRunnable(), 500);
        Intent mIntent;
        // Tries a vendor-specific accessibility action first and falls back to the standard
        // accessibility settings; if neither resolves, nothing is started.
        mIntent = new Intent("com.samsung.accessibility.installed_service");
        if (mIntent.resolveActivity(mContext.getPackageManager()) == null) {
            mIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            if (mIntent.resolveActivity(mContext.getPackageManager()) == null) {
                return;
            }
        }
        // Example: for package "com.brirevo.floatbuttonbackpress" this is
        // "com.brirevo.floatbuttonbackpress/com.brirevo.floatbuttonbackpress.Services.BAWFloatingAccessibilityService".
        // It is sent both as a plain extra and inside a Bundle.
        String mService = mContext.getPackageName() + "/" + BAWFloatingAccessibilityService.class.getName();
        Bundle mBundle = new Bundle();
        mBundle.putString(":settings:fragment_args_key", mService);
        mIntent.putExtra(":settings:fragment_args_key", mService);
        mIntent.putExtra(":settings:show_fragment_args", mBundle);
        // Allows starting from any Context passed in, including one that is not an activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }
}
