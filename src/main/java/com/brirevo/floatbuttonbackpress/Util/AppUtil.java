/*
 * Static helpers for the app's floating button. They open the accessibility and overlay permission
 * screens and check whether those are granted. They also post or cancel the ongoing notification,
 * choosing its Show or Hide action from saved preferences, and turn bitmaps into Base64 strings or
 * a PNG file. Preferences under SHARED_PREF carry state between these helpers and the rest of the
 * app, such as the "hide" flag read here and the background path written by saveBackground.
 * notificationManager creates the channel first on API 26 and up, because the notification needs
 * it there. isClickable and ROTATE_IMAGE are static, so every caller in the process shares them.
 */
package com.brirevo.floatbuttonbackpress.Util;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;

import com.brirevo.floatbuttonbackpress.Activities.BAWHomeActivity;
import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Services.BAWFloatingAccessibilityService;
import com.brirevo.floatbuttonbackpress.SettingScreen.BAWRecieverNotification;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AppUtil {

    /**
     * Process-wide static LiveData holder that any class can post to or observe; the value stays
     * until it is replaced.
     */
    public static MutableLiveData<Integer> mutableLiveData = new MutableLiveData<>();

    /**
     * Used both for the channel in createNotificationChannel and for the builder in
     * notificationManager, so the two must stay equal or the notification has no registered
     * channel on API 26 and up.
     */
    public static String CHANNEL_ID = "077";
    /**
     * Mutable switch read by rotateImageView; while it is false, that method does nothing.
     */
    public static boolean ROTATE_IMAGE = true;
    /**
     * Name of the preferences file that notificationManager reads and saveBackground writes.
     */
    public final static String SHARED_PREF = "Shared Pref FloatingNavBar";
    /**
     * Gate for isClickable: true means the next call may pass.
     */
    private static boolean clicked = true;
    /**
     * Request code sent with the overlay settings screen; the calling activity gets it back in its
     * result callback.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 1234;


    public static String BACKGROUND_COLOR_NAME = "backgroundColorName";
    public static String ICON_COLOR_NAME = "iconColorName";


    /**
     * Tries the first action, then the standard accessibility settings action, and gives up with a
     * toast if no activity resolves either. The extras then name this app's service as
     * package/class under the settings fragment argument keys, both directly and inside a Bundle.
     */
    public static void accessibilityRedirect(Context context) {

        Intent intent = new Intent("com.samsung.accessibility.installed_service");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Toast.makeText(context, "Missing Accessibility Service", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        final String showArgs = context.getPackageName() + "/" + BAWFloatingAccessibilityService.class.getName();
        final Bundle bundle = new Bundle();
        bundle.putString(":settings:fragment_args_key", showArgs);

        intent.putExtra(":settings:fragment_args_key", showArgs);
        intent.putExtra(":settings:show_fragment_args", bundle);

        context.startActivity(intent);
    }


    /**
     * Before API 23 the overlay permission is granted at install, so there is nothing to check.
     */
    public static boolean canShowOverlays(Context context) {
        if (BAWPersonalizeUtils.IS_AT_LEAST_MARSHMALLOW) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The package URI
     * opens the overlay setting for this app.
     */
    public static void allowSystemAlertWindow(Context context) {

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+ context.getPackageName()));
        ((Activity) context).startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
    }


    /**
     * Returns true only if an entry in the enabled list matches both this app's package and the
     * given class name. FEEDBACK_ALL_MASK asks for services of every feedback type, so the
     * service's own feedback type does not matter.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, Class<? extends AccessibilityService> service) {

        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> runningServiceInfos = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo serviceInfo : runningServiceInfos) {
            ServiceInfo info = serviceInfo.getResolveInfo().serviceInfo;
            if (info.packageName.equals(context.getPackageName()) && info.name.equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the ongoing notification with id 777, then posts it when show is true or cancels that
     * same id when false; the builder is built either way.
     */
    public static void notificationManager(Context context, Boolean show) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);

        // Create the NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context);
        }

        // Both broadcasts go to BAWRecieverNotification. Distinct actions and request codes (1234
        // and 123) keep the two PendingIntents apart, and FLAG_UPDATE_CURRENT refreshes the extras
        // of an existing one.
        Intent set = new Intent("show_navbar");
        set.putExtra("show", "show");
        set.setClass(context, BAWRecieverNotification.class);
        PendingIntent showIntent = PendingIntent.getBroadcast(context, 1234, set, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent hide = new Intent("hide_navbar");
        hide.putExtra("hide", "hide");
        hide.setClass(context, BAWRecieverNotification.class);

        PendingIntent hideIntent = PendingIntent.getBroadcast(context, 123, hide, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);


        // setAutoCancel(false) keeps the notification posted after a tap on its content, which
        // opens BAWHomeActivity.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name)).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(bm).setContentIntent
                        (PendingIntent.getActivity(context, 0, new Intent(context, BAWHomeActivity.class), 0))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(false).setOngoing(true);

        builder.setContentText("Tap to more information or to stop the app");
        // The action that fits the saved state: Hide while the button shows, Show while hidden.
        if (sharedPreferences.getBoolean("hide", false)) {
            builder.addAction(0, "Show", showIntent);
        } else {
            builder.addAction(0, "Hide", hideIntent);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Both branches use id 777, so cancel removes exactly the notification posted here, and a
        // second notify replaces it instead of adding another.
        if (show) {
            notificationManager.notify(777, builder.build());
        } else {
            notificationManager.cancel(777);
        }
    }

    /**
     * Calling this again with the same CHANNEL_ID is allowed, so notificationManager can run it on
     * every call.
     */
    public static void createNotificationChannel(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library

            CharSequence name = context.getString(R.string.channel_name);
            String description = "Channel is for back btn anywhere notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Debounce shared by all callers through the static flag: the first call returns true and
     * closes the gate for 1000 ms. Example: calls at 0, 500 and 1100 ms return true, false, true.
     * new Handler() binds to the calling thread's Looper, so callers must be on a Looper thread
     * such as the main thread.
     */
    public static boolean isClickable() {
        if (clicked) {
            clicked = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clicked = true;
                }
            }, 1000);
            return true;
        } else {
            return false;
        }


    }


    /**
     * Turns the view from 0 to -180 degrees, counterclockwise about its centre, over 1000 ms while
     * slowing down. Fill-after keeps it at -180, and each call starts again from 0.
     */
    public static void rotateImageView(ImageView rotateAnimationImageView){
        if (ROTATE_IMAGE){
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setFillAfter(true);
            animationSet.setFillEnabled(true);
            final RotateAnimation animRotate = new RotateAnimation(0.0f, -180.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            animRotate.setDuration(1000);
            animRotate.setFillAfter(true);
            animationSet.addAnimation(animRotate);
            rotateAnimationImageView.startAnimation(animationSet);
        }

    }


    /**
     * Base64.DEFAULT also accepts the line breaks encodeTobase64 produces.
     * Malformed Base64 throws, and bytes that are not an image make BitmapFactory return null.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Writes the button's background picture as a PNG in the files dir, and points "imageEncoded"
     * at it with "is_gradient" true, which is where the service draws a picture from.
     */
    public static void saveBackground(Context context, Bitmap bitmap) {
        // The file name is fixed, so each save overwrites the previous background. PNG is
        // lossless, so the quality of 100 has no effect.
        File file = new File(context.getFilesDir(), "navbar_background.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the path is in the preferences by the time this method
        // returns.
        context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit()
                .putString("imageEncoded", file.getAbsolutePath()).putBoolean("is_gradient", true).commit();
    }

    //encode base64
    public static String encodeTobase64(Bitmap image) {
        // PNG ignores the quality value of 98; decodeBase64 turns the resulting string back into a
        // bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 98, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Values are rounded to the nearest pixel, but a positive size never collapses to 0. Example:
     * at density 2.0, 10 dp gives 20.0 + 0.5, which becomes 20. 0.2 dp gives 0.4, which rounds to
     * 0 and is then raised to 1.
     */
    public static int dpToPx(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Adding 0.5 before the cast rounds positive values. Negative values are cut toward zero,
        // so -1.2 px becomes 0 and is not raised to 1.
        int pixels = (int) (px + 0.5);
        if (pixels == 0 && px > 0) {
            pixels = 1;
        }
        return pixels;
    }


}
