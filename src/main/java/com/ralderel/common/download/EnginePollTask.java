package com.ralderel.common.download;

import com.ralderel.core.util.AppTimer;

/**
 * Polls the engine's queue once a second while tasks are queued.
 */
final class EnginePollTask extends AppTimer {
    final DownloadEngine engine;

    EnginePollTask(DownloadEngine engine) {
        super(1000, 0);
        this.engine = engine;
    }

    @Override
    public final void onTick() {
        engine.processTasks();
    }
}
