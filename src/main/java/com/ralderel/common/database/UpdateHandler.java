/*
 * Adapts the BaseSyncData sync process to AppDataSync: progress text, messages and errors go to
 * the updater's dialogs and context, and onEnd dismisses the progress display.
 */
package com.ralderel.common.database;

import android.content.Context;

import com.ralderel.common.sync.BaseSyncData;
import com.ralderel.common.ui.BaseGlobal;

/**
 * isTimingEnabled is true only while dialogDepth is zero or below, so it is false at depth 1.
 * getItemName always yields an empty string. getContext returns whatever context the updater holds
 * at call time, which is null after a failed download.
 */
public final class UpdateHandler extends BaseSyncData { final AppDataSync updater; public UpdateHandler(AppDataSync updater, BaseGlobal global) { super(global); this.updater = updater; } @Override protected final void onBeginUpdate() { AppDataSync updater = this.updater; } @Override protected final void onProgress(String message) { this.updater.setProgressMessage(message); } @Override protected final void onItemStart() { AppDataSync updater = this.updater; } @Override protected final void showMessage(String message) { this.updater.showProgress(this.updater.context, message); } @Override protected final void onItemDone() { AppDataSync updater = this.updater; } @Override protected final void showError(String message) { AppDataSync updater = this.updater; AppDataSync.showMessage(this.updater.context, message); } @Override protected final boolean isTimingEnabled() { return this.updater.dialogDepth <= 0; } @Override protected final String getItemName() { AppDataSync updater = this.updater; return ""; } @Override protected final void onEnd() { this.updater.dismissProgress(); } @Override protected final Context getContext() { return this.updater.context; } }
