/*
 * Finishes the record activity on close, without calling stopRecording or setting a result here.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MediaRecordCloseClickListener implements View.OnClickListener
{
    final MediaRecordActivity  activity;

    MediaRecordCloseClickListener(MediaRecordActivity activity){
         this.activity = activity;
    }
     
    public void onClick(View v){
        activity.finish();
    }   
}
