/*
 * Builds the theme screen as six horizontal strips (icons, icon colour, background colour, shapes,
 * images) plus a gradient fragment and three seek bars, all wired to one preference file. Each
 * listener writes its keys with commit, then calls sendToService, which marks "which" as "Setting"
 * and broadcasts, so the button restyles right after every tap or slider move. The two colour
 * strips share one item list and one handler, colorSelectedFor, and differ only in the keys they
 * write. A background colour clears "is_gradient" and a shape sets it, so whichever was chosen
 * last decides. The image strip's positions follow the asset listing order.
 */
package com.brirevo.floatbuttonbackpress.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevo.floatbuttonbackpress.Adapters.BAWAdapterColor;
import com.brirevo.floatbuttonbackpress.Adapters.BAWAdapterColorIcon;
import com.brirevo.floatbuttonbackpress.Adapters.BAWBackgroundImage;
import com.brirevo.floatbuttonbackpress.Adapters.BAWIconsBgAdapter;
import com.brirevo.floatbuttonbackpress.Adapters.BAWThemeScreenAdapter;
import com.brirevo.floatbuttonbackpress.FragmentContainer.FragmentGradientTheme;
import com.brirevo.floatbuttonbackpress.Interfaces.BtnAnywhere_Item_Getter;
import com.brirevo.floatbuttonbackpress.Interfaces.ButtonColorInterface;
import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Util.AppUtil;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Theme screen: the button's icon, icon colour, background colour, shape and image, gradient,
 * size, opacity and corner. Each choice is saved and sent as a "Setting" "styling_navbar"
 * broadcast, so the running button restyles in place.
 */
public class BAWThemeActivity extends AppCompatActivity {

