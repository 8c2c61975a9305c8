package com.ralderel.common.imageedit;

/**
 * Input done: the keyboard goes away and the box gives up focus.
 */
final class TextItemInputListener implements TextInputRect.InputListener
{
    final TextItem item;

    final ImageEditActivity activity;

    TextItemInputListener(TextItem item, ImageEditActivity activity)
    {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onInputDone(TextInputRect input)
    {
        TextItem.hideSoftInput(item);
        input.clearFocus();
    }
}
