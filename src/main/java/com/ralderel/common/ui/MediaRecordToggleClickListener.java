package com.ralderel.common.ui;

import android.view.View;

final class MediaRecordToggleClickListener implements View.OnClickListener
{  
    final MediaRecordActivity activity;
    
    MediaRecordToggleClickListener(MediaRecordActivity activity){
        this.activity = activity;
    }
    
    /**
     * The record button starts recording; the stop button ends it.
     */
    public void onClick(View v){
       activity.startRecording();
    }    
}
