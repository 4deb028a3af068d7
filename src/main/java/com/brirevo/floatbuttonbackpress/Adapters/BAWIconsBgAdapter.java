/*
 * Lists icon sets for the floating button. Each cell shows the set's back icon, and the cell whose
 * index is saved under "last_clicked" gets a highlighted border. Two views in a cell accept taps.
 * back_icon_holder saves the index and the back icon. maincustomenabled saves the index plus the
 * back, home and task icons. Either tap then calls BtnAnywhere_Item_Getter with the position and
 * rebinds all cells. Icon_Model is also the model type for BAWBackgroundImage.
 */
package com.brirevo.floatbuttonbackpress.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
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

import java.util.ArrayList;

public class BAWIconsBgAdapter extends RecyclerView.Adapter<BAWIconsBgAdapter.ViewHolder> {
    /**
     * Held by reference and indexed by adapter position. The saved "last_clicked" index refers to
     * a position in this list.
     */
    ArrayList<Icon_Model> icon_models;
    BtnAnywhere_Item_Getter btnAnywhereItem_getter;
    Context context;
    /**
     * Overwritten by each onCreateViewHolder call, so it holds only the most recently inflated
     * row.
     */
    View view;
    private int last_clicked;
    FrameLayout.LayoutParams layoutParams;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    public BAWIconsBgAdapter(Context context, ArrayList<Icon_Model> icon_models, BtnAnywhere_Item_Getter btnAnywhereItem_getter) {
        this.context = context;
        this.icon_models = icon_models;
        this.btnAnywhereItem_getter = btnAnywhereItem_getter;
        sharedPreferences = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Same truncated width as BAWBackgroundImage: 1080 / 6.5 gives 166 pixels.
        layoutParams = new FrameLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels / 6.5), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.baw_layout_icon_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Hidden on every bind, recycled cells included.
        holder.maincustomenabled.setVisibility(View.GONE);
        // Logs the saved index at error level on each bind, reading the same key and default as
        // the check below.
        Log.e("initIcon", "" + sharedPreferences.getInt("last_clicked", 16));
        // With nothing saved, the default is 16, which marks the seventeenth cell. A list of 16 or
        // fewer items shows no border until a tap saves an index.
        if (sharedPreferences.getInt("last_clicked", 16) == position)
            holder.selectedicon.setBackground(context.getResources().getDrawable(R.drawable.border_bg_select));
        else
            holder.selectedicon.setBackground(context.getResources().getDrawable(R.drawable.border_bg));

        // Only the back icon is drawn. The home and task icons are stored on a tap but not shown
        // here.
        holder.back.setImageResource(icon_models.get(position).getBack());

    }

    @Override
    public int getItemCount() {
        return icon_models.size();
    }

    /**
     * The two constructors fill separate fields, and any field not set stays 0, which
     * setImageResource treats as no image. Use the three-argument form for this adapter and the
     * one-argument form for BAWBackgroundImage.
     */
    public static class Icon_Model {
        int back, home, task, background;

        public Icon_Model(int back, int home, int task) {
            this.back = back;
            this.home = home;
            this.task = task;
        }

        public Icon_Model(int background) {
            this.background = background;
        }

        public int getBack() {
            return back;
        }

        public void setBack(int back) {
            this.back = back;
        }

        public int getHome() {
            return home;
        }

        public void setHome(int home) {
            this.home = home;
        }

        public int getTask() {
            return task;
        }

        public void setTask(int task) {
            this.task = task;
        }

        public int getBackground() {
            return background;
        }

        public void setBackground(int background) {
            this.background = background;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView back, maincustomenabled;
        LinearLayout back_icon_holder, selectedicon;
        FrameLayout mainlinearlayout_icon;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            back = itemView.findViewById(R.id.image_item1);

            back_icon_holder = itemView.findViewById(R.id.back_icon_holder);
            maincustomenabled = itemView.findViewById(R.id.maincustomenabled);
            selectedicon = itemView.findViewById(R.id.selectedicon);
            mainlinearlayout_icon = itemView.findViewById(R.id.mainlinearlayout_icon);
            mainlinearlayout_icon.setLayoutParams(layoutParams);

            maincustomenabled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Saves all three icons of the set at once. The other listener saves only the
                    // back icon, which leaves any previously saved home and task icons in place.
                    editor.putInt("last_clicked", getAdapterPosition());
                    editor.putInt("icon_back", icon_models.get(getAdapterPosition()).getBack());
                    editor.putInt("icon_home", icon_models.get(getAdapterPosition()).getHome());
                    editor.putInt("icon_task", icon_models.get(getAdapterPosition()).getTask());
                    // commit finishes the write before the callback, so the listener finds the new
                    // values already stored.
                    editor.commit();
                    btnAnywhereItem_getter.itemgetter(getAdapterPosition());
                    // A full rebind is required because the border is redrawn from the saved
                    // index, not from the tapped cell.
                    notifyDataSetChanged();
                }
            });

            back_icon_holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Set here but not by the other listener.
                    last_clicked = getAdapterPosition();
                    editor.putInt("last_clicked", getAdapterPosition());
                    editor.putInt("icon_back", icon_models.get(getAdapterPosition()).getBack());
                    editor.commit();
                    btnAnywhereItem_getter.itemgetter(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });

        }
    }
}
