/*
 * Progress bar that draws one drawable resource clipped from the left to a progress fraction.
 * setProgress stores the fraction and requests a redraw, and the view sizes itself to the bitmap
 * plus padding.
 */
package com.ralderel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralderel.pitcqflzx.R;

public class DownProgressView extends View {
    private Bitmap progressBitmap;
    private float progress;

    public DownProgressView(Context context) {
        super(context);
        loadBitmap();
    }

    public DownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap();
    }

    private void loadBitmap() {
        progressBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.pic_downprog)).getBitmap();
    }

    public final void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip width is bitmap width times progress, so progress is meant to run from 0 to 1;
        // for example, a 200 px bitmap at 0.25 shows only its left 50 px.
        canvas.clipRect(0f, 0f, progressBitmap.getWidth() * progress, progressBitmap.getHeight());
        canvas.drawBitmap(progressBitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int waitSpec, int heightSpec) {
        // The parent's measure specs are ignored, so the size is fixed by the bitmap and the
        // padding alone.
        setMeasuredDimension(progressBitmap.getWidth() + this.getPaddingLeft() + this.getPaddingRight(),
                             progressBitmap.getHeight() + this.getPaddingTop() + this.getPaddingBottom());
    }
}
