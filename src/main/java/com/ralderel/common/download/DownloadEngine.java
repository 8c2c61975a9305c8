/*
 * Keeps a queue of download tasks and lets at most three run at once. addTask attaches the shared
 * listener and starts the poll task if it is stopped. processTasks walks the list in order: it
 * frees a slot for each task asking to pause, removes finished, failed and stopped tasks, and
 * starts or resumes waiting tasks while slots remain. It stops the poll task once the list is
 * empty. dispatchStatus records each reported status in the data store and forwards it to every
 * registered Handler.
 */
package com.ralderel.common.download;

import android.os.Handler;
import android.util.Log;

import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.util.AppTimer;

import java.util.ArrayList;

/**
 * 下载队列
 */
public final class DownloadEngine {
    private static String logTag = "DownEngine";
    private static boolean debugLog = true;
    protected BaseGlobal global;
    /**
     * Raw list of DownloadTask in the order they were added; processTasks scans it in that order,
     * so earlier waiting tasks get free slots first.
     */
    private ArrayList tasks;
    private int maxRunning = 3; //最大同时运行数
    /**
     * Number of slots in use, compared with maxRunning. processTasks raises it when it starts or
     * resumes a waiting task and lowers it on a pause request or a finished state. It is reset to
     * 0 when the queue empties and when addTask restarts polling.
     */
    private int runningCount = 0;
    private AppTimer pollTask = null; //后台任务
    /**
     * Attached to every task in addTask and detached with setListener(null) when the task leaves
     * the queue.
     */
    private DownloadCallback taskListener = new EngineTaskListener(this); //下载回调监听器
    /**
     * Handlers that receive a message from dispatchStatus for every status change; addHandler
     * keeps out null and duplicates.
     */
    protected ArrayList handlers;

    /**
     * 构造函数
     * @param global 全局类
     */
    public DownloadEngine(BaseGlobal global) {
        super();
        this.global = global;
        tasks = new ArrayList();
        handlers = new ArrayList();
        // The poll task is created stopped, so it only runs once addTask starts it.
        pollTask = new EnginePollTask(this);
        pollTask.stop(); //停止
    }

    /**
     * 根据任务编号找到此任务类
     * @param taskId 任务编号
     * @return 下载任务类
     */
    public final DownloadTask findTask(String taskId) {
        // Linear scan; the first task with an equal id wins, and null is returned when none
        // matches.
        DownloadTask result = null;
        for (int i = 0; i < tasks.size(); i++) {
            if (((DownloadTask) tasks.get(i)).taskId.equals(taskId)) { //任务编号对应相等
                result = ((DownloadTask) tasks.get(i));
                break;
            }
        }
        return result;
    }

    /**
     * 处理任务
     */
    public final void processTasks() {
        // Removals are gathered and applied after the loop, because removing from tasks inside the
        // for-each would throw ConcurrentModificationException.
        ArrayList removeArr = new ArrayList(); //删除列表
        DownloadTask downloadTask;
        for (Object task : tasks) { //遍历任务
            downloadTask = (DownloadTask) task;
            // A pause request frees its slot exactly once: the task moves to PAUSED, so later
            // passes do not decrement again.
            if (downloadTask.status == DownloadTask.STATUS_PAUSE) { //暂停
                runningCount--; //运行队列减少
                downloadTask.status = DownloadTask.STATUS_PAUSED; //设为已暂停
            } else if (downloadTask.status == DownloadTask.STATUS_SUCCESS
                    || downloadTask.status == DownloadTask.STATUS_ERROR
                    || downloadTask.status == DownloadTask.STATUS_STOP) { //成功、错误、停止
                removeArr.add(downloadTask); //添加到删除列表
                runningCount--; //运行队列减少
            }
            // Example: with maxRunning 3, runningCount 2 and two waiting tasks, the first takes
            // the last slot (count 3). The second stays waiting until a later pass finds a free
            // slot.
            if (downloadTask.status == DownloadTask.STATUS_WAIT
                    && runningCount < maxRunning) { //等待、小于运行最大值
                runningCount++;
                // A task that still holds threads, as after a pause, is resumed so its blocks are
                // kept; startTask would clear threads and blocks and begin again.
                if (downloadTask.runningThreadCount() > 0) { //线程存在
                    downloadTask.resume(); //恢复
                    continue;
                }
                downloadTask.startTask(); // 开始
            }
        }
        for (Object aRemoveArr : removeArr) { //遍历移除项
            downloadTask = (DownloadTask) aRemoveArr;
            tasks.remove(downloadTask);
            // Detaching the listener keeps later callbacks from a removed task from reaching the
            // engine.
            downloadTask.setListener(null);
        }
        if (tasks.size() == 0) { //所有任务都结束
            if (debugLog) {
                Log.d(logTag, "PollTask wait:0 cancel");
            }
            pollTask.stop(); //后台任务关闭
            runningCount = 0; //队列为0
        }
    }

