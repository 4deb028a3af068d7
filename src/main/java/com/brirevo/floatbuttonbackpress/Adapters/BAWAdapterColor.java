/*
 * Shows a list of color swatches, one cell per ModelColorItem, each cell a sixth of the screen
 * wide. Binding paints each cell with its item's color resource. The first cell gets a picker
 * icon, and a cell whose tag equals the background color name saved in shared preferences gets a
 * selection mark. A tap passes the tapped item and its position to ButtonColorInterface. Nothing
 * here writes the preference, so the mark moves only after the preference changes and the adapter
 * is rebound.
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

public class BAWAdapterColor extends RecyclerView.Adapter<BAWAdapterColor.ViewHolder> {

    Context context;
    /**
     * Held by reference and read by position. Item 0 is always drawn as the picker entry, whatever
     * its tag, and changes the caller makes to the list appear only after a notify call.
     */
    ArrayList<ModelColorItem> modelColorItems;
    ButtonColorInterface buttonColorInterface;
    LinearLayout.LayoutParams linearLayoutParams;
    SharedPreferences sharedPreferences;
    View colorPickerView, contentView;

    public BAWAdapterColor(Context context, ArrayList<ModelColorItem> modelColorItems, ButtonColorInterface buttonColorInterface) {
        this.context = context;
        this.modelColorItems = modelColorItems;
        this.buttonColorInterface = buttonColorInterface;
        // Every adapter in this package opens this same preferences file, so they all see one set
        // of keys.
        sharedPreferences = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);

        // Built once and shared by every holder. On a 1080-pixel-wide screen each cell is 1080 / 6
        // = 180 pixels wide and as tall as its parent.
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
        // getColor expects a color resource id, so each item's color must be an id and not a
        // packed ARGB value. An id that is not a color resource throws
        // Resources.NotFoundException.
        holder.image_container.setBackgroundColor(context.getResources().getColor(modelColorItems.get(position).getColor()));
        if (position == 0)
            holder.image_container.setImageResource(R.drawable.ic_picker_theme);
        else {
            // With nothing saved, the default "color1" applies, so the item tagged "color1" shows
            // as chosen on first run. The match is case-sensitive, and duplicate tags would all be
            // marked. Cells that don't match get resource 0, which clears any mark left by a
            // recycled holder.
            if (sharedPreferences.getString(AppUtil.BACKGROUND_COLOR_NAME, "color1").equals(modelColorItems.get(position).getTag())) {
                holder.image_container.setImageResource(R.drawable.ic_selected_color);
            } else
                holder.image_container.setImageResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return modelColorItems.size();
    }

    /**
     * The tag is the string compared with saved color names, and color is a color resource id that
     * binding resolves. The setters change only the model; a rebind is needed before the cell
     * shows the new value.
     */
    public static class ModelColorItem {
        String tag;
        int color;

        public ModelColorItem(String tag, int color) {
            this.tag = tag;
            this.color = color;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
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
            // Replaces the row root's inflated layout params with the shared width computed in the
            // constructor.
            main_linear_layout.setLayoutParams(linearLayoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForColors")
                @Override
                public void onClick(View view) {
                    // The position is NO_POSITION while the item is being removed or the list is
                    // mid-update, and indexing the list with it would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    buttonColorInterface.colorSelected(modelColorItems.get(getAdapterPosition()), getAdapterPosition());

                }
            });
        }
    }
}
