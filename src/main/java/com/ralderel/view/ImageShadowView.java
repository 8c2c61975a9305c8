/*
 * Draws an image with a fading mirror reflection beneath it. The source comes from the first
 * styled attribute or from setImageResource, and the second attribute sets the reflection ratio
 * (default 3). buildReflection composes one bitmap, with the source on top and its flipped lower
 * half fading out below. The view measures itself to that size. With no source, a fallback
 * resource supplies only the dimensions and nothing is drawn.
 */
package com.ralderel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralderel.pitcqflzx.R;
import com.ralderel.res.AttrIds;

public class ImageShadowView extends View {

    private Bitmap shadowBitmap;
    private int shadowWidth;
    private int shadowHeight;
    /**
     * Divisor for the reflection's height (source height / ratio), so it must not be zero.
     */
    private int reflectionRatio;
    private Bitmap sourceBitmap;
    private Context context;

    public ImageShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reflectionRatio = 3;
        shadowBitmap = null;
        this.context = context;
        TypedArray ary = context.obtainStyledAttributes(attrs, AttrIds.padAttrs);
        Drawable dw = ary.getDrawable(0);
        if (dw != null) {
            // The styled drawable is expected to be a BitmapDrawable.
            sourceBitmap = ((BitmapDrawable)dw).getBitmap();
        }
        reflectionRatio = ary.getInteger(1, reflectionRatio);
        ary.recycle();
        buildReflection();
    }

    private void buildReflection() {
        if (sourceBitmap != null) {
            shadowWidth = sourceBitmap.getWidth();
            shadowHeight = sourceBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(1.0F, -1F);

            // Takes the bottom half of the source and flips it vertically, so the row at the
            // bottom edge comes first.
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap,
                                                0, shadowHeight / 2,
                                                shadowWidth, shadowHeight / 2,
                                                matrix,
                                                false);

            // The output height is the source height plus the reflection area; for example, a 300
            // px source with ratio 3 gives 400 px, and only the top 100 of the 150 flipped rows
            // fit.
            Bitmap result = Bitmap.createBitmap(shadowWidth,
                                                shadowHeight + shadowHeight / reflectionRatio,
                                                Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, null);
            Paint defaultPaint = new Paint();

            canvas.drawRect(0.0F, shadowHeight, shadowWidth, shadowHeight, defaultPaint);
            canvas.drawBitmap(bitmap, 0.0F, shadowHeight, null);

            Paint paint = new Paint();
            // The gradient runs from white at 0x70 alpha (about 44%) at the image's bottom edge to
            // fully transparent at the output's bottom. With DST_IN only its alpha counts, and it
            // scales the reflection's alpha so the reflection fades out.
            LinearGradient shader = new LinearGradient(0.0F,
                                                       shadowHeight,
                                                       0.0F,
                                                       shadowHeight + shadowHeight / reflectionRatio, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0.0F, shadowHeight, shadowWidth, result.getHeight(), paint);
            shadowBitmap = result;
        } else {
            // The fallback bitmap is decoded only for its size and recycled at once, so the view
            // reserves that space while shadowBitmap stays null.
            Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_iconlib);
            shadowWidth = tempBitmap.getWidth();
            shadowHeight = tempBitmap.getHeight();
            tempBitmap.recycle();
        }
    }

    /**
     * requestLayout is needed because the measured size follows the new bitmap. A resource that
     * fails to decode leaves the view unchanged.
     */
    public final void setImageResource(int aID) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), aID);
            if (bitmap != null) {
                shadowBitmap = null;
                sourceBitmap = bitmap;
                buildReflection();
                requestLayout();
                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas c) {
        // super.draw runs first so the background appears under the composed bitmap.
        super.draw(c);
        if (shadowBitmap != null) {
            c.drawBitmap(shadowBitmap, 0.0F, 0.0F, null);
        }
    }

    @Override
    protected void onMeasure(int aWidth, int aHeight) {
        // The specs are ignored, and the fallback case also reserves room for the reflection area.
        setMeasuredDimension(shadowWidth, shadowHeight + shadowHeight / reflectionRatio);
    }
}
