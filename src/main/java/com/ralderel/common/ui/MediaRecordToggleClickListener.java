package com.ralderel.common.ui;

import android.view.View;

final class MediaRecordToggleClickListener implements View.OnClickListener
{  
    final MediaRecordActivity activity;
    
    MediaRecordToggleClickListener(MediaRecordActivity activity){
        this.activity = activity;
    }
    
    /**
     * A single button starts or stops recording through toggleRecording.
     */
    public void onClick(View v){
       activity.toggleRecording();
    }    
}
