/*
 * Activity that edits the floating button's settings: three spinners pick actions (saved as
 * "single_click", "back_pos" and "double_click"), and four RMSwitch toggles cover vibrate,
 * landscape, notification and portrait. onCreate loads the stored values from "Shared Pref
 * FloatingNavBar" into fields and keeps the starting spinner positions; the listeners change only
 * these fields. Nothing is saved until img_done is clicked, which makes onClick store the
 * positions, sendToService write the toggles, update the notification and broadcast
 * "styling_navbar", and then closes the screen. Pressing back with pending changes opens
 * ConfirmExitDialog, whose OK path reuses that same click.
 */
package com.brirevo.floatbuttonbackpress.SettingScreen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirevo.floatbuttonbackpress.FragmentContainer.FragmentBackgroundImage;
import com.brirevo.floatbuttonbackpress.FragmentContainer.FragmentGradientTheme;
import com.brirevo.floatbuttonbackpress.Permissions.PermissionFragment;
import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Util.AppUtil;
import com.brirevo.floatbuttonbackpress.Util.ConfirmExitDialog;
import com.brirevo.floatbuttonbackpress.rmswitch.RMSwitch;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The two fragment callbacks, when passed true, each clear one stored background flag
 * (isCheckedGradient or isCheckedImage) and commit at once.
 */
public class BAWSettingScreen extends AppCompatActivity implements View.OnClickListener, FragmentGradientTheme.gradient_image, FragmentBackgroundImage.image_gradient {


    RMSwitch vibratetoggle, landscapetoggle, notificationtoggle, portraittoggle;
    /**
     * Spinner index for the double-click action; changed by its listener and saved under
     * "double_click" only on done.
     */
    int double_click_pos;
    ImageView img_done;
    /**
     * Spinner index saved under "back_pos"; index 2 is kept only after the camera permission is
     * granted.
     */
    int long_press_pos;
    int mColor = Color.BLACK;
    Spinner homeactionindicatordoubleclick, backactionindicator, back_single_click;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Requested whenever any of the three spinners is set to index 2.
     */
    String[] permissionStringForCreation = {Manifest.permission.CAMERA};
    Context mContext;
    TextView toolbartitle;
    Intent styling_navbar;

