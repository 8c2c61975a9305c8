/*
 * Finishes the HTML plugin activity when its close control is clicked, with no result set here.
 */
package com.ralderel.common.ui;

import android.view.View;

final class HtmlCloseClickListener 
 implements View.OnClickListener
{
    final HtmlPluginActivity  activity;

    HtmlCloseClickListener(HtmlPluginActivity activity){
         this.activity = activity;
    }
     
    public void onClick(View v){
         activity.finish(); 
    } 
 }
