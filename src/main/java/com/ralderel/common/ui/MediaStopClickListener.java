/*
 * Stops the recording through the activity when the stop button is clicked, without finishing the
 * activity.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MediaStopClickListener implements View.OnClickListener
{
    final MediaRecordActivity  activity;

    MediaStopClickListener(MediaRecordActivity activity){
         this.activity = activity;
    }
     
    public void onClick(View v){ 
         activity.stopRecording();
    }   
  
}
