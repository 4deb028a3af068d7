/*
 * Drives the floating button service through broadcasts, touches and notification actions, and
 * checks the window manager's overlay, the global actions performed and the activities started.
 * Each test first writes preferences, then connects the service with its button shown, so the
 * button is built from those values. Touches are MotionEvents sent straight to the button view.
 * Time-dependent steps advance the looper's clock and, where the service measures the real clock,
 * also sleep. The last test follows a camera tap through BAWOpenCameraSave to the media scan
 * broadcast.
 */
package com.brirevo.floatbuttonbackpress.Services;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brirevo.floatbuttonbackpress.Activities.BAWHomeActivity;
import com.brirevo.floatbuttonbackpress.Activities.BAWOpenCameraSave;
import com.brirevo.floatbuttonbackpress.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.util.Arrays;

import static com.brirevo.floatbuttonbackpress.TestHost.broadcast;
import static com.brirevo.floatbuttonbackpress.TestHost.button;
import static com.brirevo.floatbuttonbackpress.TestHost.idleFor;
import static com.brirevo.floatbuttonbackpress.TestHost.overlays;
import static com.brirevo.floatbuttonbackpress.TestHost.prefs;
import static com.brirevo.floatbuttonbackpress.TestHost.serviceWithButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BAWFloatingAccessibilityServiceTest {

    /**
     * The application context that receives the activities the service starts and records the
     * broadcasts that are sent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both the current uptime, and a meta state of 0 means no modifier
        // keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // Both events share one uptime with no delay between them, so the press is as short as it
        // can be.
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    @Test
    public void buttonIsShownStyledRestyledRebuiltAndRemoved() {
        // The size, opacity and corner values must be stored before the button is built, since the
        // first layout reads them.
        prefs().edit().putInt("init_size_progress", 30).putInt("init_progress_opacity_seek", 60).putInt("corner_value", 25).commit();
        BAWFloatingAccessibilityService service = serviceWithButton();
        assertEquals(1, overlays(service).size());
        ViewGroup button = button(service);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The width is the display width divided by 5.5 plus the size value. For example, a
        // 320-pixel display gives (int)(58.18 + 30) = 88.
        assertEquals((int) (width / 5.5 + 30), params.width);
        // An opacity of 60 becomes a window alpha of 0.6.
        assertEquals(0.6f, params.alpha, 0.001f);
        assertEquals(25f, BAWFloatingAccessibilityService.cardView.getRadius(), 0.001f);

        prefs().edit().putInt("init_size_progress", 70).putInt("corner_value", 5).commit();
        // A "Setting" broadcast restyles the existing view in place, so the same object keeps the
        // overlay slot with its new width and radius.
        broadcast("Setting");
        assertSame(button, button(service));
        assertEquals((int) (width / 5.5 + 70), ((WindowManager.LayoutParams) button.getLayoutParams()).width);
        assertEquals(5f, BAWFloatingAccessibilityService.cardView.getRadius(), 0.001f);

        broadcast("Main");
        // A "Main" broadcast followed by a "Theme" broadcast replaces the view, yet only one
        // overlay remains, so the old one was taken off first.
        broadcast("Theme");
        assertEquals(1, overlays(service).size());
        assertNotSame(button, button(service));

        prefs().edit().putBoolean("isCheckedMain", false).commit();
        broadcast("Main");
        assertEquals(0, overlays(service).size());
        // A second "Main" with the button already gone leaves zero overlays and does not throw.
        broadcast("Main");
        assertEquals(0, overlays(service).size());
    }

    @Test
    public void tapDoubleTapAndLongPressRunTheirActions() throws InterruptedException {
        prefs().edit().putInt("double_click", 8).putInt("back_pos", 11).putBoolean("isCheckedVibrate", true).commit();
        BAWFloatingAccessibilityService service = serviceWithButton();
        View button = button(service);

        tap(button);
        // The looper moves 200 ms so that any delayed single-tap action has run before the check.
        // The test also shows that a tap sets is_rate and vibrates for 200 ms when vibration is
        // on.
        idleFor(200);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertTrue(prefs().getBoolean("is_rate", false));
        assertEquals(200, shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        tap(button);
        tap(button);
        // With these settings a double tap opens the dialer. The new task flag is needed because
        // the activity is started from a service rather than an activity.
        idleFor(200);
        Intent dialer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertTrue((dialer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Clearing is_rate first shows that the long press sets it again by itself.
        prefs().edit().putBoolean("is_rate", false).commit();
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // This moves only the looper's clock, so it alone does not lengthen the press by the
        // service's measure.
        idleFor(1000);
        // The service times a press with the wall clock: past 200 ms it is no tap.
        Thread.sleep(250);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        idleFor(200);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(service).getGlobalActionsPerformed());
        assertTrue(prefs().getBoolean("is_rate", false));

        // Three quick taps count as a double tap, and the next tap is a tap again.
        tap(button);
        tap(button);
        tap(button);
        idleFor(200);
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        tap(button);
        idleFor(200);
        // The actions so far are back from the first tap, home from the long press and back from
        // this last tap; the double taps added none.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void dragMovesTheButtonAndPortraitSnapSlidesItToTheNearerEdge() throws InterruptedException {
        // Portrait snap must be on before the button is shown for the release to slide it.
        prefs().edit().putBoolean("isCheckedPortrait", true).commit();
        BAWFloatingAccessibilityService service = serviceWithButton();
        View button = button(service);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        int[] location = new int[2];
        button.getLocationOnScreen(location);

        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 100, 60);
        // The button moves by the finger's travel, 100 - 10 = 90 and 60 - 10 = 50, added to where
        // it sat on screen.
        assertEquals(location[0] + 90, params.x);
        assertEquals(location[1] + 50, params.y);

        touch(button, MotionEvent.ACTION_UP, 100, 60);
        // The slide runs in real time, so the loop sleeps 20 ms and idles up to 100 times (about
        // two seconds), stopping once x reaches the left edge at 0.
        for (int i = 0; i < 100 && params.x != 0; i++) {
            Thread.sleep(20);
            shadowMainLooper().idle();
        }
        assertEquals(0, params.x);
        // Snapping changes only x; y keeps the drag's result.
        assertEquals(location[1] + 50, params.y);
    }

    @Test
    public void notificationHidesAndShowsTheButtonAndOpensTheHomeScreen() throws Exception {
        prefs().edit().putBoolean("isCheckedNotification", true).commit();
        BAWFloatingAccessibilityService service = serviceWithButton();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification under id 777, and action 0 toggles the button.
        Notification notification = shadowOf(manager).getNotification(777);
        assertEquals("Hide", notification.actions[0].title.toString());

        // Sending the action's PendingIntent hides the button and reposts the notification with
        // "Show", so the same slot now reads the other way.
        notification.actions[0].actionIntent.send();
        shadowMainLooper().idle();
        assertEquals(View.GONE, button(service).getVisibility());
        notification = shadowOf(manager).getNotification(777);
        assertEquals("Show", notification.actions[0].title.toString());

        notification.actions[0].actionIntent.send();
        shadowMainLooper().idle();
        assertEquals(View.VISIBLE, button(service).getVisibility());
        assertEquals("Hide", shadowOf(manager).getNotification(777).actions[0].title.toString());

        // Hide acts only while the notification option is on.
        prefs().edit().putBoolean("isCheckedNotification", false).commit();
        // The reposted notification is fetched again so that the current "Hide" action is the one
        // sent.
        shadowOf(manager).getNotification(777).actions[0].actionIntent.send();
        shadowMainLooper().idle();
        assertEquals(View.VISIBLE, button(service).getVisibility());

        // notification is still the "Show" version fetched earlier, and its content intent opens
        // the home screen.
        assertEquals(BAWHomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cameraActionCapturesIntoDcimCameraThroughTheFileProvider() throws Exception {
        // As on a device, DCIM lies under the external storage that the provider's external-path names.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Setting external storage to DCIM's parent keeps the capture file inside the directory
        // that the file provider exposes.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        File camera = new File(dcim, "Camera");
        camera.mkdirs();
        // A single_click of 2 makes a tap start the camera screen, as the next assertion confirms.
        prefs().edit().putInt("single_click", 2).commit();
        BAWFloatingAccessibilityService service = serviceWithButton();
        tap(button(service));
        idleFor(200);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(BAWOpenCameraSave.class.getName(), start.getComponent().getClassName());

        // The camera screen is built from the exact intent the service started, so it receives the
        // same extras.
        ActivityController<BAWOpenCameraSave> controller = Robolectric.buildActivity(BAWOpenCameraSave.class, start).setup();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The capture target is a content URI under the app's own provider authority, not a raw
        // file path.
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        File[] files = camera.listFiles();
        // Exactly one file is created in DCIM/Camera before the camera returns.
        assertEquals(1, files.length);

        // Recreated while the camera is open, as on a rotation, it waits for that same capture.
        BAWOpenCameraSave activity = controller.recreate().get();
        // Still one file after recreation, so the recreated screen did not create a second target.
        assertEquals(1, camera.listFiles().length);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan names the first file as a file URI, which shows the recreated screen kept its
        // path.
        assertEquals(Uri.fromFile(files[0]), scan.getData());
        assertTrue(activity.isFinishing());
    }
}
