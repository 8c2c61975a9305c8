/*
 * Shows a dialog for choosing pen width. It has a preview view, a seek bar and a text field
 * showing the current number. The width and color come from the constructor or from setValues, and
 * reach the widgets only in onCreate. Clicks and seek bar changes go to listener objects that hold
 * this dialog.
 */
package com.ralderel.common.imageedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralderel.common.LayoutIds;
import com.ralderel.common.StyleIds;
import com.ralderel.common.ViewIds;

public final class PaintWidthDialog extends Dialog
{
    PaintWidthView widthView;
    
    int width;
    
    int color;
    
    /**
     * The callback passed in by the caller, kept for the listeners that receive this dialog.
     */
    PaintWidthCallback listener;
    
    private SeekBar seekBar;
    
    TextView valueText;
    
    public PaintWidthDialog(Context context, int initColor, int initWidth,String title, PaintWidthCallback listener)
    {
        super(context, StyleIds.dialogTheme);
        this.setTitle(title);
        this.width = initWidth;
        this.color = initColor;
        this.listener = listener;
    }

    /**
     * This changes only the fields. The widgets see the values only if the call comes before the
     * dialog is first created.
     */
    public final void setValues(int width,int color)
    {
        this.width = width;
        this.color = color;
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.paintWidthDialog);

        this.widthView = (PaintWidthView)this.findViewById(ViewIds.paintWidthView);
        this.widthView.setOnClickListener(new PaintWidthClickListener(this));

        this.seekBar = (SeekBar)this.findViewById(ViewIds.widthSeekBar);
        this.valueText = (TextView)this.findViewById(ViewIds.widthText);
        // The preview, seek bar and number all start from the same width, so they agree when the
        // dialog opens.
        this.widthView.setWidthAndColor(width,color);
        //显示画笔粗细的数字  
        this.seekBar.setProgress(width);
        this.valueText.setText(String.valueOf(width));
        this.seekBar.setOnSeekBarChangeListener(new PaintWidthSeekBarListener(this));
    }
}
