/*
 * An ImageView that can paint a linear or radial gradient over its image. gradientType picks the
 * shape (10 and 11 linear, 12 radial) and must be set before setColorList, which builds the
 * shader; the rotation and radius setters rebuild the shader only when the type matches theirs.
 * init must run first, since it creates the paint and the drawing rect, and setGradient(true)
 * turns drawing on. Shader coordinates come from getWidth and getHeight, so they reflect the size
 * at the moment a setter runs. getGradientBitmap renders the same shader into a bitmap.
 */
package com.brirevo.floatbuttonbackpress.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class GradientView extends ImageView {

    /**
     * End point for type 11. A value of 0 means no rotation has been set, and setColorList then
     * uses a default based on half the view's size.
     */
    private float hEndX;
    private float vEndX;
    boolean isGradient = false;
    int[] colors;
    Paint paint;
    private float radius;
    RectF rect;
    Shader shader;
    private float hEndY;
    private float vEndY;
    /**
     * 10, 11 and 12 select the shader that setColorList builds; changing this field alone does not
     * rebuild the shader.
     */
    int gradientType = 10;

    public int getGradientType() {
        return this.gradientType;
    }

    public GradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before the gradient can draw, because it creates the paint. The rect covers width by
     * height pixels from the top left.
     */
    public void init(int width, int height, ArrayList<Integer> colorList) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setDither(true);
        this.rect = new RectF(0.0f, 0.0f, width, height);
        setColorList(colorList);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only init sets rect, together with paint, so the rect check also covers a null paint.
        // The gradient is drawn after super.onDraw, so it covers the image inside rect.
        if (this.isGradient) {
            if (this.rect != null) {
                this.paint.setShader(this.shader);
                canvas.drawRect(this.rect, this.paint);
            }
        }
    }

    public void setGradient(Boolean isGradient) {
        this.isGradient = isGradient;
    }

    public void setColorList(ArrayList<Integer> colorList) {
        this.colors = new int[colorList.size() - 1];
        for (int i = 0; i < colorList.size() - 1; i++) {
            this.colors[i] = colorList.get(i);
        }
        // Zero end values or a zero radius mean nothing has been set yet, so defaults based on
        // half the view's size are used.
        if (this.gradientType == 10) {
            this.shader = new LinearGradient(0.0f, 0.0f, this.vEndX == 0.0f ? getHeight() / 2.0f : this.vEndX, this.vEndY == 0.0f ? getWidth() / 2.0f : this.vEndY, this.colors, null, Shader.TileMode.CLAMP);
        } else if (this.gradientType == 11) {
            this.shader = new LinearGradient(0.0f, 0.0f, this.hEndX == 0.0f ? getHeight() / 2.0f : this.hEndX, this.hEndY == 0.0f ? getWidth() / 2.0f : this.hEndY, this.colors, null, Shader.TileMode.CLAMP);
        } else if (this.gradientType == 12) {
            this.shader = new RadialGradient(getWidth() / 2.0f, getHeight() / 2.0f, this.radius == 0.0f ? getWidth() / 2.0f : this.radius, this.colors, null, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    public void setGradientRadius(int radius) {
        if (this.gradientType == 12) {
            this.radius = radius;
            // A radius of 0 falls back to half the width.
            this.shader = new RadialGradient(getWidth() / 2.0f, getHeight() / 2.0f, radius == 0 ? getWidth() / 2.0f : this.radius, this.colors, null, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    public void setGradientHRotate(int degrees) {
        if (this.gradientType == 11) {
            // The end point lies at angle degrees on a circle of radius getWidth(). With width
            // 200, 0 degrees gives (200, 0) and 90 degrees gives about (0, 200).
            this.hEndX = (float) (getWidth() * Math.cos(Math.toRadians(degrees)));
            this.hEndY = (float) (getWidth() * Math.sin(Math.toRadians(degrees)));
            this.shader = new LinearGradient(0.0f, 0.0f, this.hEndX, this.hEndY, this.colors, null, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    /**
     * Uses the same circle as setGradientHRotate, but stores the result in the v fields that type
     * 10 reads.
     */
    public void setGradientVRotate(int degrees) {
        if (this.gradientType == 10) {
            this.vEndX = (float) (getWidth() * Math.cos(Math.toRadians(degrees)));
            this.vEndY = (float) (getWidth() * Math.sin(Math.toRadians(degrees)));
            this.shader = new LinearGradient(0.0f, 0.0f, this.vEndX, this.vEndY, this.colors, null, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    /**
     * Only stores the type; call setColorList afterwards so the shader matches it.
     */
    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    /**
     * Needs a laid-out view, because Bitmap.createBitmap rejects a width or height of 0. The
     * shader fills the whole bitmap, so the result holds the gradient without the view's image.
     */
    public Bitmap getGradientBitmap() {
        Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setShader(this.shader);
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawRect(new RectF(0.0f, 0.0f, getWidth(), getHeight()), bitmapPaint);
        return bitmap;
    }

    /**
     * The shader is not rescaled, so it keeps the coordinates computed for the view's own size.
     */
    public Bitmap getGradientBitmap(int height, int width) {
        Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setShader(this.shader);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawRect(new RectF(0.0f, 0.0f, width, height), bitmapPaint);
        return bitmap;
    }
}
