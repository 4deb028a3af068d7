/*
 * Robolectric tests that drive each theme strip and seek bar and check the running button's views
 * and the saved preferences. setUp gives a service with its button from TestHost and a set-up
 * theme screen; item() reaches a strip cell by adapter position and click() taps then drains the
 * main looper so the broadcast restyle lands. Drawables are compared by their constant state, and
 * image backgrounds by their centre pixel.
 */
package com.brirevo.floatbuttonbackpress.Activities;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Services.BAWFloatingAccessibilityService;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.brirevo.floatbuttonbackpress.TestHost.background;
import static com.brirevo.floatbuttonbackpress.TestHost.button;
import static com.brirevo.floatbuttonbackpress.TestHost.card;
import static com.brirevo.floatbuttonbackpress.TestHost.icon;
import static com.brirevo.floatbuttonbackpress.TestHost.prefs;
import static com.brirevo.floatbuttonbackpress.TestHost.serviceWithButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BAWThemeActivityTest {

    private BAWFloatingAccessibilityService service;
    private BAWThemeActivity theme;

    @Before
    public void open() {
        // The service and its button exist before the screen opens, so each broadcast has a button
        // to restyle.
        service = serviceWithButton();
        theme = Robolectric.buildActivity(BAWThemeActivity.class).setup().get();
        shadowMainLooper().idle();
    }

    /**
     * findViewHolderForAdapterPosition only finds cells that are laid out, which is why the tests
     * use early positions and the last image cell of a short strip.
     */
    private View item(int strip, int position) {
        return ((RecyclerView) theme.findViewById(strip)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Draining the looper after the tap lets the broadcast reach the service before the asserts.
     */
    private void click(View view) {
        view.performClick();
        shadowMainLooper().idle();
    }

    /**
     * Drawables from the same resource share one constant state unless mutated, so this checks
     * which resource is shown.
     */
    private void assertShows(int drawable, Drawable shown) {
        assertSame(theme.getDrawable(drawable).getConstantState(), shown.getConstantState());
    }

    /**
     * For a 100 by 100 bitmap this reads the pixel at (50, 50).
     */
    private static int centre(Drawable drawable) {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void iconAndIconColourRestyleTheButtonAndMoveTheMarks() {
        // Position 3 starts unmarked, so the mark seen after the tap comes from the click.
        assertShows(R.drawable.border_bg, item(R.id.recycler_icons, 3).findViewById(R.id.selectedicon).getBackground());
        click(item(R.id.recycler_icons, 3).findViewById(R.id.back_icon_holder));
        // The tint mutates the icon, which keeps its bitmap.
        assertSame(((BitmapDrawable) theme.getDrawable(R.drawable.ic_back_4)).getBitmap(), ((BitmapDrawable) icon(button(service)).getDrawable()).getBitmap());
        assertShows(R.drawable.border_bg_select, item(R.id.recycler_icons, 3).findViewById(R.id.selectedicon).getBackground());

        click(item(R.id.recycler_icon_color, 3));
        // PorterDuffColorFilter equality compares colour and mode, so this checks the exact tint
        // the swatch gave.
        assertEquals(new PorterDuffColorFilter(0xFFF44336, PorterDuff.Mode.SRC_ATOP), icon(button(service)).getColorFilter());
        assertShows(R.drawable.ic_selected_color, ((ImageView) item(R.id.recycler_icon_color, 3).findViewById(R.id.image_container)).getDrawable());
        // Only the chosen swatch keeps the mark; position 1 shows none.
        assertNull(((ImageView) item(R.id.recycler_icon_color, 1).findViewById(R.id.image_container)).getDrawable());

        // The picker entry's ColorSeekBar saves the colour it is moved to.
        click(item(R.id.recycler_icon_color, 0));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's view tree is searched because the bar is its custom content view.
        ColorSeekBar bar = findBar(picker.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        // A touch at half the bar's width picks some colour; the test reads it back from the
        // preferences rather than predicting it.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
        shadowMainLooper().idle();
        int picked = prefs().getInt("colornavbarcolorpicker_btn", 0);
        assertEquals("color0", prefs().getString("iconColorName", null));
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP), icon(button(service)).getColorFilter());
    }

    /**
     * Depth-first search that returns the first ColorSeekBar found, or null if the tree holds
     * none.
     */
    private static ColorSeekBar findBar(View view) {
        if (view instanceof ColorSeekBar) {
            return (ColorSeekBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorSeekBar bar = findBar(((ViewGroup) view).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    @Test
    public void backgroundColourShapeAndImageEachReplaceTheLast() {
        click(item(R.id.recycler_bg_color, 4));
        assertEquals(0xFF4CAF50, card(button(service)).getCardBackgroundColor().getDefaultColor());
        // Choosing a background colour switches the gradient flag off.
        assertFalse(prefs().getBoolean("is_gradient", true));

        click(item(R.id.recycler_bg_shape, 1).findViewById(R.id.back_icon_holder_bg));
        assertShows(R.drawable.bg_shape_circle, background(button(service)).getBackground());
        // A shape clears the card colour to 0 so the shape shows.
        assertEquals(0, card(button(service)).getCardBackgroundColor().getDefaultColor());
        assertShows(R.drawable.border_bg_select, item(R.id.recycler_bg_shape, 1).findViewById(R.id.selectedicon).getBackground());

        click(item(R.id.recycler_theme_images, 1));
        // The second image's centre pixel shows it was decoded and applied.
        assertEquals(0xFF009688, centre(background(button(service)).getDrawable()));
        assertEquals(View.VISIBLE, item(R.id.recycler_theme_images, 1).findViewById(R.id.selected_image).getVisibility());
        assertEquals(View.GONE, item(R.id.recycler_theme_images, 0).findViewById(R.id.selected_image).getVisibility());

        click(item(R.id.recycler_bg_color, 2));
        // A background colour after an image leaves the background view with no bitmap.
        assertNull(((BitmapDrawable) background(button(service)).getDrawable()).getBitmap());
        assertEquals(0xFF000000, card(button(service)).getCardBackgroundColor().getDefaultColor());

        RecyclerView images = theme.findViewById(R.id.recycler_theme_images);
        // The last cell is the "more" entry, which opens the image screen instead of saving.
        click(item(R.id.recycler_theme_images, images.getAdapter().getItemCount() - 1));
        assertEquals(BAWImagesActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecycledImageCellShowsNoOldPictureAsTheMoreCell() throws InterruptedException {
        RecyclerView images = theme.findViewById(R.id.recycler_theme_images);
        RecyclerView.Adapter adapter = images.getAdapter();
        RecyclerView.ViewHolder holder = images.findViewHolderForAdapterPosition(0);
        ImageView picture = holder.itemView.findViewById(R.id.bg_image_container);
        // Images load asynchronously, so this waits up to 100 times 20 ms, about 2 s, for the
        // first picture.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowMainLooper().idle();
        }
        assertNotNull(picture.getDrawable());
        // Rebinding the same holder as the "more" cell must clear the old picture.
        adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
        shadowMainLooper().idle();
        assertNull(picture.getDrawable());
    }

    @Test
    public void sizeOpacityAndCornerRestyleTheButton() {
        ((SeekBar) theme.findViewById(R.id.seek_size)).setProgress(80);
        ((SeekBar) theme.findViewById(R.id.seek_opacity)).setProgress(40);
        ((SeekBar) theme.findViewById(R.id.seek_corner)).setProgress(10);
        shadowMainLooper().idle();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button(service).getLayoutParams();
        // Width is screen width / 5.5 plus the size progress; on a 1080-pixel screen that is
        // 196.36 + 80, cast to 276.
        assertEquals((int) (theme.getResources().getDisplayMetrics().widthPixels / 5.5 + 80), params.width);
        // Opacity progress 40 becomes alpha 0.4.
        assertEquals(0.4f, params.alpha, 0.001f);
        assertEquals(10f, card(button(service)).getRadius(), 0.001f);
    }
}
