/*
 * Shows a floating button as an accessibility overlay window and turns taps, double taps and long
 * presses on it into global actions or activity launches. onServiceConnected reads the display
 * size, opens the preferences file and registers the styling_navbar receiver. Each broadcast reads
 * the preferences and then does one of three things: it rebuilds the button through mainView,
 * restyles the button in place, or removes its window. mainView builds the view tree, adds it to
 * the WindowManager and attaches one touch listener that feeds a GestureDetector, drags the
 * window, counts taps for a delayed single or double tap dispatch, and slides the button to a
 * screen edge after a drag. The receiver, the touch code and the animation threads share the view
 * fields, the WindowManager and the preferences, so a restyle only works after mainView has built
 * the views at least once.
 */
package com.brirevo.floatbuttonbackpress.Services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.brirevo.floatbuttonbackpress.Activities.BAWOpenCameraSave;
import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BAWFloatingAccessibilityService extends AccessibilityService {

    /**
     * Name of the preferences file that holds every style and action setting. onServiceConnected
     * opens it and the receiver reopens it on each broadcast.
     */
    private static final String SHARED_PREF = "Shared Pref FloatingNavBar";
    /**
     * Set in onServiceConnected. mainView and the touch handlers read it without a null check, so
     * neither may run before the service is connected.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Only imgOverLayButton is assigned: it is the icon drawn over the background card, created in
     * mainView and re-tinted by the receiver.
     */
    ImageView imgOverLayButton, imgOverLayButton2, imgOverLayButton3;

    /**
     * Created in mainView, so it is bound to the looper of the thread that calls mainView. The
     * edge-snap threads post each position step to it, so window updates run on that thread and
     * not on the worker thread.
     */
    Handler mHandler;
    /**
     * Fallback tint for the icon when the colornavbarcolorpicker_btn preference is absent.
     * onServiceConnected assigns the same value again.
     */
    int mColor = 0xFFFFE134;
    /**
     * Receives every touch event before the manual tap and drag logic; only its long-press
     * callback triggers an action.
     */
    GestureDetector myDetector;
    /**
     * Every addView, updateViewLayout and removeView on the overlay goes through this instance.
     * The receiver fetches it again before it rebuilds the button.
     */
    WindowManager wm;
    RelativeLayout movablerel;

    View testItem;
    FrameLayout.LayoutParams params_fl;

    ImageView bg_imageview;
    /**
     * Root view of the overlay window. A non-null getWindowToken() is the test, used both here and
     * in the receiver, for whether the window is currently attached.
     */
    FrameLayout main_fl;
    CardView main_cl;
    FrameLayout mfraFrameLayout;
    private LinearLayout buttonBack, imgClose;
    private ViewGroup.LayoutParams buttonViewParam, imgTopViewParam;
    private View topLeftView;

    /**
     * A press released within this many milliseconds, and that stayed inside MAX_CLICK_DISTANCE,
     * counts as a tap.
     */
    private static final int MAX_CLICK_DURATION = 200;
    private static final int MAX_LONG_CLICK_DURATION = 3000;
    /**
     * Measured in dp, because distance() converts pixels to dp. At density 3, a 30 px drift is 10
     * dp and still counts as a tap; a 60 px drift is 20 dp and does not.
     */
    private static final int MAX_CLICK_DISTANCE = 15;
    /**
     * Read from resources each time mainView runs. They set where the snap animation stops: half
     * of the span picks the side, and the full span limits the right edge.
     */
    private int mWidth, mHeight;
    /**
     * Measured once in onServiceConnected. width sets the button size in mainView and in the
     * receiver. For example, 1080 / 5.5 = 196.36, plus the default 50 gives 246.36, which is cast
     * to 246 px.
     */
    int width, height;
    /**
     * Keeps setServiceInfo from running twice for one connection. onInterrupt clears it.
     */
    private boolean isInit = false;

    private GradientDrawable gradientDrawable;

    String[] imagepath;

    AssetManager assetManager;

    /**
     * Captured at ACTION_DOWN; on release, the elapsed time decides whether the press was a tap.
     */
    private long pressStartTime;
    /**
     * Pointer position relative to the view at ACTION_DOWN. Later MOVE events are measured against
     * it for the click-distance test.
     */
    private float pressedX;
    private float pressedY;
    private boolean stayedWithinClickDistance;
    // to change background colors
    int mBgColor;
    int colorOne, colortwo, colorthree;

    /**
     * Becomes true on the first MOVE that actually repositions the window. It is reset only on
     * ACTION_DOWN, and on release it decides whether the edge snap runs.
     */
    private boolean moving;
    /**
     * On-screen position of the window at ACTION_DOWN, used to ignore MOVE events that would not
     * shift it.
     */
    private int originalXPos;
    private int originalYPos;

    /**
     * Offset from the finger's raw position to the window origin, so the window keeps the point
     * where it was grabbed. For example, a window at (0, 960) touched at raw (40, 1000) gives dX =
     * -40 and dY = -40; when the finger moves to (140, 1100) the window goes to (100, 1060).
     */
    private float dX;
    private float dY;
    private int LAYOUT_FLAG;

    Vibrator vibrator;

    private int leftYValue = 0;
    private int rightYValue = 0;
    private boolean closing = false;

    private boolean accessClick = true;

    /**
     * Press start and release times in tenths of a second, and their difference. For example, prev
     * 12345 and current 12352 give dif 7, about 0.7 s.
     */
    int prev = 0;
    int current = 0;
    int dif = 0;
    /**
     * Tap counter shared between the release handler and the delayed runnables it posts. Whichever
     * runnable acts sets it back to 0.
     */
    private int clicked = 0;
    private RippleDrawable rippleDrawable;

    Boolean isMoving = false;

    int shapetype;

    /**
     * Static, so it is reachable from other classes without an instance. Each mainView run
     * replaces it with a new card.
     */
    public static CardView cardView;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        // Full display metrics, taken once. width and height are not refreshed on rotation.
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        sharedPreferences = getSharedPreferences(SHARED_PREF, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        IntentFilter intentFilter = new IntentFilter();

        // Action the receiver listens for; a broadcast must carry exactly this string to restyle,
        // rebuild or remove the button.
        intentFilter.addAction("styling_navbar");

        // From Android 13, a receiver registered at runtime can declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app and the system. Older
        // releases use the two-argument overload, which has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(styling_navbar, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(styling_navbar, intentFilter);
        }

        // Fixed defaults for the card background and the icon tint, used when the matching
        // preferences are unset.
        mBgColor = 0xFF845A42;
        mColor = 0xFFFFE134;      // color of button item

        Log.e("onServiceConnected", "onServiceConnected: " + sharedPreferences.getBoolean("isCheckedMain", false));

        // The check comes after the receiver registration, so only the service-info setup is
        // guarded.
        if (isInit) {
            return;
        }

        // Subscribes only to notification state changes, with at most one event per type every 100
        // ms. onAccessibilityEvent ignores whatever arrives, because the service exists for the
        // overlay and for performGlobalAction.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        info.notificationTimeout = 100;
        setServiceInfo(info);
        isInit = true;
    }

    /**
     * Builds the overlay: a card with a background image or color, an icon on top, and a touch
     * listener for taps, drags and edge snapping. It replaces the window that is on screen.
     */
    private void mainView() {
        Log.e("mainView", "mainView:----- ");
        // Lists the bundled navbar_images assets into imagepath; the rest of mainView does not
        // read that list.
        setupassets();

        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        mWidth = getResources().getDisplayMetrics().widthPixels;
        mHeight = getResources().getDisplayMetrics().heightPixels;

        // No-argument constructor binds to the current thread's looper. mainView is reached from
        // the receiver's onReceive, which runs on the main thread.
        mHandler = new Handler();

        // Removes the previous window before a rebuild so that two buttons never stay on screen at
        // once; a detached view is skipped because removeView would reject it.
        if (main_fl != null && main_fl.getWindowToken() != null) {
            wm.removeView(main_fl);
        }
        main_fl = new FrameLayout(this);
        cardView = new CardView(getBaseContext());
        LinearLayout.LayoutParams cardLayoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        cardView.setLayoutParams(cardLayoutParams);
        // Corner radius in pixels, defaulting to 40. The receiver applies the same key when it
        // restyles.
        cardView.setRadius(sharedPreferences.getInt("corner_value", 40));
        cardView.setUseCompatPadding(false);
        cardView.setCardElevation(0);
        // Starts transparent so that in gradient mode only bg_imageview shows. The plain-colour
        // branch below then paints the card itself.
        cardView.setCardBackgroundColor(Color.parseColor("#00000000"));
        cardView.setPreventCornerOverlap(false);
        main_fl.addView(cardView);

        bg_imageview = new ImageView(this);
        bg_imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bg_imageview.setAdjustViewBounds(true);
        // With adjustViewBounds set, this caps the image height at the _80sdp dimension while the
        // card scales it with CENTER_CROP.
        bg_imageview.setMaxHeight(getResources().getDimensionPixelSize(R.dimen._80sdp));

        // Gradient mode: imageEncoded holds a file path to a picture; if no path is stored,
        // icon_background holds a drawable resource id.
        if (sharedPreferences.getBoolean("is_gradient", false)) {
            try {
                if (sharedPreferences.getString("imageEncoded", null) != null) {
                    bg_imageview.setBackgroundColor(Color.parseColor("#00000000"));
                    // The picture is decoded from the file on every rebuild. A missing file throws
                    // FileNotFoundException, which is an IOException, so it is caught and the card
                    // is left without a picture.
                    FileInputStream in = new FileInputStream(new File(sharedPreferences.getString("imageEncoded", null)));
                    bg_imageview.setImageBitmap(BitmapFactory.decodeStream(in));
                    in.close();
                } else {
                    bg_imageview.setBackgroundColor(Color.parseColor("#00000000"));
                    bg_imageview.setBackground(getApplicationContext().getDrawable(sharedPreferences.getInt("icon_background", R.drawable.bg_grident_color)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Plain-colour mode clears any picture and colours the card from
            // colornavbarcolorpicker_nav_bg.
            bg_imageview.setImageBitmap(null);
            cardView.setCardBackgroundColor(sharedPreferences.getInt("colornavbarcolorpicker_nav_bg", mBgColor));
        }
        Log.e("check_main", "mainView=----1: ");
        int buttonSize = getResources().getDimensionPixelSize(R.dimen._80sdp);
        // addView replaces these layout params with the WindowManager.LayoutParams passed to it,
        // which is why the later cast of main_fl.getLayoutParams() to WindowManager.LayoutParams
        // succeeds.
        params_fl = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        main_fl.setLayoutParams(params_fl);

        int padding = getResources().getDimensionPixelSize(R.dimen._20sdp);

        imgOverLayButton = new ImageView(this);
        imgOverLayButton.setPadding(padding, padding, padding, padding);
        // A gallery image is tinted with MULTIPLY, so its own colours are darkened by the tint. A
        // resource icon is tinted with setColorFilter's default mode instead.
        if (sharedPreferences.getBoolean("is_image_gallery", false)) {
            imgOverLayButton.setImageURI(Uri.parse(sharedPreferences.getString("image_uri", null)));
            imgOverLayButton.getDrawable().setColorFilter(sharedPreferences.getInt("colornavbarcolorpicker_btn", mColor), PorterDuff.Mode.MULTIPLY);
        } else {
            imgOverLayButton.setImageResource(sharedPreferences.getInt("icon_back", R.drawable.ic_back_17));
            imgOverLayButton.setColorFilter(sharedPreferences.getInt("colornavbarcolorpicker_btn", mColor));

        }

        // Children of a FrameLayout are drawn in the order they are added, so the card and its
        // background come first and the icon is drawn on top.
        cardView.addView(bg_imageview);
        main_fl.addView(imgOverLayButton);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        }

        Log.e("TTES_MAIN_VIEW", "mainView: ");
        // The 100 x 100 size lasts only until the sized update below. FLAG_NOT_FOCUSABLE leaves
        // key input and the back key with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                100, 100,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // TOP | START makes x and y offsets from the top-left corner, which the drag and snap code
        // assume.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        // The button starts on the left edge at half the display height; on a 1920 px tall display
        // y is 960.
        params.y = (wm.getDefaultDisplay().getHeight()) / 2;
        wm.addView(main_fl, params);

        Log.e("check_main", "mainView=----222: ");
        // Size is one fifth and a half of the screen width plus the stored progress value, in
        // pixels. Width and height use the same formula, so the button is square.
        int size = (int) (width / 5.5 + sharedPreferences.getInt("init_size_progress", 50));
        int heightSize = (int) (width / 5.5 + sharedPreferences.getInt("init_size_progress", 50));
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) main_fl.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = heightSize;
        // Opacity is stored as a percentage; for example, 75 becomes 0.75f window alpha.
        layoutParams.alpha = sharedPreferences.getInt("init_progress_opacity_seek", 100) / 100f;
        wm.updateViewLayout(main_fl, layoutParams);

        // A rebuilt button always starts visible; the receiver reads this flag when it decides
        // between VISIBLE and GONE.
        sharedPreferences.edit().putBoolean("hide", false).apply();

        // AppUtil.notificationManager is called only when the user has enabled the notification
        // option.
        if (sharedPreferences.getBoolean("isCheckedNotification", false)) {
            AppUtil.notificationManager(this, true);
        }

        main_fl.setClickable(true);
        main_fl.setLongClickable(true);

        // A new detector is created on each rebuild, so the listener below always feeds the one
        // created with it.
        myDetector = new GestureDetector(this, new GestureListener());

        main_fl.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                // Fed first and unconditionally, so its long-press timer starts at DOWN. Its
                // return value is ignored; the code below always consumes the event.
                myDetector.onTouchEvent(event);

                if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
                    pressStartTime = System.currentTimeMillis();
                    pressedX = event.getX();
                    pressedY = event.getY();
                    stayedWithinClickDistance = true;
                    prev = (int) (System.currentTimeMillis() / 100);
                    accessClick = true;
                    // Marks the view selected for the duration of the press; the MOVE branch
                    // clears the selection, because there the action is never DOWN.
                    main_fl.setSelected(event.getAction() == MotionEvent.ACTION_DOWN);
                    // This sets the view's alpha, not the window alpha from the preferences, so a
                    // translucent window stays translucent.
                    main_fl.setAlpha(1f);
                    float x = event.getRawX();
                    float y = event.getRawY();
                    moving = false;

                    int[] location = new int[2];
                    // The on-screen location at DOWN becomes the drag reference; combined with the
                    // raw finger position it gives dX and dY.
                    main_fl.getLocationOnScreen(location);

                    originalXPos = location[0];
                    originalYPos = location[1];

                    dX = originalXPos - x;
                    dY = originalYPos - y;
                } else if ((event.getAction() == MotionEvent.ACTION_MOVE)) {

                    // Once the finger leaves the click radius the press can no longer become a
                    // tap, even if it comes back.
                    if (stayedWithinClickDistance && distance(pressedX, pressedY, event.getX(), event.getY()) > MAX_CLICK_DISTANCE) {
                        stayedWithinClickDistance = false;
                    }
                    accessClick = false;
                    v.setSelected((event.getAction() == MotionEvent.ACTION_DOWN));
                    WindowManager.LayoutParams layoutParams_mainIcon = (WindowManager.LayoutParams) main_fl.getLayoutParams();
                    if (main_fl.getVisibility() == View.VISIBLE) {
                        // loc is never filled, so it stays {0, 0} and the window receives newX and
                        // newY unchanged.
                        int[] loc = new int[2];
                        float x = event.getRawX();
                        float y = event.getRawY();
                        int newX = (int) (x + dX);
                        int newY = (int) (y + dY);

                        // Before a drag has started, MOVE events that would not shift the window
                        // by a full pixel are dropped. Once moving is true, every MOVE repositions
                        // the window.
                        if ((Math.abs(newX - originalXPos) < 1) && (Math.abs(newY - originalYPos) < 1) && !moving) {
                            return false;
                        }
                        layoutParams_mainIcon.x = newX - loc[0];
                        layoutParams_mainIcon.y = newY - loc[1];

                        wm.updateViewLayout(main_fl, layoutParams_mainIcon);

                        moving = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    // Only short presses that stayed inside the click radius count as taps. A long
                    // press or a drag falls through with clicked unchanged.
                    long pressDuration = System.currentTimeMillis() - pressStartTime;
                    if (pressDuration < MAX_CLICK_DURATION && stayedWithinClickDistance) {

                        clicked++;
                        // Wait briefly so a second tap can be counted as a double tap
                        Handler handler = new Handler();
                        // Every tap posts its own check. With two quick taps, the first check sees
                        // clicked == 2, runs the double-tap action and resets to 0, so the second
                        // check finds 0 and does nothing. More taps in the window count as two.
                        handler.postDelayed(new Runnable() {

                            @Override

                            public void run() {
                                // Exactly one tap within the 180 ms wait. single_click picks the
                                // action: 0 back, 1 system settings, 2 openCameraActivity, 3 web
                                // search, 4 battery usage, 5 quick settings, 6 split screen, 7
                                // voice command, 8 dialer, 9 clock, 10 power dialog, 11 home, 12
                                // recents. Any other value does nothing.
                                if (clicked == 1) {

                                    // Below Lollipop the whole single-tap action, vibration
                                    // included, is skipped, but clicked is still reset afterwards.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                        // Vibrates for 200 ms only when the user has enabled it;
                                        // below Android O the deprecated duration-only call is
                                        // used.
                                        if (sharedPreferences.getBoolean("isCheckedVibrate", false)) if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                                        } else {
                                            vibrator.vibrate(200);
                                        }

                                        // is_rate is set to true before every tap, double-tap and
                                        // long-press action.
                                        sharedPreferences.edit().putBoolean("is_rate", true).apply();

                                        if (sharedPreferences.getInt("single_click", 0) == 0) {
                                            performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                                        } else if (sharedPreferences.getInt("single_click", 0) == 1) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                            // A service is not an activity, so starting an
                                            // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            startActivity(intent);
                                        } else if (sharedPreferences.getInt("single_click", 0) == 2) {
                                            openCameraActivity();
                                        } else if (sharedPreferences.getInt("single_click", 0) == 3) {
                                            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            startActivity(intent);
                                        } else if (sharedPreferences.getInt("single_click", 0) == 4) {
                                            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            startActivity(intent);
                                        } else if (sharedPreferences.getInt("single_click", 0) == 5) {
                                            performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
                                        } else if (sharedPreferences.getInt("single_click", 0) == 6) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Spilt screen not supported", Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (sharedPreferences.getInt("single_click", 0) == 7) {
                                            Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            // Only the voice-command launch is wrapped; if no app
                                            // handles it, a Toast is shown instead.
                                            try {
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                Toast.makeText(BAWFloatingAccessibilityService.this, "You don't have this service", Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (sharedPreferences.getInt("single_click", 0) == 8) {
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            startActivity(intent);
                                        } else if (sharedPreferences.getInt("single_click", 0) == 9) {
                                            Intent intent = new Intent("android.intent.action.QUICK_CLOCK");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            startActivity(intent);
                                        } else if (sharedPreferences.getInt("single_click", 0) == 10) {
                                            performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
                                        } else if (sharedPreferences.getInt("single_click", 0) == 11) {
                                            performGlobalAction(GLOBAL_ACTION_HOME);
                                        } else if (sharedPreferences.getInt("single_click", 0) == 12) {
                                            performGlobalAction(GLOBAL_ACTION_RECENTS);
                                        }

                                    }
                                    // Resets the counter so the next tap starts a fresh sequence.
                                    clicked = 0;

                                } else if (clicked >= 2) {
                                    sharedPreferences.edit().putBoolean("is_rate", true).apply();
                                    if (sharedPreferences.getBoolean("isCheckedVibrate", false)) if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        vibrator.vibrate(200);
                                    }
                                    if (sharedPreferences.getInt("double_click", 0) == 0) {
                                    } else if (sharedPreferences.getInt("double_click", 0) == 1) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(intent);
                                    } else if (sharedPreferences.getInt("double_click", 0) == 2) {
                                        openCameraActivity();
                                    } else if (sharedPreferences.getInt("double_click", 0) == 3) {
                                        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(intent);
                                    } else if (sharedPreferences.getInt("double_click", 0) == 4) {
                                        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(intent);
                                    } else if (sharedPreferences.getInt("double_click", 0) == 5) {
                                        performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
                                    } else if (sharedPreferences.getInt("double_click", 0) == 6) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Spilt screen not supported", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (sharedPreferences.getInt("double_click", 0) == 7) {
                                        Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            Toast.makeText(BAWFloatingAccessibilityService.this, "You don't have this service", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (sharedPreferences.getInt("double_click", 0) == 8) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(intent);
                                    } else if (sharedPreferences.getInt("double_click", 0) == 9) {
                                        Intent intent = new Intent("android.intent.action.QUICK_CLOCK");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(intent);
                                    } else if (sharedPreferences.getInt("double_click", 0) == 10) {
                                        performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
                                    } else if (sharedPreferences.getInt("double_click", 0) == 11) {
                                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                                    } else if (sharedPreferences.getInt("double_click", 0) == 12) {
                                        performGlobalAction(GLOBAL_ACTION_RECENTS);
                                    }
                                    // After this reset, checks posted by the later taps find 0 and
                                    // do nothing.
                                    clicked = 0;

                                }

                            }

                        }, 180);

                    } else if (pressDuration < MAX_LONG_CLICK_DURATION && stayedWithinClickDistance) {

                    }

                    // Computed on every release, tap or drag; dif is the press length in tenths of
                    // a second.
                    current = (int) (System.currentTimeMillis() / 100);
                    dif = current - prev;

                    // Every animation step mutates and re-applies this same params object, so the
                    // y left by the drag is kept while x slides.
                    WindowManager.LayoutParams mainCenterIconParams = (WindowManager.LayoutParams) main_fl.getLayoutParams();
                    // Read now: the framework recycles the event once this listener returns.
                    final int releaseX = (int) event.getRawX();
                    // After a drag, slide the button to the nearer screen edge
                    if (moving) {
                        // In portrait the snap runs only when isCheckedPortrait is on; otherwise
                        // the button stays where it was dropped.
                        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) && sharedPreferences.getBoolean("isCheckedPortrait", false)) {
                            Log.e("moving", "onTouch__11: " + moving);
                            // A release on the left half slides left, one pixel per step, from the
                            // finger's raw x to 0. For example, with mWidth 1080 and a release at
                            // 400, 400 <= 540, so 401 steps run about 1 ms apart.
                            if ((mWidth / 2) >= releaseX) {

                                // The loop sleeps on a worker thread and posts each x to mHandler,
                                // because the window must be updated on the thread that owns the
                                // view.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        for (int i = releaseX; i >= 0; i--) {
                                            try {
                                                Thread.sleep(1);
                                            } catch (InterruptedException ex) {
                                                ex.printStackTrace();
                                            }
                                            final int currentProgressCount = i;
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {


                                                    mainCenterIconParams.x = currentProgressCount;
                                                    wm.updateViewLayout(
                                                            main_fl,
                                                            mainCenterIconParams);

                                                }
                                            });
                                        }
                                    }
                                }).start();

                                // Records the y at which the button was parked on the left side.
                                leftYValue = mainCenterIconParams.y;

                            } else {

                                // A release on the right half slides right until the button's
                                // right edge meets the screen edge. For example, with 1080 - 246 =
                                // 834 and a release at 700, the steps run from 700 to 834. A
                                // release past 834 makes the loop run zero times, so the button
                                // does not move.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        for (int i = releaseX;
                                             i <= mWidth - mainCenterIconParams.width;
                                             i++) {
                                            try {
                                                Thread.sleep(1);
                                            } catch (InterruptedException ex) {
                                                ex.printStackTrace();
                                            }
                                            final int currentProgressCount = i;
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    mainCenterIconParams.x = currentProgressCount;
                                                    wm.updateViewLayout(
                                                            main_fl,
                                                            mainCenterIconParams);

                                                }
                                            });
                                        }
                                    }
                                }).start();

                                // Records the y at which the button was parked on the right side.
                                rightYValue = mainCenterIconParams.y;

                            }
                        }

                        // In landscape, controlled by isCheckedLandscape, the halfway test and the
                        // right-edge limit use mHeight instead of mWidth. Otherwise the steps are
                        // the same as in portrait.
                        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && sharedPreferences.getBoolean("isCheckedLandscape", false)) {
                            if ((mHeight / 2) >= releaseX) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        for (int i = releaseX; i >= 0; i--) {
                                            try {
                                                Thread.sleep(1);
                                            } catch (InterruptedException ex) {
                                                ex.printStackTrace();
                                            }
                                            final int currentProgressCount = i;
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    mainCenterIconParams.x = currentProgressCount;
                                                    wm.updateViewLayout(
                                                            main_fl,
                                                            mainCenterIconParams);

                                                }
                                            });
                                        }
                                    }
                                }).start();

                                leftYValue = mainCenterIconParams.y;

                            } else {

                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        for (int i = releaseX;
                                             i <= mHeight - mainCenterIconParams.width;
                                             i++) {
                                            try {
                                                Thread.sleep(1);
                                            } catch (InterruptedException ex) {
                                                ex.printStackTrace();
                                            }
                                            final int currentProgressCount = i;
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    mainCenterIconParams.x = currentProgressCount;
                                                    wm.updateViewLayout(
                                                            main_fl,
                                                            mainCenterIconParams);

                                                }
                                            });
                                        }
                                    }
                                }).start();

                                rightYValue = mainCenterIconParams.y;

                            }
                        }

                    }
                }
                // Every event is consumed, so the view's own click and long-click handling never
                // runs.
                return true;
            }


        });

    }

    /**
     * Events are received only because of the service info set earlier; nothing is done with them.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    /**
     * Only logs the new orientation. The button is neither resized nor moved here, and width,
     * mWidth and mHeight keep their earlier values.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("MainService", "onConfigurationChanged");
        Log.v("MainService", "Orientation is: " + ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                ? "portrait" : ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "unknown")));
    }

    /**
     * Clearing the flag lets the next onServiceConnected apply the service info again.
     */
    @Override
    public void onInterrupt() {
        isInit = false;
    }

    /**
     * Shared by all three action tables for code 2. NEW_TASK is required because the context is
     * the service.
     */
    private void openCameraActivity() {
        Intent i = new Intent(getApplicationContext(), BAWOpenCameraSave.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Returns the straight-line distance in dp. For example, dx 30 and dy 40 give 50 px; at
     * density 2.5 that is 20 dp, which is more than MAX_CLICK_DISTANCE.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distanceInPx);
    }

    private float pxToDp(float px) {
        return px / getResources().getDisplayMetrics().density;
    }

    /**
     * Only onLongPress has an effect. onDown returns true so the detector keeps tracking the
     * gesture, which its long-press timer needs; the other callbacks' return values are ignored by
     * the touch listener.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.e("TESTING", "onShowPress: ");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Movement below 0.01 px on both axes is reported as not scrolled. Nothing reads the
            // result.
            if (Math.max(Math.abs(distanceX), Math.abs(distanceY)) < 0.01) {
                return false;
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        /**
         * Fires when the finger is held still past the system long-press timeout. By release the
         * press is longer than MAX_CLICK_DURATION, so no tap is counted as well.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            Log.e("TESTING", "onLongPress: ");

            sharedPreferences.edit().putBoolean("is_rate", true).apply();

            if (sharedPreferences.getBoolean("isCheckedVibrate", false)) if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }

            // back_pos uses the same codes as double_click: 0 does nothing, and 1 to 12 match the
            // single-tap actions.
            if (sharedPreferences.getInt("back_pos", 0) == 0) {
            } else if (sharedPreferences.getInt("back_pos", 0) == 1) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            } else if (sharedPreferences.getInt("back_pos", 0) == 2) {
                openCameraActivity();
            } else if (sharedPreferences.getInt("back_pos", 0) == 3) {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            } else if (sharedPreferences.getInt("back_pos", 0) == 4) {
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            } else if (sharedPreferences.getInt("back_pos", 0) == 5) {
                performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
            } else if (sharedPreferences.getInt("back_pos", 0) == 6) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                else
                    Toast.makeText(getApplicationContext(), "Spilt screen not supported", Toast.LENGTH_SHORT).show();
            } else if (sharedPreferences.getInt("back_pos", 0) == 7) {
                Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(BAWFloatingAccessibilityService.this, "You don't have this service", Toast.LENGTH_SHORT).show();
                }
            } else if (sharedPreferences.getInt("back_pos", 0) == 8) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            } else if (sharedPreferences.getInt("back_pos", 0) == 9) {
                Intent intent = new Intent("android.intent.action.QUICK_CLOCK");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            } else if (sharedPreferences.getInt("back_pos", 0) == 10) {
                performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
            } else if (sharedPreferences.getInt("back_pos", 0) == 11) {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
            } else if (sharedPreferences.getInt("back_pos", 0) == 12) {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
            }

        }
    }

    /**
     * Each broadcast decides what happens from the preferences: with isCheckedMain off it removes
     * the window; with which set to Setting it restyles the current views; with any other value,
     * including the default main, it rebuilds through mainView.
     */
    private BroadcastReceiver styling_navbar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reopened on every broadcast before any key is read.
            sharedPreferences = getSharedPreferences(SHARED_PREF, MODE_PRIVATE);
            editor = sharedPreferences.edit();

            if (sharedPreferences.getBoolean("isCheckedMain", false)) {

                // The in-place branch uses imgOverLayButton, cardView, bg_imageview and main_fl,
                // so mainView must have built them first.
                if (sharedPreferences.getString("which", "main").equalsIgnoreCase("Setting")) {
                    boolean isGallerySelected = sharedPreferences.getBoolean("is_image_gallery", false);
                    if (isGallerySelected) {
                        // Same gallery-or-resource icon choice as mainView, applied to the
                        // existing icon view.
                        imgOverLayButton.setImageURI(Uri.parse(sharedPreferences.getString("image_uri", null)));
                        imgOverLayButton.getDrawable().setColorFilter(sharedPreferences.getInt("colornavbarcolorpicker_btn", mColor), PorterDuff.Mode.MULTIPLY);
                    } else {
                        imgOverLayButton.setImageResource(sharedPreferences.getInt("icon_back", R.drawable.ic_back_1));
                        imgOverLayButton.setColorFilter(sharedPreferences.getInt("colornavbarcolorpicker_btn", mColor));
                    }


                    boolean isGradient = sharedPreferences.getBoolean("is_gradient", false);

                    Log.e("onReceive", "onReceive: " + isGradient);

                    // Each background replaces the picture, shape or card colour drawn before it.
                    if (isGradient) {
                        // Clears the card colour so that only the picture or the gradient drawable
                        // shows.
                        cardView.setCardBackgroundColor(Color.parseColor("#00000000"));
                        try {
                            if (sharedPreferences.getString("imageEncoded", null) != null) {
                                bg_imageview.setBackgroundColor(Color.parseColor("#00000000"));
                                FileInputStream in = new FileInputStream(new File(sharedPreferences.getString("imageEncoded", null)));
                                bg_imageview.setImageBitmap(BitmapFactory.decodeStream(in));
                                in.close();
                            } else {
                                // Clears any earlier picture, which would otherwise cover the
                                // drawable background.
                                bg_imageview.setImageBitmap(null);
                                bg_imageview.setBackgroundColor(Color.parseColor("#00000000"));
                                bg_imageview.setBackground(getApplicationContext().getDrawable(sharedPreferences.getInt("icon_background", R.drawable.bg_grident_color)));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        bg_imageview.setImageBitmap(null);
                        bg_imageview.setBackgroundColor(Color.parseColor("#00000000"));
                        cardView.setCardBackgroundColor(sharedPreferences.getInt("colornavbarcolorpicker_nav_bg", mBgColor));
                    }

                    Log.e("CHECKREDI", "onReceive: " + sharedPreferences.getInt("corner_value", 40));

                    // Applies the radius even when nothing else changed, so a corner-only change
                    // needs no rebuild.
                    cardView.setRadius(sharedPreferences.getInt("corner_value", 40));

                    // Same square-size formula as mainView, with width from onServiceConnected.
                    // The opacity percentage is turned into window alpha the same way.
                    int size = (int) (width / 5.5 + sharedPreferences.getInt("init_size_progress", 50));
                    Log.e("size_value___", "service__onClick: " + sharedPreferences.getInt("init_size_progress", 50));
                    WindowManager.LayoutParams layoutParams_mainIcon = (WindowManager.LayoutParams) main_fl.getLayoutParams();
                    layoutParams_mainIcon.width = size;
                    layoutParams_mainIcon.height = size;
                    layoutParams_mainIcon.alpha = sharedPreferences.getInt("init_progress_opacity_seek", 100) / 100f;
                    wm.updateViewLayout(main_fl, layoutParams_mainIcon);
                    // Hidden from the notification's Hide action; the drag code moves the button
                    // only while it is VISIBLE.
                    main_fl.setVisibility(sharedPreferences.getBoolean("hide", false) ? View.GONE : View.VISIBLE);

                } else {
                    Log.e("onReceive____", "onReceive: _____________");
                    // Fetches the WindowManager again before the rebuild; mainView itself removes
                    // any attached old window first.
                    wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    mainView();
                }


            } else {
                // Removes the window only while it is attached, because removeView throws for a
                // view that is not attached.
                if (wm != null && main_fl != null && main_fl.getWindowToken() != null) {
                    wm.removeView(main_fl);
                }
            }

        }
    };

    /**
     * Unregisters the receiver registered in onServiceConnected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "onDestroy: ");
        unregisterReceiver(styling_navbar);
    }

    /**
     * Lists the files under navbar_images into imagepath and logs each name. On an IOException the
     * error is printed and imagepath keeps its earlier value.
     */
    private void setupassets() {

        assetManager = getAssets();

        try {
            imagepath = assetManager.list("navbar_images");
            for (int i = 0; i < imagepath.length; i++) {
                Log.v("images", imagepath[i] + "/n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

}
