/*
 * Shows round thumbnails of image files from the app's assets, one cell per name in image_path,
 * each loaded from the navbar_images folder. A cell is marked when its position equals the int
 * saved under "image_pos". A tap reports the position to BtnAnywhere_Item_Getter, records it in
 * selectedPosition and rebinds every cell. Each bind opens and decodes its asset again; there is
 * no cache.
 */
package com.brirevo.floatbuttonbackpress.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevo.floatbuttonbackpress.Interfaces.BtnAnywhere_Item_Getter;
import com.brirevo.floatbuttonbackpress.R;

import java.io.IOException;
import java.io.InputStream;

public class BAWImageBgAdapter extends RecyclerView.Adapter<BAWImageBgAdapter.ViewHolder> {
    /**
     * Names are relative to the navbar_images folder in assets. The item count is the array
     * length, so a null array makes getItemCount throw a NullPointerException.
     */
    String[] image_path;
    AssetManager assetManager;
    /**
     * One stream field shared by all binds. Each bind opens and closes it within a single call.
     */
    InputStream is;
    private SharedPreferences sharedPreferences;
    BtnAnywhere_Item_Getter btnAnywhereItem_getter;
    Context context;
    View view;
    /**
     * -1 means no cell has been tapped since the adapter was created.
     */
    int selectedPosition = -1;
    FrameLayout.LayoutParams layoutParams;
    private static final String SHARED_PREF = "Shared Pref FloatingNavBar";


    public BAWImageBgAdapter(Context context, String[] image_path, BtnAnywhere_Item_Getter btnAnywhereItem_getter) {
        this.btnAnywhereItem_getter = btnAnywhereItem_getter;
        this.image_path = image_path;
        this.context = context;
        this.assetManager = context.getAssets();
        sharedPreferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        // The width is a sixth of the screen. The height is the _50sdp dimension, which
        // getDimension returns as float pixels; the int cast drops the fraction.
        layoutParams = new FrameLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 6, (int) context.getResources().getDimension(R.dimen._50sdp));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.baw_layout_item_round_image, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            is = assetManager.open("navbar_images/" + image_path[position]);
            holder.image_item.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
            // The default 0 marks the first image when nothing has been saved.
            if (position == sharedPreferences.getInt("image_pos", 0))
                holder.selectedindicator.setVisibility(View.VISIBLE);
            else
                holder.selectedindicator.setVisibility(View.GONE);
        } catch (IOException e) {
            // If opening or closing throws, the steps after it are skipped. The cell then keeps
            // the image or marker its recycled holder last showed.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return image_path.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_item;
        LinearLayout llimageholder, mainlinearlayout_image;
        FrameLayout selectedindicator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image_item = itemView.findViewById(R.id.image_item);
            llimageholder = itemView.findViewById(R.id.llimageholder);
            selectedindicator = itemView.findViewById(R.id.selectedindicator);
            mainlinearlayout_image = itemView.findViewById(R.id.mainlinearlayout_image);
            mainlinearlayout_image.setLayoutParams(layoutParams);

            llimageholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // No preference is written here, and the refresh below redraws the marker from
                    // "image_pos", not from selectedPosition. No position while the list is being
                    // updated.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The callback runs before selectedPosition changes, so during the call the
                    // field still holds the previous tap.
                    btnAnywhereItem_getter.itemgetter(getAdapterPosition());
                    selectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