    ArrayList<String> itemnameslist = new ArrayList<>(Arrays.asList("No Action", "Setting", "Camera", "Browser", "Power summary",
            "Toggle down notification", "Split screen", "Voice command", "Dialer", "Date Time setting", "Power dialog",
            "Home", "Recent"));
    /**
     * Spinner index saved under "single_click"; follows the same permission rule as the other two
     * positions.
     */
    int single_press_pos;
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    private String setting_sub = "";
    private boolean isCheckedVibrate = false;
    private boolean isCheckedSwipe = false;
    private boolean isCheckedLandscape = false;
    private boolean isCheckedNotification = false;
    private boolean isCheckedPortrait = false;
    private boolean isCheckedVertical = false;
    /**
     * Set only by the toggle observers; spinner edits are found instead by comparing the positions
     * with the initial_* snapshot.
     */
    Boolean is_changes=false;
    /**
     * Positions as loaded in onCreate, used by onBackPressed to tell whether a spinner moved.
     */
    int initial_longpress,initial_double,initial_single;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baw_activity_setting_screen);
        sharedPreferences = getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mContext = this;
        // A missing key defaults to index 0, the first entry of the spinner arrays.
        double_click_pos = sharedPreferences.getInt("double_click", 0);
        long_press_pos = sharedPreferences.getInt("back_pos", 0);
        single_press_pos = sharedPreferences.getInt("single_click",0);
        initial_longpress=long_press_pos;
        initial_double=double_click_pos;
        initial_single=single_press_pos;
        settingTool("Settings");
        initialization();
        back_single_click = findViewById(R.id.back_single_click);
        backactionindicator = findViewById(R.id.backactionindicator);
        homeactionindicatordoubleclick = findViewById(R.id.homeactionindicatordoubleclick);
        vibratetoggle = findViewById(R.id.vibratetoggle);
        landscapetoggle = findViewById(R.id.landscapetoggle);
        notificationtoggle = findViewById(R.id.notificationtoggle);
        portraittoggle = findViewById(R.id.portraittoggle);
        // Must run after the spinners are looked up and the positions are loaded, because it
        // selects each spinner's stored index.
        settingRecyclerviewBackBtn();

        // isCheckedSwipe and isCheckedVertical have no switch on this screen, but they are loaded
        // so that sendToService writes them back unchanged.
        isCheckedVibrate = sharedPreferences.getBoolean("isCheckedVibrate", false);
        isCheckedSwipe = sharedPreferences.getBoolean("isCheckedSwipe", false);
        isCheckedLandscape = sharedPreferences.getBoolean("isCheckedLandscape", false);
        isCheckedPortrait = sharedPreferences.getBoolean("isCheckedPortrait", false);
        isCheckedNotification = sharedPreferences.getBoolean("isCheckedNotification", false);
        isCheckedVertical = sharedPreferences.getBoolean("isCheckedVertical", false);
        // The switches are set before any observer is added, so showing the stored state does not
        // mark the screen as changed.
        vibratetoggle.setChecked(sharedPreferences.getBoolean("isCheckedVibrate", false));
        portraittoggle.setChecked(isCheckedPortrait);
        landscapetoggle.setChecked(isCheckedLandscape);
        notificationtoggle.setChecked(isCheckedNotification);
        vibratetoggle.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                // Any flip counts as a change, even one that returns the switch to its stored
                // state, so the exit dialog still appears.
                is_changes = true;
                isCheckedVibrate = isChecked;
            }
        });
        landscapetoggle.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                isCheckedLandscape = isChecked;
                is_changes = true;

            }
        });
        notificationtoggle.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                isCheckedNotification = isChecked;
                is_changes = true;
            }
        });
        portraittoggle.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                is_changes = true;
                isCheckedPortrait = isChecked;
            }
        });

    }

    /**
     * Routes img_done, threedotsmainscreen and actionbackbtn to onClick, though onClick reacts
     * only to img_done.
     */
    private void initialization() {

        img_done = findViewById(R.id.img_done);
        img_done.setOnClickListener(this);
        toolbartitle = findViewById(R.id.toolbartitle);
        findViewById(R.id.threedotsmainscreen).setOnClickListener(this);
        findViewById(R.id.actionbackbtn).setOnClickListener(this);
        toolbartitle.setText("Settings");
    }


    /**
     * Applies the notification option through AppUtil, writes every toggle flag, and broadcasts
     * "styling_navbar" so listeners reread the settings.
     */
    public void sendToService() {
        if (isCheckedNotification) {
            AppUtil.notificationManager(mContext, isCheckedNotification);
        } else {
            AppUtil.notificationManager(mContext, isCheckedNotification);
            // With the notification option off, a stored hide=true is reset to false.
            boolean isHide = sharedPreferences.getBoolean("hide", false);
            if (isHide) {
                sharedPreferences.edit().putBoolean("hide", false).apply();
            }
        }

        editor.putBoolean("isCheckedNotification", isCheckedNotification);
        editor.apply();
        styling_navbar = new Intent("styling_navbar");
        editor.putString("which", "Setting");
        editor.putString("setting_sub", setting_sub);
        editor.putBoolean("isCheckedVibrate", isCheckedVibrate);
        editor.putBoolean("isCheckedSwipe", isCheckedSwipe);
        editor.putBoolean("isCheckedLandscape", isCheckedLandscape);
        editor.putBoolean("isCheckedPortrait", isCheckedPortrait);
        editor.putBoolean("isCheckedNotification", isCheckedNotification);
        editor.putBoolean("isCheckedVertical", isCheckedVertical);
        // commit writes synchronously, so the values are stored before the broadcast on the next
        // line goes out.
        editor.commit();
        mContext.sendBroadcast(styling_navbar);
    }

    /**
     * Sets up all three spinners in the same way: adapter, stored selection, dropdown width and a
     * listener. The single-click spinner uses action_array_single_click; the other two use
     * action_array.
     */
    private void settingRecyclerviewBackBtn() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.action_array_single_click,
                R.layout.baw_spinner_text);
        adapter.setDropDownViewResource(R.layout.baw_spinner_dropdown_item);
        back_single_click.setAdapter(adapter);
        back_single_click.setSelection(single_press_pos); //Optional to set the selected item.
        // Posted so that it runs after layout, when getWidth returns the measured width instead of
        // 0, making the dropdown as wide as the spinner.
        back_single_click.post(new Runnable() {
            @Override
            public void run() {
                back_single_click.setDropDownWidth(back_single_click.getWidth());
                back_single_click.setDropDownHorizontalOffset(-25);
            }
        });
        back_single_click.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 2 opens a permission dialog, and the position changes only in onSuccess.
                // On failure the spinner goes back to the saved preference, not to the last
                // in-memory value. For example, with 0 saved, choosing 2 and denying the
                // permission returns the spinner to 0. The spinner also reports its initial
                // selection, so a saved 2 runs this check again when the screen opens.
                if (i == 2) {
                    new PermissionFragment().CheckForPermission(false, permissionStringForCreation, "App Need You to Grant the Permission.",
                            new PermissionFragment.OnPermissionresult() {
                                @Override
                                public void onSuccess() {
                                    single_press_pos = i;
                                }

                                @Override
                                public void onFail() {
                                    back_single_click.setSelection(sharedPreferences.getInt("single_click", 0));
                                }
                            }).show(getFragmentManager(), "dialogframent");
                } else {
                    single_press_pos = i;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.e("onNothingSelected", "onNothingSelected: ");
            }
        });
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.action_array,
                R.layout.baw_spinner_text);
        adapter1.setDropDownViewResource(R.layout.baw_spinner_dropdown_item);
        backactionindicator.setAdapter(adapter1);
        backactionindicator.setSelection(long_press_pos); //Optional to set the selected item.
        backactionindicator.post(new Runnable() {
            @Override
            public void run() {
                backactionindicator.setDropDownWidth(backactionindicator.getWidth());
                backactionindicator.setDropDownHorizontalOffset(-25);
            }
        });
        // Same permission rule as the single-click spinner; on failure it reverts to the stored
        // "back_pos".
        backactionindicator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 2) {
                    new PermissionFragment().CheckForPermission(false, permissionStringForCreation, "App Need You to Grant the Permission.",
                            new PermissionFragment.OnPermissionresult() {
                                @Override
                                public void onSuccess() {
                                    long_press_pos = i;
                                }

                                @Override
                                public void onFail() {
                                    backactionindicator.setSelection(sharedPreferences.getInt("back_pos", 0));
                                }
                            }).show(getFragmentManager(), "dialogframent");
                } else {
                    long_press_pos = i;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(mContext, R.array.action_array,
                R.layout.baw_spinner_text);
        adapter2.setDropDownViewResource(R.layout.baw_spinner_dropdown_item);
        homeactionindicatordoubleclick.setAdapter(adapter2);
        homeactionindicatordoubleclick.setSelection(double_click_pos); //Optional to set the selected item.
        homeactionindicatordoubleclick.post(new Runnable() {
            @Override
            public void run() {
                homeactionindicatordoubleclick.setDropDownWidth(homeactionindicatordoubleclick.getWidth());
                homeactionindicatordoubleclick.setDropDownHorizontalOffset(-25);
            }
        });
        // Same permission rule; on failure it reverts to the stored "double_click".
        homeactionindicatordoubleclick.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 2) {
                    new PermissionFragment().CheckForPermission(false, permissionStringForCreation, "App Need You to Grant the Permission.",
                            new PermissionFragment.OnPermissionresult() {
                                @Override
                                public void onSuccess() {
                                    double_click_pos = i;
                                }

                                @Override
                                public void onFail() {
                                    homeactionindicatordoubleclick.setSelection(sharedPreferences.getInt("double_click", 0));
                                }
                            }).show(getFragmentManager(), "dialogframent");
                } else {
                    double_click_pos = i;
                    Log.e("onItemSelected", "onItemSelected: "+is_changes);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the toolbar back icon and sends its clicks through onBackPressed, so the
     * unsaved-changes check also covers that icon.
     */
    private void settingTool(String s) {
        findViewById(R.id.mainback).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.toolbartitle)).setText(s);
        findViewById(R.id.mainback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        AppUtil.rotateImageView((ImageView) findViewById(R.id.mainback));
    }

   /**
    * A dialog appears when a toggle was flipped or a spinner position differs from its starting
    * value. For example, opening with single_click 0 and choosing 3 gives 0 != 3, so the dialog
    * appears; choosing 3 and then 0 again shows no dialog.
    */
   @Override
    public void onBackPressed() {if(is_changes || initial_longpress!=long_press_pos ||initial_double!=double_click_pos ||initial_single!=single_press_pos){
       new ConfirmExitDialog(this, new ConfirmExitDialog.ExitConfirmClick() {
           @Override
           public void onOkClick() {
               // OK saves by reusing the done click, which stores everything, broadcasts and
               // finishes.
               img_done.performClick();
           }

           @Override
           public void onCancelClick() {
               // Cancel leaves without saving; the preferences keep their earlier values.
               Onback();
           }
       }).show_dialog();
   }else{
       Onback();
   }}
    /**
     * Calls the superclass directly, which skips the change check in the override above and avoids
     * reopening the dialog.
     */
    public void Onback(){
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The positions are applied first, then sendToService writes the toggles and broadcasts,
        // and finish closes the screen last.
        if (v.getId() == R.id.img_done) {
            editor.putInt("back_pos", long_press_pos);
            editor.putInt("double_click", double_click_pos);
            editor.putInt("single_click", single_press_pos);
            editor.apply();
            sendToService();
            finish();
        }

    }


    /**
     * Clears the stored gradient flag when called with true; false leaves the preferences
     * unchanged.
     */
    @Override
    public void image_gradient(boolean check) {
        if (check) {
            editor.putBoolean("isCheckedGradient", false);
            editor.commit();
        }
    }


    /**
     * Clears the stored image flag when called with true; false leaves the preferences unchanged.
     */
    @Override
    public void gradient_image(boolean check) {
        if (check) {
            editor.putBoolean("isCheckedImage", false);
            editor.commit();
        }
    }

    /**
     * Adds nothing to the superclass behaviour; settings are loaded only once, in onCreate.
     */
    @Override
    protected void onResume() {



        super.onResume();
    }
}
