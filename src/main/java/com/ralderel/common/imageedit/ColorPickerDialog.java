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
public final class ColorPickerDialog extends Dialog
{
    public interface OnColorChangedListener
    {
        void colorChanged(int color);
    }

    private static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA };

    final OnColorChangedListener listener;

    int initialColor;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor)
    {
        super(context);
        this.listener = listener;
        this.initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("选择颜色");
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = Math.round(40 * getContext().getResources().getDisplayMetrics().density);
        for (final int color : COLORS)
        {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            // The current colour is marked by a grey frame.
            int pad = color == initialColor ? 4 : 0;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(4, 4, 4, 4);
            swatch.setPadding(pad, pad, pad, pad);
            if (pad > 0)
                swatch.setBackgroundColor(Color.GRAY);
            swatch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    initialColor = color;
                    listener.colorChanged(color);
                    dismiss();
                }
            });
            row.addView(swatch, lp);
        }
        setContentView(row);
    }
}
