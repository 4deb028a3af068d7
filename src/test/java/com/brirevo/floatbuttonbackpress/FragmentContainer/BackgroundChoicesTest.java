/*
 * Checks two background screens against a live floating button. In each test the service is first
 * connected with its button on, a screen is opened, and the test then acts on that screen. It then
 * checks both the stored preferences and the bitmap that the button now draws. The image screen
 * saves the chosen grid position and marks that cell. The theme screen previews a gradient as its
 * colour bar moves, and writes the gradient settings and a bitmap file only when its set button is
 * pressed.
 */
package com.brirevo.floatbuttonbackpress.FragmentContainer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevo.floatbuttonbackpress.Activities.BAWImagesActivity;
import com.brirevo.floatbuttonbackpress.Activities.BAWThemeActivity;
import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Services.BAWFloatingAccessibilityService;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.io.IOException;

import static com.brirevo.floatbuttonbackpress.TestHost.background;
import static com.brirevo.floatbuttonbackpress.TestHost.button;
import static com.brirevo.floatbuttonbackpress.TestHost.idleFor;
import static com.brirevo.floatbuttonbackpress.TestHost.prefs;
import static com.brirevo.floatbuttonbackpress.TestHost.serviceWithButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * Native graphics makes bitmaps hold real drawn pixels, which getPixel and sameAs below need to
 * compare content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundChoicesTest {

    @Test
    public void imageBackgroundScreenMarksSavesAndShowsThePicture() {
        BAWFloatingAccessibilityService service = serviceWithButton();
        BAWImagesActivity screen = Robolectric.buildActivity(BAWImagesActivity.class).setup().get();
        // Idling the main looper lets work that the screen posts during setup run before the grid
        // is read.
        shadowMainLooper().idle();
        assertEquals("Image Background", ((TextView) screen.findViewById(R.id.toolbartitle)).getText().toString());
        RecyclerView grid = screen.findViewById(R.id.recyclerBg);
        assertEquals(6, grid.getAdapter().getItemCount());

        // Clicking the holder inside cell 2 selects that picture; the view holders exist because
        // setup laid the grid out.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llimageholder).performClick();
        shadowMainLooper().idle();
        assertEquals(2, prefs().getInt("image_pos", -1));
        // Only the chosen cell shows its indicator, so cell 0 (the other one checked) must be
        // gone.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.selectedindicator).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selectedindicator).getVisibility());
        // The button's background ImageView now holds a BitmapDrawable of the chosen picture, and
        // its centre pixel is compared with the expected colour.
        Bitmap shown = ((BitmapDrawable) background(button(service)).getDrawable()).getBitmap();
        assertEquals(0xFFFF9800, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void gradientPreviewFollowsTheBarsAndSetPutsItOnTheButton() throws IOException {
        BAWFloatingAccessibilityService service = serviceWithButton();
        BAWThemeActivity theme = Robolectric.buildActivity(BAWThemeActivity.class).setup().get();
        // Advancing the looper by 10 ms lets delayed setup work finish, so the preview already
        // carries its starting gradient.
        idleFor(10);
        ImageView preview = theme.findViewById(R.id.includenavgrad);
        int before = ((GradientDrawable) preview.getBackground()).getColors()[0];

        ColorSeekBar one = theme.findViewById(R.id.dseekone);
        long now = SystemClock.uptimeMillis();
        // A single down event is enough, because the bar handles any touch. At half the width the
        // fraction is (w/2 - h)/(w - 2h) = 0.5 for thumb half-height h, so a maximum of 100 gives
        // position 50. A y of 5 px stays in the colour bar's row rather than the alpha row.
        one.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, one.getWidth() / 2f, 5, 0));
        int moved = ((GradientDrawable) preview.getBackground()).getColors()[0];
        assertNotEquals(before, moved);

        // Choosing the shape only changes the preview; the assertion shows nothing is stored until
        // set is pressed.
        theme.findViewById(R.id.gradientshape).performClick();
        assertFalse(prefs().contains("linear_grad"));
        theme.findViewById(R.id.dsetbtn).performClick();
        shadowMainLooper().idle();
        // The first colour saved is the one the preview showed after the touch, and onepos is the
        // bar position 50 traced above.
        assertEquals(moved, prefs().getInt("colorone", 0));
        assertEquals(50, prefs().getInt("onepos", 0));
        assertEquals(GradientDrawable.RADIAL_GRADIENT, prefs().getInt("shapetype", -1));
        assertFalse(prefs().getBoolean("linear_grad", true));
        assertTrue(prefs().getBoolean("is_gradient", false));
        // imageEncoded holds a file path; the bitmap read back from that file must match the one
        // on the button pixel for pixel.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(prefs().getString("imageEncoded", null)));
        assertTrue(saved.sameAs(((BitmapDrawable) background(button(service)).getDrawable()).getBitmap()));
    }
}
