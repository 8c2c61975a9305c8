/*
 * Wraps one text box placed on the edited image. It owns the input view, its container and the
 * box's position on screen. The constructor wires input, focus, click, drag and change listeners
 * to this item. The GraffitiText methods report the text, size, color and position so the graffiti
 * view can draw the text into the bitmap.
 */
package com.ralderel.common.imageedit;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralderel.common.ViewIds;

final class TextItem implements GraffitiText
{
    final ImageEditActivity activity;

    private int offsetX,offsetY;;

    boolean selected;

    boolean focused;

    /**
     * 用于输入文字的文本框对象 
     */
    TextInputRect input;

    /**
     * textInput的外部容器 
     */
    View itemView;

    /**
     * The position in screen pixels, starting as a 150 by 100 box at the origin. DragListener
     * updates it, and ImageEditActivity.layoutTextItems reads it.
     */
    Rect bounds;

    public TextItem(ImageEditActivity activity, View updateItemView)
    {
        this.activity = activity;
        this.offsetX = 0;
        this.offsetY = 0;
        this.selected = false;
        this.focused = false;
        this.input = (TextInputRect)updateItemView.findViewById(ViewIds.textInput);

        this.input.setInputListener(new TextItemInputListener(this, activity));

        this.input.setOnFocusChangeListener(new TextItemFocusListener(this, activity));

        this.input.setClickable(true);
        this.input.setOnClickListener(new TextItemClickListener(this, activity));

        this.input.setMoveListener(new DragListener(this, activity));

        this.input.setChangeListener(new TextItemChangeListener(this, activity));

        this.itemView = updateItemView;

        this.bounds = new Rect(0, 0, 150, 100);
        // The container is kept out of focus; the input is the view that takes focus.
        this.itemView.setFocusable(false);

    }

    /**
     * 隐藏软键盘 
     */
    static void hideSoftInput(TextItem item)
    {
        // Does nothing when no view has focus, because the keyboard is hidden through the focused
        // view's window token.
        View v = item.activity.getCurrentFocus();
        if (v != null)
        {
            InputMethodManager imm = (InputMethodManager) item.activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public final String getText()
    {
        if (this.input != null)
            return this.input.getText().toString();
        else
            return null;
    }

    @Override
    public final void setOffset(int offsetX, int offsetY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final Rect getBounds()
    {
        return bounds;
    }

    @Override
    public final float getTextSize()
    {
        return this.input.getTextSize();
    }

    @Override
    public final int getTextColor()
    {
        // Reports the color for the default state of the input's color list.
        return this.input.getTextColors().getDefaultColor();
    }

    @Override
    public final Rect getDisplayRect()
    {
        // The stored position is shifted back by the offset, and the size is taken from the
        // input's current size. For example, bounds at (200,300), offset (50,20) and a 150×60
        // input give (150,280,300,340).
        return new Rect(bounds.left - offsetX, bounds.top - offsetY,
                bounds.left - offsetX + input.getWidth(),
                bounds.top - offsetY + input.getHeight());
    }

    public final boolean isFocused()
    {
        return this.focused;
    }
}
