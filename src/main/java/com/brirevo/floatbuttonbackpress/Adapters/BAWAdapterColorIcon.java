/*
 * Works like BAWAdapterColor and reuses its ModelColorItem, but for the icon color. The selection
 * mark follows the saved icon color name instead of the background color name. Binding colors each
 * swatch from its resource id, gives position 0 the picker image, and clears or marks the other
 * cells. Taps go to ButtonColorInterface with the item and its position. Any preference update and
 * rebind happen outside this class.
 */
package com.brirevo.floatbuttonbackpress.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevo.floatbuttonbackpress.Interfaces.ButtonColorInterface;
import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Util.AppUtil;

import java.util.ArrayList;

public class BAWAdapterColorIcon extends RecyclerView.Adapter<BAWAdapterColorIcon.ViewHolder> {

    Context context;
    /**
     * Models come from BAWAdapterColor. Each color must be a color resource id, and the entry at
     * index 0 is treated as the picker.
     */
    ArrayList<BAWAdapterColor.ModelColorItem> modelColorItems;
    ButtonColorInterface buttonColorInterface;
    LinearLayout.LayoutParams linearLayoutParams;
    SharedPreferences sharedPreferences;
    View colorPickerView, contentView;

    public BAWAdapterColorIcon(Context context, ArrayList<BAWAdapterColor.ModelColorItem> modelColorItems, ButtonColorInterface buttonColorInterface) {
        this.context = context;
        this.modelColorItems = modelColorItems;
        this.buttonColorInterface = buttonColorInterface;
        // Same preferences file as the other adapters here, read for the ICON_COLOR_NAME key.
        sharedPreferences = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        // Integer division: for example, a 720-pixel screen gives 720 / 6 = 120-pixel cells at the
        // parent's full height.
        linearLayoutParams = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 6, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_color, parent, false));
    }

    @SuppressLint("UseCompatLoadingForColors")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An id that doesn't name a color resource throws Resources.NotFoundException during
        // binding.
        holder.image_container.setBackgroundColor(context.getResources().getColor(modelColorItems.get(position).getColor()));

        if (position == 0)
            holder.image_container.setImageResource(R.drawable.ic_picker_theme);
        else {
            // If no icon color name is saved, "color1" is assumed, so the item tagged "color1" is
            // marked until a choice is stored. Because holders are reused, the non-matching branch
            // must set resource 0 so a stale mark is removed.
            if (sharedPreferences.getString(AppUtil.ICON_COLOR_NAME, "color1").equals(modelColorItems.get(position).getTag())) {
                holder.image_container.setImageResource(R.drawable.ic_selected_color);
            } else
                holder.image_container.setImageResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return modelColorItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView card_color_container;
        ImageView image_container;
        ConstraintLayout main_linear_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            card_color_container = itemView.findViewById(R.id.card_color_container);
            image_container = itemView.findViewById(R.id.image_container);
            main_linear_layout = itemView.findViewById(R.id.main_linear_layout);
            // Every holder receives the one params object made in the constructor, so all cells
            // share the same size.
            main_linear_layout.setLayoutParams(linearLayoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForColors")
                @Override
                public void onClick(View view) {

                    // Skips taps that arrive while the item has no adapter position, such as
                    // during removal or an update.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    buttonColorInterface.colorSelected(modelColorItems.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }
}
