/*
 * Lists background images for the floating button and highlights the one whose index is saved
 * under "icon_background_indicator". Tapping a cell saves both that item's drawable id and its
 * index, notifies BtnAnywhere_Item_Getter with the position, and then rebinds every cell. The
 * border moves as a result. Models come from BAWIconsBgAdapter.Icon_Model, and only their
 * background field is used.
 */
package com.brirevo.floatbuttonbackpress.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevo.floatbuttonbackpress.Interfaces.BtnAnywhere_Item_Getter;
import com.brirevo.floatbuttonbackpress.R;

import java.util.ArrayList;

public class BAWBackgroundImage extends RecyclerView.Adapter<BAWBackgroundImage.ViewHolder> {
    /**
     * Only getBackground is read. Models built with the three-argument Icon_Model constructor
     * leave background at 0, and their cells show no image.
     */
    ArrayList<BAWIconsBgAdapter.Icon_Model> icon_models;
    BtnAnywhere_Item_Getter btnAnywhereItem_getter;
    Context context;
    /**
     * One editor is kept for the adapter's lifetime and reused by every click.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    FrameLayout.LayoutParams layoutParams;

    public BAWBackgroundImage(Context context, ArrayList<BAWIconsBgAdapter.Icon_Model> icon_models, BtnAnywhere_Item_Getter btnAnywhereItem_getter) {
        this.context = context;
        this.icon_models = icon_models;
        this.btnAnywhereItem_getter = btnAnywhereItem_getter;
        sharedPreferences = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The cast truncates: on a 1080-pixel screen, 1080 / 6.5 = 166.15..., giving
        // 166-pixel-wide cells with wrap-content height.
        layoutParams = new FrameLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels / 6.5), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.baw_layout_icon_recycler_item_background, parent, false));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // The default 0 marks the first cell until a choice is saved. The saved index is compared
        // with adapter positions, so it points to the right image only while the list order stays
        // the same.
        if (sharedPreferences.getInt("icon_background_indicator", 0) == position)
            holder.selectedicon.setBackground(context.getResources().getDrawable(R.drawable.border_bg_select));
        else
            holder.selectedicon.setBackground(context.getResources().getDrawable(R.drawable.border_bg));

        // Background is a drawable resource id. A value of 0 clears the image.
        holder.image_item_bg.setImageResource(icon_models.get(position).getBackground());
    }

    @Override
    public int getItemCount() {
        return icon_models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_item_bg;
        CardView llimageholder_bg;
        LinearLayout back_icon_holder_bg, selectedicon;
        FrameLayout mainlinearlayout_bg_image;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image_item_bg = itemView.findViewById(R.id.image_item_bg);
            back_icon_holder_bg = itemView.findViewById(R.id.back_icon_holder_bg);
            mainlinearlayout_bg_image = itemView.findViewById(R.id.mainlinearlayout_bg_image);
            selectedicon = itemView.findViewById(R.id.selectedicon);
            mainlinearlayout_bg_image.setLayoutParams(layoutParams);

            back_icon_holder_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The drawable id is saved for whatever draws the button, and the index is
                    // saved for this adapter's border check.
                    editor.putInt("icon_background", icon_models.get(getAdapterPosition()).getBackground());
                    editor.putInt("icon_background_indicator", getAdapterPosition());
                    // commit writes to disk before returning, so the values are stored by the time
                    // the callback below runs.
                    editor.commit();
                    btnAnywhereItem_getter.itemgetter(getAdapterPosition());
                    // Rebinds every cell, because only a full rebind clears the previous border
                    // and draws the new one from the index just saved.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
