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

/**
 * Draws a gradient over the image when isGradient is set. gradientType 10 uses setGradientVRotate,
 * 11 uses setGradientHRotate, and 12 is radial with setGradientRadius.
 */
public class GradientView extends ImageView {

    private float height;
    private float heightV;
    boolean isGradient = false;
    int[] colors;
    Paint paint;
    private float radius;
    RectF rect;
    Shader shader;
    private float width;
    private float widthV;
    int gradientType = 10;

    public int getGradientType() {
        return this.gradientType;
    }

    public GradientView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GradientView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Must run before the gradient can draw, because it creates the paint. The rect covers i by i2
     * pixels from the top left.
     */
    public void init(int i, int i2, ArrayList<Integer> arrayList) {
        this.paint = new Paint(1);
        this.paint.setDither(true);
        this.rect = new RectF(0.0f, 0.0f, (float) i, (float) i2);
        setColorList(arrayList);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped until init has set rect, so a view that was never initialised only draws its
        // image.
        if (this.isGradient) {
            RectF rectF = this.rect;
            if (rectF != null) {
                this.paint.setShader(this.shader);
                canvas.drawRect(rectF, this.paint);
            }
        }
    }

    public void setGradient(Boolean bool) {
        this.isGradient = bool.booleanValue();
    }

    public void setColorList(ArrayList<Integer> arrayList) {
        this.colors = new int[(arrayList.size() - 1)];
        for (int i = 0; i < arrayList.size() - 1; i++) {
            this.colors[i] = arrayList.get(i).intValue();
        }
        // Until a rotate or radius call stores a value, the end point or radius falls back to half
        // the view size. Before layout that size is 0.
        int i2 = this.gradientType;
        if (i2 == 10) {
            this.shader = new LinearGradient(0.0f, 0.0f, this.heightV == 0.0f ? ((float) getHeight()) / 2.0f : this.heightV, this.widthV == 0.0f ? ((float) getWidth()) / 2.0f : this.widthV, this.colors, (float[]) null, Shader.TileMode.CLAMP);
        } else if (i2 == 11) {
            this.shader = new LinearGradient(0.0f, 0.0f, this.height == 0.0f ? ((float) getHeight()) / 2.0f : this.height, this.width == 0.0f ? ((float) getWidth()) / 2.0f : this.width, this.colors, (float[]) null, Shader.TileMode.CLAMP);
        } else if (i2 == 12) {
            this.shader = new RadialGradient(((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f, this.radius == 0.0f ? ((float) getWidth()) / 2.0f : this.radius, this.colors, (float[]) null, Shader.TileMode.CLAMP);
        }
        // setGradientType alone does not rebuild the shader. This method or one of the setters
        // below must run after it.
        invalidate();
    }

    public void setGradientRadius(int i) {
        if (this.gradientType == 12) {
            this.radius = (float) i;
            // A radius of 0 means half the width, for example 150 for a view 300 wide.
            float width2 = i == 0 ? ((float) getWidth()) / 2.0f : this.radius;
            float width3 = ((float) getWidth()) / 2.0f;
            float height2 = ((float) getHeight()) / 2.0f;
            this.shader = new RadialGradient(width3, height2, width2, this.colors, (float[]) null, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    public void setGradientHRotate(int i) {
        if (this.gradientType == 11) {
            float f = (float) i;
            double d = (double) f;
            // The end point lies at angle i on a circle of radius getWidth(). With width 200, 0
            // degrees gives (200, 0) and 90 degrees gives about (0, 200).
            this.height = (float) (((double) ((float) getWidth())) * Math.cos(Math.toRadians(d)));
            this.width = (float) (((double) ((float) getWidth())) * Math.sin(Math.toRadians(d)));
            this.shader = new LinearGradient(0.0f, 0.0f, this.height, this.width, this.colors, (float[]) null, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    public void setGradientVRotate(int i) {
        if (this.gradientType == 10) {
            double d = (double) ((float) i);
            this.heightV = (float) (((double) ((float) getWidth())) * Math.cos(Math.toRadians(d)));
            this.widthV = (float) (((double) ((float) getWidth())) * Math.sin(Math.toRadians(d)));
            this.shader = new LinearGradient(0.0f, 0.0f, this.heightV, this.widthV, this.colors, (float[]) null, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    /**
     * Only stores the type. Rebuild the shader afterwards with setColorList or the matching
     * setter.
     */
    public void setGradientType(int i) {
        this.gradientType = i;
    }

    /**
     * Needs a laid-out view, because Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap getGradientBitmap() {
        Paint paint2 = new Paint();
        paint2.setDither(true);
        paint2.setShader(this.shader);
        Bitmap createBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawRect(new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight()), paint2);
        return createBitmap;
    }

    /**
     * i is the height and i2 the width. The shader is not rescaled, so it keeps the coordinates
     * computed for the view's own size.
     */
    public Bitmap getGradientBitmap1(int i, int i2) {
        Paint paint2 = new Paint();
        paint2.setDither(true);
        paint2.setShader(this.shader);
        Bitmap createBitmap = Bitmap.createBitmap(i2, i, Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawRect(new RectF(0.0f, 0.0f, (float) i2, (float) i), paint2);
        return createBitmap;
    }
}
