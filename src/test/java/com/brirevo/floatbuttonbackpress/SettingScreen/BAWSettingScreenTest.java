/*
 * Exercises the settings screen end to end: spinners pick the button's actions, switches toggle
 * options, and done saves, broadcasts and finishes. Choosing the camera action goes through a
 * permission fragment, and a denial resets that spinner to 0. Done writes "which" as "Setting",
 * sends "styling_navbar", and posts or cancels the notification to match its switch. Back with
 * unsaved changes shows a dialog whose OK saves and whose cancel discards, and either way the
 * screen finishes.
 */
package com.brirevo.floatbuttonbackpress.SettingScreen;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import com.brirevo.floatbuttonbackpress.Permissions.PermissionFragment;
import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.rmswitch.RMSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brirevo.floatbuttonbackpress.TestHost.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BAWSettingScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs create through resume, and idling then lets posted startup work such as spinner
     * restoring finish.
     */
    private static BAWSettingScreen open() {
        BAWSettingScreen screen = Robolectric.buildActivity(BAWSettingScreen.class).setup().get();
        shadowMainLooper().idle();
        return screen;
    }

    private static void select(BAWSettingScreen screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Spinners report a selection through the main looper, so idling runs the listener before
        // the next step.
        shadowMainLooper().idle();
    }

    @Test
    public void spinnersChooseTheActionsAndCameraAsksForThePermission() {
        BAWSettingScreen screen = open();
        select(screen, R.id.back_single_click, 8);

        select(screen, R.id.homeactionindicatordoubleclick, 2);
        // The camera choice adds a permission fragment under this tag, which then asks for the
        // camera permission.
        PermissionFragment asking = (PermissionFragment) screen.getFragmentManager().findFragmentByTag("dialogframent");
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // The recorded request is never answered, so the denial is delivered to the fragment by
        // hand. The spinner then falls back to 0, and done stores 0 for double_click.
        asking.onRequestPermissionsResult(77, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowMainLooper().idle();
        assertEquals(0, ((Spinner) screen.findViewById(R.id.homeactionindicatordoubleclick)).getSelectedItemPosition());

        // With the permission already granted, choosing the camera for back_pos raises no request
        // and keeps position 2.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        select(screen, R.id.backactionindicator, 2);
        screen.findViewById(R.id.img_done).performClick();
        assertEquals(8, prefs().getInt("single_click", -1));
        assertEquals(0, prefs().getInt("double_click", -1));
        assertEquals(2, prefs().getInt("back_pos", -1));
    }

    @Test
    public void togglesAndDoneSaveBroadcastAndPostTheNotification() {
        BAWSettingScreen screen = open();
        // Each switch starts off, so one click turns each on.
        for (int id : new int[]{R.id.vibratetoggle, R.id.landscapetoggle, R.id.portraittoggle, R.id.notificationtoggle}) {
            screen.findViewById(id).performClick();
        }
        screen.findViewById(R.id.img_done).performClick();
        assertTrue(prefs().getBoolean("isCheckedVibrate", false));
        assertTrue(prefs().getBoolean("isCheckedLandscape", false));
        assertTrue(prefs().getBoolean("isCheckedPortrait", false));
        assertTrue(prefs().getBoolean("isCheckedNotification", false));
        assertEquals("Setting", prefs().getString("which", null));
        // The last broadcast sent is the one checked, since done sends styling_navbar after
        // saving.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("styling_navbar", sent.getAction());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(screen.isFinishing());

        // A stored hide flag must be cleared once the notification option is turned off, as the
        // assertions below check.
        prefs().edit().putBoolean("hide", true).commit();
        BAWSettingScreen again = open();
        // The reopened screen restores the notification switch as on from the saved preferences.
        assertTrue(((RMSwitch) again.findViewById(R.id.notificationtoggle)).isChecked());
        again.findViewById(R.id.notificationtoggle).performClick();
        again.findViewById(R.id.img_done).performClick();
        assertFalse(prefs().getBoolean("isCheckedNotification", true));
        assertFalse(prefs().getBoolean("hide", true));
        // Turning the option off cancels the posted notification, leaving none.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void backAsksBeforeLeavingUnsavedChanges() {
        BAWSettingScreen unchanged = open();
        // With nothing changed, back finishes at once and no dialog is created.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        BAWSettingScreen cancelled = open();
        cancelled.findViewById(R.id.vibratetoggle).performClick();
        cancelled.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.txt_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        // Cancel finishes without saving, so the vibration key is still absent from the
        // preferences.
        assertFalse(prefs().contains("isCheckedVibrate"));

        BAWSettingScreen saved = open();
        saved.findViewById(R.id.vibratetoggle).performClick();
        saved.onBackPressed();
        // OK saves the pending change before finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertTrue(saved.isFinishing());
        assertTrue(prefs().getBoolean("isCheckedVibrate", false));
    }
}
