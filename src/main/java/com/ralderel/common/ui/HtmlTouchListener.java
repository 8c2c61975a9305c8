/*
 * Requests focus for the plugin's web view on every touch of the view this listener is attached
 * to.
 */
package com.ralderel.common.ui;

import android.view.MotionEvent;
import android.view.View;

final class  HtmlTouchListener implements  View.OnTouchListener
{   
    final HtmlPluginActivity activity;
    
    HtmlTouchListener(HtmlPluginActivity activity){
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event){
        activity.webView.requestFocus();
        
        // Returning false leaves the event unconsumed, so the view still handles the scroll or tap
        // itself.
        return false;
    }


 }
