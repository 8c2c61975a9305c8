package com.ralderel.common.imageedit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lets the user pick one of a row of colour swatches; the choice goes to the listener.
 */
public final class ColorPickerDialog extends Dialog implements View.OnClickListener
{
    public interface OnColorChangedListener
    {
        void colorChanged(int color);
    }

    private static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA };

    final OnColorChangedListener listener;

    int color;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor)
    {
        super(context);
        this.listener = listener;
        this.color = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("选择颜色");
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(Color.GRAY);
        int size = Math.round(36 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLORS.length; i++)
        {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(COLORS[i]);
            swatch.setTag(Integer.valueOf(COLORS[i]));
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(4, 4, 4, 4);
            row.addView(swatch, lp);
        }
        setContentView(row);
    }

    @Override
    public void onClick(View swatch)
    {
        color = ((Integer) swatch.getTag()).intValue();
        listener.colorChanged(color);
        dismiss();
    }
}
