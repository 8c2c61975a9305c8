/*
 * Keeps one shared refresher that runs queued work on the thread that first created it.
 */
package com.baidu.navi.location;

import android.os.Handler;

class LocationRefresher implements LocationListener, LocationCallback {

    private static LocationRefresher instance = null;

    Handler handler = null;
    boolean running = false;
    boolean enabled = false;


    private LocationRefresher() {
        // A no-argument Handler binds to the calling thread's Looper, so the first getInstance
        // caller needs one.
        handler = new Handler();
    }



    private void clearState() {
    }

    public static LocationRefresher getInstance() {
        if (instance == null) {
            instance = new LocationRefresher();
        }
        return instance;
    }

    public void scheduleUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                clearState();
            }
        });
    }

    public void stopUpdates() {
        // Only clears the flag; already posted work still runs.
        running = false;
    }

}
