/*
 * Callback that TitleBar calls to set the activity's content view before it installs the custom
 * title.
 */
package com.ralderel.ui;

public interface ContentViewInterface {

    public abstract void setupContentView();

}
