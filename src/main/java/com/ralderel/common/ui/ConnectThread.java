package com.ralderel.common.ui;

/**
 * Started by BaseGlobal.checkConnection on a sync timer tick, so the message sync (database work
 * and attachment upload) runs off the main thread.
 */
final class ConnectThread extends Thread {
    final BaseGlobal global;

    ConnectThread(BaseGlobal global) {
        this.global = global;
    }

    @Override
    public void run() {
        global.getTaskManager().syncMessages(false);
    }
}
