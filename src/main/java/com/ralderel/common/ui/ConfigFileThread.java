/*
 * Searches external storage on a background thread for ExampleApp.cfg, starting at depth 0, and
 * posts the search result to the activity's handler as message 10.
 */
package com.ralderel.common.ui;

import android.os.Environment;

import java.io.File;

final class ConfigFileThread extends Thread
{
    final ChoiceTenantActivity activity;

    ConfigFileThread(ChoiceTenantActivity activity){
        this.activity = activity;
    } 
                
      public final void run(){
        File path = Environment.getExternalStorageDirectory();    
        String s = activity.findFileRecursive("" + path, "ExampleApp.cfg", 0);
        activity.handler.sendMessage(activity.handler.obtainMessage(10, s));
      }           
}
