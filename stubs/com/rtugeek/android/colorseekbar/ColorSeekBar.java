package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the ColorSeekBar library, which no registry here serves: a working colour bar with
 * only the members that the app calls. A position from 0 to the maximum picks a colour along the
 * bar; the alpha bar below it, when shown, goes from opaque at 0 to clear at 255. A touch moves
 * the thumb of the bar it lands on and reports position, alpha and colour.
 */
public class ColorSeekBar extends View {

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int maxPosition = 100;
    private int colorBarPosition;
    private int alphaBarPosition;
    private boolean showAlphaBar;
    private float barHeight = 2, thumbHeight = 30, barMargin = 5;
    private OnColorChangeListener onColorChangeListener;

    public interface OnColorChangeListener {
        void onColorChangeListener(int position, int alphaValue, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = Math.max(0, Math.min(maxPosition, position));
        invalidate();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = Math.max(0, Math.min(255, position));
        invalidate();
    }

    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
        requestLayout();
    }

    /** Heights and the margin are in dp. */
    public void setBarHeight(float dp) {
        barHeight = dp;
        requestLayout();
    }

    public void setThumbHeight(float dp) {
        thumbHeight = dp;
        requestLayout();
    }

    public void setBarMargin(float dp) {
        barMargin = dp;
        requestLayout();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        onColorChangeListener = listener;
    }

    /** The colour at the bar's position, blended between its neighbours on the bar, with the alpha bar's alpha. */
    private int currentColor() {
        float at = (float) colorBarPosition / maxPosition * (COLORS.length - 1);
        int from = Math.min((int) at, COLORS.length - 2);
        float f = at - from;
        int a = COLORS[from], b = COLORS[from + 1];
        return Color.argb(getAlphaValue(),
                Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }

    private int getAlphaValue() {
        return showAlphaBar ? 255 - alphaBarPosition : 255;
    }

    /** Each bar takes a row as tall as the thumb, the alpha bar's below the colour bar's. */
    private float rowHeight() {
        return (thumbHeight + barMargin) * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = showAlphaBar ? 2 : 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rows * rowHeight() + barMargin * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = thumbHeight * density / 2, left = half, right = getWidth() - half;
        drawBar(canvas, 0, new LinearGradient(left, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP),
                left + (right - left) * colorBarPosition / maxPosition, currentColor());
        if (showAlphaBar) {
            int opaque = currentColor() | 0xFF000000;
            drawBar(canvas, 1, new LinearGradient(left, 0, right, 0, opaque, opaque & 0x00FFFFFF, Shader.TileMode.CLAMP),
                    left + (right - left) * alphaBarPosition / 255, currentColor());
        }
    }

    private void drawBar(Canvas canvas, int row, Shader shader, float thumbX, int thumbColor) {
        float half = thumbHeight * density / 2, centerY = row * rowHeight() + barMargin * density + half;
        float bar = barHeight * density / 2;
        paint.setShader(shader);
        canvas.drawRect(new RectF(half, centerY - bar, getWidth() - half, centerY + bar), paint);
        paint.setShader(null);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(thumbX, centerY, half, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, centerY, half * 0.7f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float half = thumbHeight * density / 2;
        float fraction = Math.max(0, Math.min(1, (event.getX() - half) / (getWidth() - 2 * half)));
        if (showAlphaBar && event.getY() > rowHeight()) {
            alphaBarPosition = Math.round(fraction * 255);
        } else {
            colorBarPosition = Math.round(fraction * maxPosition);
        }
        invalidate();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChangeListener(colorBarPosition, getAlphaValue(), currentColor());
        }
        return true;
    }
}
