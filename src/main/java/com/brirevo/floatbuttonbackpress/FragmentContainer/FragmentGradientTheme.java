/*
 * Lets the user build a three-colour gradient for the button background. Three ColorSeekBar
 * controls set the three colours and a toggle picks linear or radial; each change repaints an oval
 * preview in includenavgrad through color_gradient. onViewCreated loads the preferences, then the
 * saved colours and seek positions, paints the preview, and wires the seek bars 10 ms later. The
 * set button saves colours, shape type and positions and renders the gradient into a 200×200
 * bitmap for AppUtil.saveBackground. sendToService then records "Bg_Gradient" and the toggle state
 * before broadcasting "styling_navbar".
 */
package com.brirevo.floatbuttonbackpress.FragmentContainer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Util.AppUtil;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class FragmentGradientTheme extends Fragment implements View.OnClickListener {
    private static final String SHARED_PREF = "Shared Pref FloatingNavBar";
    int page;
    String title;
    View view;
    ColorSeekBar seektwo;
    ColorSeekBar seekthree;
    TextView setbtn;
    GradientDrawable gradientDrawable;
    ColorSeekBar dseekone;
    /**
     * Current colours as packed ARGB ints. The seek bar listeners write them, and color_gradient
     * and the set button read them.
     */
    int colorone, colortwo, colorthree;
    ToggleButton gradientshape;
    /**
     * A GradientDrawable type constant, LINEAR_GRADIENT or RADIAL_GRADIENT, persisted under
     * "shapetype".
     */
    int shapetype;
    /**
     * Toggle state, persisted as "linear_grad"; true means linear.
     */
    boolean on;
    Context mContext;
    ImageView includenavgrad;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String themebg_sub;
    /**
     * Seek bar positions on the 0–100 scale, saved so that the bars reopen where they were left.
     */
    int onepos, twopos, threepos;
    private Intent styling_navbar;
    private static final int CONTENT_VIEW_ID = 10101010;
    private boolean isCheckedGradient;

    // newInstance constructor for creating fragment with arguments
    public static FragmentGradientTheme newInstance(int page, String title) {
        FragmentGradientTheme fragmentFirst = new FragmentGradientTheme();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someString", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Always reports true.
     */
    public boolean BackPressed() {
        return true;
    }

    /**
     * Only logs the current back-stack size.
     */
    public void onBackPressed() {
        Log.v("backstackcount", "" + getFragmentManager().getBackStackEntryCount());
    }

    public interface gradient_image {
        void gradient_image(boolean b);

    }

    /**
     * A true flag stores false under "isCheckedImage", the same key the image fragment clears; a
     * false flag does nothing. It needs editor from onViewCreated.
     */
    public void image_gradient_fragment(boolean b) {
        if (b) {
            isCheckedGradient = false;
            editor.putBoolean("isCheckedImage", isCheckedGradient);
            editor.commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.baw_layout_gradient_theme, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        gradientDrawable = new GradientDrawable();
        // initialization must run first, because initlayoutparams reads the sharedPreferences it
        // opens. gradientDrawable must already exist before either of them can reach
        // color_gradient.
        initialization(view);
        initlayoutparams(view);
        // new Handler() uses the calling thread's looper, so colorseekbars runs on the UI thread
        // about 10 ms later. Until then the bars have no listeners, and moving them changes no
        // colour.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                colorseekbars();
            }
        }, 10);


    }

    private void initialization(View view) {
        sharedPreferences = mContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        setbtn = view.findViewById(R.id.dsetbtn);
        dseekone = view.findViewById(R.id.dseekone);
        seektwo = view.findViewById(R.id.dseektwo);
        seekthree = view.findViewById(R.id.dseekthree);
        gradientshape = view.findViewById(R.id.gradientshape);
        // The toggle defaults to checked, meaning linear, when "linear_grad" was never saved.
        gradientshape.setChecked(sharedPreferences.getBoolean("linear_grad", true));
        // keep the saved toggle state in sync when the toggle is not touched
        on = gradientshape.isChecked();
        gradientshape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on = ((ToggleButton) v).isChecked();
                // Below API 16 a click updates on but leaves shapetype and the preview unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (on) {
                        // The new shape repaints the preview at once but is only persisted by the
                        // set button.
                        shapetype = GradientDrawable.LINEAR_GRADIENT;
                        color_gradient(colorone, colortwo, colorthree);
                    } else {
                        shapetype = GradientDrawable.RADIAL_GRADIENT;
                        color_gradient(colorone, colortwo, colorthree);
                    }

                }
            }
        });
        setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("colorone", colorone);
                editor.putInt("colortwo", colortwo);
                editor.putInt("colorthree", colorthree);
                editor.putInt("shapetype", shapetype);
                editor.putInt("onepos", onepos);
                editor.putInt("twopos", twopos);
                editor.putInt("threepos", threepos);
                // apply updates the in-memory preferences immediately and writes to disk in the
                // background; the commit in sendToService later flushes the same editor.
                editor.apply();
                Log.v("colorone", "" + colorone);
                // The gradient as saved becomes the button's background picture.
                GradientDrawable background = new GradientDrawable();
                background.setColors(new int[]{colorone, colortwo, colorthree});
                background.setGradientType(shapetype);
                // With the default centre, a 100 px radius reaches from the middle of the 200 px
                // square to the midpoint of each edge; it only affects radial gradients.
                background.setGradientRadius(100);
                // The bounds must match the bitmap for the drawable to fill it, and with no
                // setShape the saved picture is a square. A 200×200 ARGB_8888 bitmap takes 200 ×
                // 200 × 4 = 160,000 bytes.
                background.setBounds(0, 0, 200, 200);
                Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                background.draw(new Canvas(bitmap));
                AppUtil.saveBackground(mContext, bitmap);
                themebg_sub = "Bg_Gradient";
                sendToService();
            }
        });
    }

    /**
     * Repaints the preview from the given colours and the current shapetype by mutating the single
     * GradientDrawable already attached. It reads includenavgrad, so initlayoutparams must have
     * run first. The API 16 guard matches setColors and setBackground.
     */
    public void color_gradient(int colorone, int colortwo, int colorthree) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientDrawable.setColors(new int[]{colorone, colortwo, colorthree});
            gradientDrawable.setGradientType(shapetype);
            // The 60 px radius only matters for RADIAL_GRADIENT, and this oval preview differs
            // from the square bitmap the set button saves.
            gradientDrawable.setGradientRadius(60);
            gradientDrawable.setShape(GradientDrawable.OVAL);
            includenavgrad.setBackground(gradientDrawable);
        }
    }

    private void initlayoutparams(View view) {

        includenavgrad = view.findViewById(R.id.includenavgrad);
        // Colours are stored as packed ARGB ints; these literals are the first-run defaults.
        colorone = sharedPreferences.getInt("colorone", 0xF5F44336);
        colortwo = sharedPreferences.getInt("colortwo", 0xF5A52AA4);
        colorthree = sharedPreferences.getInt("colorthree", 0xF55249B4);
        // The shape type comes from "shapetype", separate from the toggle's "linear_grad"; only
        // the set button path writes both.
        shapetype = sharedPreferences.getInt("shapetype", GradientDrawable.LINEAR_GRADIENT);
        onepos = sharedPreferences.getInt("onepos", 0);
        // The defaults 0, 10 and 20 spread the three bars along the 0–100 range set in
        // colorseekbars.
        twopos = sharedPreferences.getInt("twopos", 10);
        threepos = sharedPreferences.getInt("threepos", 20);
        Log.v("colorone", "" + colorone);
        color_gradient(colorone, colortwo, colorthree);

    }

    private void colorseekbars() {
        // The range 0–100 matches the saved positions, while the alpha bar restarts at 10 on every
        // setup.
        dseekone.setMaxPosition(100);
        dseekone.setColorBarPosition(onepos);
        dseekone.setAlphaBarPosition(10);
        dseekone.setShowAlphaBar(true);
        dseekone.setBarHeight(5);
        dseekone.setThumbHeight(30);
        dseekone.setBarMargin(10);
        // Each listener stores its colour and position and then repaints from all three current
        // colours. Nothing is saved until the set button is pressed.
        dseekone.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int alphaValue, int color) {
                colorone = color;
                onepos = position;
                color_gradient(colorone, colortwo, colorthree);
            }
        });
        seektwo.setMaxPosition(100);
        seektwo.setColorBarPosition(twopos);
        seektwo.setAlphaBarPosition(10);
        seektwo.setShowAlphaBar(true);
        seektwo.setBarHeight(5);
        seektwo.setThumbHeight(30);
        seektwo.setBarMargin(10);
        seektwo.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int alphaValue, int color) {
                colortwo = color;
                twopos = position;
                color_gradient(colorone, colortwo, colorthree);
            }
        });
        seekthree.setMaxPosition(100);
        seekthree.setColorBarPosition(threepos);
        seekthree.setAlphaBarPosition(10);
        seekthree.setShowAlphaBar(true);
        seekthree.setBarHeight(5);
        seekthree.setThumbHeight(30);
        seekthree.setBarMargin(10);
        seekthree.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int alphaValue, int color) {
                colorthree = color;
                threepos = position;
                color_gradient(colorone, colortwo, colorthree);
            }
        });
    }

    /**
     * which, theme_sub and linear_grad are committed, blocking until written, together with the
     * values applied earlier, before the broadcast goes out. themebg_sub must already be set.
     */
    public void sendToService() {
        styling_navbar = new Intent("styling_navbar");
        editor.putString("which", "Theme");
        editor.putString("theme_sub", themebg_sub);
        editor.putBoolean("linear_grad", on);
        editor.commit();
        getContext().sendBroadcast(styling_navbar);
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onResume() {
        super.onResume();

    }

}
