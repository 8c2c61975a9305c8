/*
 * Starts playback of the current recording through the activity when the play button is clicked.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MediaPlayClickListener implements View.OnClickListener
{
    final MediaRecordActivity  activity;

    MediaPlayClickListener(MediaRecordActivity activity){
         this.activity = activity;
    }
     
    public void onClick(View v){         
        activity.playRecording();
    }   
}
