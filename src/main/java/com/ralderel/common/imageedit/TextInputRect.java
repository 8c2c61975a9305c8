package com.ralderel.common.imageedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Text box of the image editor. It can be dragged once focused, and tells when input is done and
 * when its text changes.
 */
public class TextInputRect extends EditText
{
    /** Told when the user finishes input (the IME action). */
    interface InputListener
    {
        void onInputDone(TextInputRect input);
    }

    /** Told after the text has changed. */
    interface ChangeListener
    {
        void onTextChanged(TextInputRect input);
    }

    private InputListener inputListener;

    private MoveListener moveListener;

    private ChangeListener changeListener;

    private float lastX, lastY;

    private boolean dragging;

    public TextInputRect(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    final void setInputListener(InputListener listener)
    {
        this.inputListener = listener;
    }

    final void setMoveListener(MoveListener listener)
    {
        this.moveListener = listener;
    }

    final void setChangeListener(ChangeListener listener)
    {
        this.changeListener = listener;
    }

    @Override
    public void onEditorAction(int actionCode)
    {
        super.onEditorAction(actionCode);
        if (inputListener != null && actionCode != EditorInfo.IME_ACTION_NONE)
            inputListener.onInputDone(this);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after)
    {
        super.onTextChanged(text, start, before, after);
        // Also called from the EditText constructor, before the listener can be set.
        if (changeListener != null)
            changeListener.onTextChanged(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A focused box follows the finger; a slight move is still a tap.
        if (moveListener != null && isFocused())
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                if (dragging || Math.abs(dx) > 10 || Math.abs(dy) > 10)
                {
                    dragging = true;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    moveListener.onMove(dx, dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging)
                {
                    dragging = false;
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
