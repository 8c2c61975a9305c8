/*
 * Stops any recording and returns the recorded file path and the record type as the activity's
 * result, then finishes.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class MediaConfirmClickListener implements View.OnClickListener
{
    final MediaRecordActivity activity;
    
    MediaConfirmClickListener(MediaRecordActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View v){
       activity.stopRecording();
       Intent data = new Intent();
       Bundle extras = new Bundle();
       // When recording reads false after stopRecording, FileName is sent empty so the caller gets
       // no file. The type is sent either way.
       if (activity.recording) {
          extras.putString("FileName", activity.tempFilePath);
          extras.putString("FileType", activity.recordType);
       } else {
          extras.putString("FileName", "");
          extras.putString("FileType", activity.recordType);
       }
       data.putExtras(extras);
       activity.setResult(Activity.RESULT_OK, data);
       activity.finish();
       
    }   
}
