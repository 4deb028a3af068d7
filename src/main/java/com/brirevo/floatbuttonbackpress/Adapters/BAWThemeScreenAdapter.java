/*
 * Binds a list of ImageModel entries into RecyclerView tiles, each one sixth of the screen wide.
 * Entries whose type is "clickActivity" show as a plain colour tile with a "more" label. All other
 * entries load a picture from the navbar_images asset folder through Glide, and show a selection
 * mark when their position equals the "image_pos" value in shared preferences. A tap passes the
 * tapped position to the BtnAnywhere_Item_Getter callback and then rebinds every row, so the mark
 * follows whatever the preferences hold once the callback returns.
 */
package com.brirevo.floatbuttonbackpress.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevo.floatbuttonbackpress.Interfaces.BtnAnywhere_Item_Getter;
import com.brirevo.floatbuttonbackpress.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BAWThemeScreenAdapter extends RecyclerView.Adapter<BAWThemeScreenAdapter.ViewHolder> {

    /**
     * Opened once in the constructor from the same preferences file the fragments write, and read
     * on every bind for "image_pos".
     */
    private SharedPreferences sharedPreferences;
    Context context;
    View contentView,colorPickerView;
    ArrayList<ImageModel> imageModelArrayList;
    /**
     * One LayoutParams object is shared by every ViewHolder, and its width is fixed at
     * construction, so a change in display width only takes effect in a newly built adapter.
     */
    LinearLayout.LayoutParams linearLayoutParams;
    BtnAnywhere_Item_Getter btnAnywhere_item_getter;


    public BAWThemeScreenAdapter(Context context, ArrayList<ImageModel> imageModelArrayList, BtnAnywhere_Item_Getter btnAnywhere_item_getter) {
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
        this.btnAnywhere_item_getter = btnAnywhere_item_getter;
        sharedPreferences = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);

        // The width is a sixth of the display width in pixels, e.g. 1080 / 6 = 180 px per tile;
        // integer division drops any remainder.
        linearLayoutParams = new LinearLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels / 6,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        );
    }

    @NonNull
    @Override
    public BAWThemeScreenAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_color, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull BAWThemeScreenAdapter.ViewHolder holder, int position) {
        // The type string is compared exactly, and any type other than "clickActivity" is treated
        // as the name of an asset image.
        if (imageModelArrayList.get(position).getType().equals("clickActivity")) {
            // A recycled holder may hold, or still be loading, a theme picture.
            Glide.with(context).clear(holder.image_container);
            holder.image_container.setBackgroundColor(context.getResources().getColor(R.color.clickActivity));
            holder.more_image.setVisibility(View.VISIBLE);
            // The colour tile never shows the selection mark, even when its position matches
            // image_pos.
            holder.selected_image.setVisibility(View.GONE);
        } else {
            // With no saved image_pos the default 0 marks the first row, provided it is an image
            // row.
            if (sharedPreferences.getInt("image_pos", 0) == position) {
                holder.selected_image.setVisibility(View.VISIBLE);
            } else {
                holder.selected_image.setVisibility(View.GONE);
            }
            Glide
                    .with(context)
                    .load(Uri.parse("file:///android_asset/navbar_images/" + imageModelArrayList.get(position).getName()))
                    .thumbnail(1.0f)
                    .into(holder.image_container);
            holder.more_image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return imageModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView card_color_container;
        ImageView image_container;
        TextView more_image;
        ConstraintLayout main_linear_layout;
        CardView selected_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            card_color_container = itemView.findViewById(R.id.card_color_container);
            image_container = itemView.findViewById(R.id.bg_image_container);
            main_linear_layout = itemView.findViewById(R.id.main_linear_layout);
            more_image = itemView.findViewById(R.id.more_image);
            selected_image = itemView.findViewById(R.id.selected_image);

            // Applied per holder so that every tile takes the shared one-sixth width whatever the
            // inflated layout declares.
            main_linear_layout.setLayoutParams(linearLayoutParams);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the list is being updated.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    btnAnywhere_item_getter.itemgetter(getAdapterPosition());
                    // The callback runs before this full rebind, so any preference it writes, such
                    // as image_pos, is what onBindViewHolder reads next, and the previously marked
                    // row loses its mark.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holds one entry: name is a file name under navbar_images, and type picks between an image
     * tile and a "clickActivity" tile.
     */
    public static class ImageModel {
        String name, type;

        public ImageModel(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