    public final void removeHandler(Handler handler) {
        if (handler != null && handlers.indexOf(handler) != -1) {
            handlers.remove(handler);
        }
    }

    /**
     * The task is queued whatever its status; only WAIT tasks are started by processTasks.
     */
    public final void addTask(DownloadTask downloadTask) {
        tasks.add(downloadTask);
        downloadTask.setListener(taskListener);
        if (debugLog) {
            Log.d(logTag, downloadTask.toString() + ",wait:" + tasks.size());
        }
        if (!pollTask.running) {
            if (debugLog) {
                Log.d(logTag, "addTask start PollTask");
            }
            // The slot count starts again from zero whenever polling is restarted.
            runningCount = 0;
            pollTask.start(); //开始后台
        }
    }

    /**
     * RUNNING, SUCCESS and ERROR update the full task record, and STEP updates only the completed
     * byte count. PAUSE, STOP and any other status are only broadcast. Each handler gets a message
     * with what 8, arg1 the status, arg2 0 and the task as obj. The method always returns true.
     */
    protected final boolean dispatchStatus(DownloadTask downloadTask, int status, String errMsg) {
        if (status == DownloadTask.STATUS_RUNNING) {
            global.getDataStore().updateFileTask(downloadTask.taskId, status, downloadTask.fileSize, downloadTask.completeSize, "");
        } else if (status == DownloadTask.STATUS_STEP) {
            global.getDataStore().updateFileProgress(downloadTask.taskId, downloadTask.completeSize); //更新完成大小
        } else if (status == DownloadTask.STATUS_SUCCESS) {
            global.getDataStore().updateFileTask(downloadTask.taskId, status, downloadTask.fileSize, downloadTask.completeSize, "");
        } else if (status == DownloadTask.STATUS_ERROR) {
            // Kept on the task so toString and later readers see the last error.
            downloadTask.errorMessage = errMsg;
            global.getDataStore().updateFileTask(downloadTask.taskId, status, downloadTask.fileSize, downloadTask.completeSize, errMsg);
        }

        for (int i = 0; i < handlers.size(); i++) {
            ((Handler) handlers.get(i)).obtainMessage(8,
                    status, 0, downloadTask).sendToTarget();
        }

        return true;
    }

    /**
     * Stops the timer only; tasks and runningCount are left as they are until addTask restarts it.
     */
    public final void stopPolling() {
        if (pollTask.running) {
            pollTask.stop();
        }
    }

    public final void addHandler(Handler handler) {
        if (handler != null && handlers.indexOf(handler) == -1) { //不为空、搜索不到
            handlers.add(handler);
        }
    }

    /**
     * A running task is paused and then marked STOP, so processTasks removes it and releases its
     * slot. Waiting or paused tasks hold no slot, so they are taken out of the list before
     * processTasks runs and are not counted down. Tasks in any other state are marked STOP and
     * removed by processTasks.
     */
    public final void removeTask(DownloadTask downloadTask) {
        if (downloadTask.status == DownloadTask.STATUS_RUNNING) {
            downloadTask.pause();
        } else if (downloadTask.status == DownloadTask.STATUS_WAIT
                || downloadTask.status == DownloadTask.STATUS_PAUSED) { //未占用运行位
            tasks.remove(downloadTask);
            downloadTask.setListener(null);
        }
        downloadTask.status = DownloadTask.STATUS_STOP;
        processTasks();
    }

}
