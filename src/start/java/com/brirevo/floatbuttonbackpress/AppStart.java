package com.brirevo.floatbuttonbackpress;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.brirevo.floatbuttonbackpress.Services.BAWFloatingAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric and no more. It launches the activity that
 * the manifest's MAIN/LAUNCHER intent names, enables and connects the accessibility service as the
 * system does when the user turns it on in the accessibility settings, and writes a PNG of the
 * home screen to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        BAWFloatingAccessibilityService service = connectService();
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launch.getComponent().getShortClassName() + " with " + service.getClass().getSimpleName() + " connected; home screen: " + png.getAbsolutePath());
    }

    /** Lists the service among the enabled accessibility services, as the system does once the user turns it on. */
    public static void enableService() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo resolveInfo = app.getPackageManager().queryIntentServices(
                new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0);
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.setField(info, "mResolveInfo", resolveInfo);
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    /** Enables the service, then creates and connects it as the system does. */
    public static BAWFloatingAccessibilityService connectService() {
        enableService();
        BAWFloatingAccessibilityService service = Robolectric.buildService(BAWFloatingAccessibilityService.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        return service;
    }
}
