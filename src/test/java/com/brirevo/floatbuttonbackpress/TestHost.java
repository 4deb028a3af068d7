package com.brirevo.floatbuttonbackpress;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.brirevo.floatbuttonbackpress.Services.BAWFloatingAccessibilityService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** What the tests share: the app's preferences, and the floating button as the window manager holds it. */
public class TestHost {

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
    }

    /** The windows that the service added; the window manager lists the screens' windows too. */
    public static List<View> overlays(BAWFloatingAccessibilityService service) {
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.getContext() == service) {
                views.add(view);
            }
        }
        return views;
    }

    /** Sends "styling_navbar" as a screen does, after writing "which". */
    public static void broadcast(String which) {
        prefs().edit().putString("which", which).commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("styling_navbar"));
        shadowMainLooper().idle();
    }

    /** Connects the service and turns the button on, as the home screen does. */
    public static BAWFloatingAccessibilityService serviceWithButton() {
        BAWFloatingAccessibilityService service = AppStart.connectService();
        prefs().edit().putBoolean("isCheckedMain", true).commit();
        broadcast("Main");
        return service;
    }

    public static ViewGroup button(BAWFloatingAccessibilityService service) {
        List<View> views = overlays(service);
        return (ViewGroup) views.get(views.size() - 1);
    }

    public static CardView card(ViewGroup button) {
        return (CardView) button.getChildAt(0);
    }

    public static ImageView background(ViewGroup button) {
        return (ImageView) card(button).getChildAt(0);
    }

    public static ImageView icon(ViewGroup button) {
        return (ImageView) button.getChildAt(1);
    }

    public static void idleFor(long millis) {
        shadowMainLooper().idleFor(java.time.Duration.ofMillis(millis));
    }
}
