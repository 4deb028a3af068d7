/*
 * Shows every file in the navbar_images asset folder in a six-column grid, and makes the picked
 * one the saved background. A pick records image_pos, blanks image_uri and decodes the asset into
 * a bitmap for AppUtil.saveBackground. sendToService then marks the theme as "Bg_Image" and
 * broadcasts the "styling_navbar" action. The preferences and editor are created in onViewCreated,
 * so the grid, the pick callback and gradient_image_fragment all need the view to exist first.
 */
package com.brirevo.floatbuttonbackpress.FragmentContainer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevo.floatbuttonbackpress.Adapters.BAWImageBgAdapter;
import com.brirevo.floatbuttonbackpress.Interfaces.BtnAnywhere_Item_Getter;
import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Util.AppUtil;

import java.io.IOException;
import java.io.InputStream;

public class FragmentBackgroundImage extends Fragment implements View.OnClickListener {

    private int page;
    private String title;
    View view;
    RecyclerView recyclerBg;
    AssetManager assetManager;
    String[] imagepath;
    BAWImageBgAdapter btnAnywhereImage_bg_adapter;
    private String themebg_sub;
    Intent styling_navbar;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private static final String SHARED_PREF = "Shared Pref FloatingNavBar";
    private boolean isCheckedImage;

    // newInstance constructor for creating fragment with arguments
    public static FragmentBackgroundImage newInstance(int page, String title) {
        FragmentBackgroundImage fragmentFirst = new FragmentBackgroundImage();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }


    /**
     * Only a true flag does anything: it stores false under "isCheckedImage", the same key that
     * FragmentGradientTheme.image_gradient_fragment clears. It needs editor, so it must run after
     * onViewCreated.
     */
    public void gradient_image_fragment(boolean b) {
        if (b) {
            isCheckedImage = false;
            editor.putBoolean("isCheckedImage", isCheckedImage);
            editor.commit();
        }
    }

    /**
     * Always reports true without consulting any state.
     */
    public boolean BackPressed() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.baw_layout_theme_background, container, false);
        return view;
    }

    public interface image_gradient {
        void image_gradient(boolean b);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPreferences = view.getContext().getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        recyclerBg = view.findViewById(R.id.recyclerBg);
        setuprecyclerview();
    }

    private void setuprecyclerview() {
        assetManager = getContext().getAssets();
        try {
            // list returns bare names without the folder prefix, which is why itemgetter adds
            // "navbar_images/" again when opening one.
            imagepath = assetManager.list("navbar_images");
            for (int i = 0; i < imagepath.length; i++) {
                Log.v("images", imagepath[i] + "/n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter and this callback share imagepath, so a grid position is also an index into
        // the array.
        btnAnywhereImage_bg_adapter = new BAWImageBgAdapter(getContext(), imagepath, new BtnAnywhere_Item_Getter() {
            @Override
            public void itemgetter(int position) {
                editor.putInt("image_pos", position);
                // Blanking image_uri drops any stored URI value, so only the asset choice stays
                // recorded.
                editor.putString("image_uri", "");
                editor.commit();
                // try-with-resources closes the asset stream whether decoding and saving succeed
                // or throw. An IOException is only logged, and the broadcast still goes out.
                try (InputStream in = assetManager.open("navbar_images/" + imagepath[position])) {
                    AppUtil.saveBackground(getContext(), BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // themebg_sub must be set before sendToService, which stores it as theme_sub.
                themebg_sub = "Bg_Image";
                sendToService();
            }
        });
        // Six columns per row, so twelve assets fill two rows.
        recyclerBg.setLayoutManager(new GridLayoutManager(getContext(), 6));
        recyclerBg.setAdapter(btnAnywhereImage_bg_adapter);
    }

    /**
     * commit writes synchronously, so which and theme_sub are stored before the "styling_navbar"
     * broadcast is sent.
     */
    public void sendToService() {
        styling_navbar = new Intent("styling_navbar");
        editor.putString("which", "Theme");
        editor.putString("theme_sub", themebg_sub);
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