    /**
     * Caps how many asset images the strip lists before its final "more" cell; with eight files in
     * navbar_images only the first five show and the "more" cell sits at position 5.
     */
    private static final int THEME_IMAGE_COUNT = 5;
    /**
     * Assigned in onCreate before any strip or seek bar is built, because every listener and the
     * seek bars' initial progress read and write through it.
     */
    SharedPreferences sharedPreferences;
    /**
     * One list backs both colour strips, so a given position means the same swatch in each;
     * position n carries tag "color" + n.
     */
    ArrayList<BAWAdapterColor.ModelColorItem> colorItems = new ArrayList<>();
    /**
     * Asset images first, then the "clickActivity" entry; the image listener indexes into this
     * list by adapter position, so its order must match the strip.
     */
    ArrayList<BAWThemeScreenAdapter.ImageModel> imageModels = new ArrayList<>();
    /**
     * Kept as a field because its listener is created inside its own constructor call; the
     * anonymous class reads the field at tap time, by which point it is assigned, and passes it on
     * for notifyDataSetChanged.
     */
    BAWAdapterColorIcon iconColorAdapter;
    BAWAdapterColor bgColorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baw_activity_theme);
        // Must come before every strip and seek bar below, all of which use it.
        sharedPreferences = getSharedPreferences("Shared Pref FloatingNavBar", MODE_PRIVATE);
        settingTool("Theme");

        // The array order is the order the icons show in the strip.
        int[] icons = {R.drawable.ic_back_1, R.drawable.ic_back_2, R.drawable.ic_back_3, R.drawable.ic_back_4,
                R.drawable.ic_back_5, R.drawable.ic_back_6, R.drawable.ic_back_7, R.drawable.ic_back_8, R.drawable.ic_back_9,
                R.drawable.ic_back_10, R.drawable.ic_back_11, R.drawable.ic_back_12, R.drawable.ic_back_13,
                R.drawable.ic_back_14, R.drawable.ic_back_15, R.drawable.ic_back_16, R.drawable.ic_back_17};
        ArrayList<BAWIconsBgAdapter.Icon_Model> iconModels = new ArrayList<>();
        for (int icon : icons) {
            iconModels.add(new BAWIconsBgAdapter.Icon_Model(icon, 0, 0));
        }
        // The adapters save their own keys before calling back.
        strip(R.id.recycler_icons, new BAWIconsBgAdapter(this, iconModels, new BtnAnywhere_Item_Getter() {
            @Override
            public void itemgetter(int position) {
                sendToService();
            }
        }));

        // Item 0 is the picker entry.
        colorItems.add(new BAWAdapterColor.ModelColorItem("color0", R.color.colorPicker));
        // Swatches 1 to 8 follow the picker entry.
        int[] colors = {R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5,
                R.color.color6, R.color.color7, R.color.color8};
        for (int i = 0; i < colors.length; i++) {
            // For i = 0 this adds tag "color1" with R.color.color1, so the tag's number always
            // equals the item's position.
            colorItems.add(new BAWAdapterColor.ModelColorItem("color" + (i + 1), colors[i]));
        }
        iconColorAdapter = new BAWAdapterColorIcon(this, colorItems, new ButtonColorInterface() {
            @Override
            public void colorSelected(BAWAdapterColor.ModelColorItem item, int position) {
                colorSelectedFor(AppUtil.ICON_COLOR_NAME, "colornavbarcolorpicker_btn", item, position, iconColorAdapter);
            }
        });
        strip(R.id.recycler_icon_color, iconColorAdapter);
        bgColorAdapter = new BAWAdapterColor(this, colorItems, new ButtonColorInterface() {
            @Override
            public void colorSelected(BAWAdapterColor.ModelColorItem item, int position) {
                colorSelectedFor(AppUtil.BACKGROUND_COLOR_NAME, "colornavbarcolorpicker_nav_bg", item, position, bgColorAdapter);
            }
        });
        strip(R.id.recycler_bg_color, bgColorAdapter);

        ArrayList<BAWIconsBgAdapter.Icon_Model> shapes = new ArrayList<>();
        // Four shape backgrounds, in strip order from position 0.
        for (int shape : new int[]{R.drawable.bg_grident_color, R.drawable.bg_shape_circle, R.drawable.bg_shape_square, R.drawable.bg_shape_rounded}) {
            shapes.add(new BAWIconsBgAdapter.Icon_Model(shape));
        }
        strip(R.id.recycler_bg_shape, new BAWBackgroundImage(this, shapes, new BtnAnywhere_Item_Getter() {
            @Override
            public void itemgetter(int position) {
                // With no image file, the service draws the saved "icon_background".
                sharedPreferences.edit().putBoolean("is_gradient", true).remove("imageEncoded").commit();
                sendToService();
            }
        }));

        // In the order of AssetManager.list, as on the Image Background screen, so the positions
        // stored as "image_pos" match there.
        try {
            String[] images = getAssets().list("navbar_images");
            // Math.min keeps the loop inside the listing when the folder holds fewer than five
            // files; with three files, three cells are added.
            for (int i = 0; i < Math.min(THEME_IMAGE_COUNT, images.length); i++) {
                imageModels.add(new BAWThemeScreenAdapter.ImageModel(images[i], "image"));
            }
        } catch (IOException e) {
            // On failure no image is added and the strip holds only the "more" cell.
            e.printStackTrace();
        }
        // Added last, so its position always equals the number of images listed.
        imageModels.add(new BAWThemeScreenAdapter.ImageModel("", "clickActivity"));
        strip(R.id.recycler_theme_images, new BAWThemeScreenAdapter(this, imageModels, new BtnAnywhere_Item_Getter() {
            @Override
            public void itemgetter(int position) {
                if (imageModels.get(position).getType().equals("clickActivity")) {
                    startActivity(new Intent(BAWThemeActivity.this, BAWImagesActivity.class));
                    return;
                }
                // The stored position is the index into the asset listing, which matches the other
                // screen only while both use the same listing order.
                sharedPreferences.edit().putInt("image_pos", position).commit();
                // try-with-resources closes the asset stream even if decoding fails; after a
                // caught IOException the method still goes on to sendToService.
                try (InputStream in = getAssets().open("navbar_images/" + imageModels.get(position).getName())) {
                    AppUtil.saveBackground(BAWThemeActivity.this, BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sendToService();
            }
        }));

        // Fills the gradient_container view with the gradient picker; commit schedules the
        // transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.gradient_container, FragmentGradientTheme.newInstance(0, "Gradient")).commit();

        // Each bar starts from its saved value or the given default, so a fresh install shows size
        // 50, opacity 100 and corner 40.
        seekBar(R.id.seek_size, "init_size_progress", 50);
        seekBar(R.id.seek_opacity, "init_progress_opacity_seek", 100);
        seekBar(R.id.seek_corner, "corner_value", 40);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Image Background screen may have changed "image_pos".
        ((RecyclerView) findViewById(R.id.recycler_theme_images)).getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the toolbar's back control with the given title; tapping it finishes this screen.
     */
    private void settingTool(String title_) {
        findViewById(R.id.mainback).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.toolbartitle)).setText(title_);
        findViewById(R.id.mainback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        AppUtil.rotateImageView((ImageView) findViewById(R.id.mainback));
    }

    /**
     * Gives the RecyclerView a horizontal, non-reversed LinearLayoutManager and attaches the
     * adapter; each strip above goes through here.
     */
    private void strip(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A swatch saves its tag and colour; the picker entry opens a ColorSeekBar whose colour is
     * saved under the picker's tag as it moves.
     */
    private void colorSelectedFor(final String nameKey, final String colorKey, final BAWAdapterColor.ModelColorItem item, int position, final RecyclerView.Adapter adapter) {
        // Position 0 is the picker entry; every other position is a fixed swatch.
        if (position != 0) {
            // getColor turns the resource id into an ARGB int, so position 3 stores tag "color3"
            // and the resolved colour of R.color.color3.
            saveColor(nameKey, colorKey, item.getTag(), getResources().getColor(item.getColor()), adapter);
            return;
        }
        // Built in code with no attributes, so only the alpha bar setting below changes its
        // defaults.
        ColorSeekBar colorSeekBar = new ColorSeekBar(this, null);
        colorSeekBar.setShowAlphaBar(false);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int alphaValue, int color) {
                // Every move saves and broadcasts, so the button follows the bar live; the tag
                // stored is the picker entry's "color0".
                saveColor(nameKey, colorKey, item.getTag(), color, adapter);
            }
        });
        // OK has no listener of its own and only closes the dialog, since the colour is already
        // saved on each change.
        new AlertDialog.Builder(this).setView(colorSeekBar).setPositiveButton("OK", null).show();
    }

    private void saveColor(String nameKey, String colorKey, String tag, int color, RecyclerView.Adapter adapter) {
        // Stores the swatch tag, which the adapters use to mark the selection, and the colour int
        // under its own key.
        SharedPreferences.Editor editor = sharedPreferences.edit().putString(nameKey, tag).putInt(colorKey, color);
        if (nameKey.equals(AppUtil.BACKGROUND_COLOR_NAME)) {
            // A plain background colour replaces the gradient or shape, the reverse of the shape
            // listener, which sets this flag to true.
            editor.putBoolean("is_gradient", false);
        }
        editor.commit();
        // Redraws the strip so the selection mark moves to the new tag.
        adapter.notifyDataSetChanged();
        sendToService();
    }

    private void seekBar(int id, final String key, int defaultValue) {
        SeekBar seekBar = findViewById(id);
        // Restored before the listener is attached, so setting the saved value does not save again
        // or broadcast.
        seekBar.setProgress(sharedPreferences.getInt(key, defaultValue));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes made in code save and broadcast just like drags.
                sharedPreferences.edit().putInt(key, progress).commit();
                sendToService();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * "which" is committed before the broadcast so the receiver finds "Setting" when it reacts.
     */
    public void sendToService() {
        sharedPreferences.edit().putString("which", "Setting").commit();
        sendBroadcast(new Intent("styling_navbar"));
    }
}
