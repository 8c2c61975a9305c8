/*
 * Fetches the task's total size on a background thread, then on the main thread stores it,
 * recreates the target file at that length and calls startSplit. A size of 0 means the fetch
 * failed, and the error has already been reported by fetchTotalSize.
 */
package com.ralderel.common.download;

import android.os.AsyncTask;
import android.util.Log;

import com.ralderel.core.util.FileUtil;

import java.io.File;
import java.io.RandomAccessFile;

final class FileSizeTask extends AsyncTask {
    final DownloadTask task;

    FileSizeTask(DownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return task.fetchTotalSize();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // fetchTotalSize returns a long, which arrives here boxed as a Long.
        task.fileSize = (Long) result;
        if (task.fileSize != 0L) { //不为0
            // 先建一个指定大小的文件
            if (DownloadTask.debugEnabled) {
                Log.d(DownloadTask.logTag, "fileSize:" + task.fileSize);
            }
            try {
                FileUtil.makeParentDirs(task.fileName);
                File file = new File(task.fileName);
                // An existing file is deleted first so no stale content survives the new
                // preallocation.
                if (file.exists())
                    file.delete();
                RandomAccessFile rf = new RandomAccessFile(task.fileName, "rw");
                // Preallocating the full length lets each block thread write at its own offset.
                rf.setLength(task.fileSize);
                rf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Splitting still goes ahead if preallocation threw, since that error is only printed.
            task.startSplit(); //分裂
        }
    }
}
