/*
 * When the media player finishes playing a clip, calls the record activity's stopPlayback.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;

final class  MediaCompletionListener 
 implements MediaPlayer.OnCompletionListener
{
  final MediaRecordActivity  activity;
  
  MediaCompletionListener(MediaRecordActivity activity){
      this.activity = activity;
  }
  
  public void onCompletion(MediaPlayer player){
      activity.stopPlayback();        
  }   
}
