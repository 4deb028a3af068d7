/*
 * Robolectric tests of the home screen: the on/off toggle with and without the accessibility
 * service, the settings and theme buttons that open only while the button is on, the drawer's
 * rate, share and privacy entries, and when the rate prompt shows again. AppStart connects or just
 * enables the service; prefs() is the preference store the tests read and seed. Results are read
 * back from the recorded broadcasts, started intents, dialogs, toasts and notifications.
 */
package com.brirevo.floatbuttonbackpress.Activities;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirevo.floatbuttonbackpress.AppStart;
import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Services.BAWFloatingAccessibilityService;
import com.brirevo.floatbuttonbackpress.SettingScreen.BAWSettingScreen;
import com.brirevo.floatbuttonbackpress.Util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brirevo.floatbuttonbackpress.TestHost.idleFor;
import static com.brirevo.floatbuttonbackpress.TestHost.overlays;
import static com.brirevo.floatbuttonbackpress.TestHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BAWHomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the most recent recorded broadcast; with none recorded, get(-1) throws.
     */
    private static Intent lastBroadcast(Application app) {
        return shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
    }

    @Test
    public void toggleTurnsTheButtonOnAndOffWhileTheServiceIsEnabled() {
        // The service is connected before the activity is built, so setup already finds it
        // enabled.
        BAWFloatingAccessibilityService service = AppStart.connectService();
        BAWHomeActivity home = Robolectric.buildActivity(BAWHomeActivity.class).setup().get();
        TextView toggle = home.findViewById(R.id.mainsettingtoggle);
        // With "isCheckedMain" unset, the toggle starts off.
        assertEquals("Turn On", toggle.getText().toString());

        toggle.performClick();
        // Runs work the click posted to the main looper before the checks.
        shadowMainLooper().idle();
        assertTrue(prefs().getBoolean("isCheckedMain", false));
        assertEquals("Turn Off", toggle.getText().toString());
        assertEquals("styling_navbar", lastBroadcast(app).getAction());
        // Turning on adds exactly one overlay window to the service.
        assertEquals(1, overlays(service).size());

        // A posted notification lets the test prove that turning off removes it and clears its
        // flag.
        prefs().edit().putBoolean("isCheckedNotification", true).commit();
        AppUtil.notificationManager(home, true);
        toggle.performClick();
        shadowMainLooper().idle();
        assertFalse(prefs().getBoolean("isCheckedMain", true));
        assertFalse(prefs().getBoolean("isCheckedNotification", true));
        assertEquals("Turn On", toggle.getText().toString());
        assertEquals(0, overlays(service).size());
        // Zero posted notifications after turning off.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void toggleWithoutTheServiceOpensAccessibilitySettingsThenTheHint() {
        // Registers an activity for the accessibility settings intent so the launch resolves under
        // Robolectric.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "AccessibilitySettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), settings);
        ActivityController<BAWHomeActivity> controller = Robolectric.buildActivity(BAWHomeActivity.class).setup();
        BAWHomeActivity home = controller.get();

        home.findViewById(R.id.mainsettingtoggle).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, opened.getAction());
        // The extra names the service's component as package/class.
        assertEquals(app.getPackageName() + "/" + BAWFloatingAccessibilityService.class.getName(), opened.getStringExtra(":settings:fragment_args_key"));
        // Opening settings alone does not turn the button on.
        assertFalse(prefs().getBoolean("isCheckedMain", false));

        // The hint starts after a delay, so the clock is moved on 500 ms before looking for it.
        idleFor(500);
        Intent hint = shadowOf(home).getNextStartedActivity();
        OverlayPermissionActivity overlay = Robolectric.buildActivity(OverlayPermissionActivity.class, hint).setup().get();
        // The hint's only content view is the TextView it set, child 0 of android.R.id.content.
        TextView title = (TextView) ((android.view.ViewGroup) overlay.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Find and allow accessibility service.", title.getText().toString());
        title.performClick();
        assertTrue(overlay.isFinishing());

        // Enabling the service and cycling pause/resume stands in for the user returning from
        // settings; the resume check turns the button on.
        AppStart.enableService();
        controller.pause().resume();
        assertTrue(prefs().getBoolean("isCheckedMain", false));
        assertEquals("Turn Off", ((TextView) home.findViewById(R.id.mainsettingtoggle)).getText().toString());
    }

    @Test
    public void settingsAndThemeOpenOnlyWhileTheButtonIsOn() {
        // Fresh preferences leave the button off.
        BAWHomeActivity home = Robolectric.buildActivity(BAWHomeActivity.class).setup().get();
        home.findViewById(R.id.setting_screen).performClick();
        assertEquals("Please turn on the service", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Runs the delayed work left by each click before the next one.
        idleFor(1000);

        prefs().edit().putBoolean("isCheckedMain", true).commit();
        home.findViewById(R.id.setting_screen).performClick();
        assertEquals(BAWSettingScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        idleFor(1000);
        home.findViewById(R.id.theme_screen).performClick();
        assertEquals(BAWThemeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        idleFor(1000);
    }

    @Test
    public void drawerRatesSharesAndOpensThePrivacyPolicy() {
        BAWHomeActivity home = Robolectric.buildActivity(BAWHomeActivity.class).setup().get();
        // Never closes the dialog; a second rate_lay tap then opens a new one to test Rate now.
        home.findViewById(R.id.rate_lay).performClick();
        Dialog never = ShadowDialog.getLatestDialog();
        never.findViewById(R.id.never).performClick();
        assertFalse(never.isShowing());
        home.findViewById(R.id.rate_lay).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate_now).performClick();
        // Rate now starts a view intent on the store's details page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getData().toString());
        assertFalse(rate.isShowing());

        home.findViewById(R.id.share_lay).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends in the store details path for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        home.findViewById(R.id.privacy_lay).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        BAWPrivacyPolicy policy = Robolectric.buildActivity(BAWPrivacyPolicy.class, privacy).setup().get();
        // The policy screen loads the bundled asset page into its WebView.
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf((WebView) policy.findViewById(R.id.privacypolicyweb)).getLastLoadedUrl());

        // With no store app to open the link, Rate now closes the dialog and says so.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.rate_lay).performClick();
        Dialog noStore = ShadowDialog.getLatestDialog();
        noStore.findViewById(R.id.rate_now).performClick();
        assertFalse(noStore.isShowing());
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }

    /** The rater times itself with the wall clock, so a day passes by moving its record back. */
    private void aDayPasses() {
        // Subtracting 86,400,000 ms plus 1,000 ms puts the last showing strictly more than 24
        // hours back.
        SharedPreferences rater = app.getSharedPreferences("app_rater", 0);
        rater.edit().putLong("launch_date_time", rater.getLong("launch_date_time", 0) - 86400000L - 1000).commit();
    }

    @Test
    public void ratePromptShowsAfterUseAndNeverStopsIt() {
        // A set "is_rate" makes the home screen show the prompt on setup, and the check below
        // shows it is cleared once shown.
        prefs().edit().putBoolean("is_rate", true).commit();
        ActivityController<BAWHomeActivity> controller = Robolectric.buildActivity(BAWHomeActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(prefs().getBoolean("is_rate", true));
        // Remind me only closes, so timing alone decides the next showing.
        prompt.findViewById(R.id.remindme).performClick();
        assertFalse(prompt.isShowing());

        // Within a day it does not show again; a day after it showed, it does.
        prefs().edit().putBoolean("is_rate", true).commit();
        controller.pause().resume();
        // The latest dialog is still the first one, so nothing new showed within the day.
        assertEquals(prompt, ShadowDialog.getLatestDialog());
        aDayPasses();
        prefs().edit().putBoolean("is_rate", true).commit();
        controller.pause().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        // After the day passes a new dialog is built and showing.
        assertTrue(again != prompt && again.isShowing());

        again.findViewById(R.id.never).performClick();
        aDayPasses();
        prefs().edit().putBoolean("is_rate", true).commit();
        controller.pause().resume();
        // After Never, even a day later and with "is_rate" set, no new dialog appears.
        assertEquals(again, ShadowDialog.getLatestDialog());
    }
}
