/*
 * On each timer tick, copies the player's current position into the progress bar, and skips ticks
 * while no player exists.
 */
package com.ralderel.common.ui;

import com.ralderel.core.util.AppTimer;

final class MediaProgressTimer extends AppTimer
{               
    final MediaRecordActivity  activity;
    
    MediaProgressTimer(MediaRecordActivity activity){
        this.activity = activity;
    }
       
    public final void onTick(){
        if (activity.player != null) {
           // The position is in milliseconds, so the bar's maximum must use the same unit.
           int position = activity.player.getCurrentPosition();
           activity.progressBar.setProgress(position);
        }       
    }
}
