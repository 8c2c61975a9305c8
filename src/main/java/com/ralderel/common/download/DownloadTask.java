/*
 * Downloads one file as byte-range blocks, each handled by a DownloadThread that writes into the
 * target file through its own RandomAccessFile. startTask either sends a new HTTP download through
 * FileSizeTask, which fetches the size, preallocates the file and calls startSplit, or loads saved
 * blocks from "<fileName>.tsk" and calls startSplit directly. startSplit builds blocks if none
 * exist, saves them and creates threads for unfinished blocks; resume then starts or resumes those
 * threads. Threads report back through onThreadEvent, which adds up progress, retries failed
 * blocks and reports success once no thread is left.
 */
package com.ralderel.common.download;

import android.util.Log;
import android.util.SparseArray;

import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.core.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务类
 * 用于下载不同类型文件
 */
public final class DownloadTask {
    // 下载类型
    /** HTTP */
    public static int TYPE_HTTP = 0;
    /**FTP大写 **/
    public static int TYPE_FTP_UPPER = 1;
    /**FTP小写*/
    public static int TYPE_FTP_LOWER = 2;
    /**URL文件*/
    public static int TYPE_FILE_URL = 3;

    //下载状态
    /**等待**/
    public static int STATUS_WAIT = 0;
    /**下载中**/
    public static int STATUS_RUNNING = 1;
    /**完成部分**/
    public static int STATUS_STEP = 2;
    /**下载成功**/
    public static int STATUS_SUCCESS = 3;
    /**下载停止**/
    public static int STATUS_STOP = 4;
    /** 下载错误*/
    public static int STATUS_ERROR = 5;
    /**
     * statusName maps INIT (6) to "Unknown", the same as an unrecognised value.
     */
    public static int STATUS_INIT = 6; //初始化
    public static int STATUS_PAUSE = 7; //暂停中
    public static int STATUS_PAUSED = 8; //已暂停
    public static int STATUS_ADD = 9; //已添加

    static String logTag = "DownTask";
    static boolean debugEnabled = true; //调试启用

    /**
     * New tasks start as WAIT, so the engine will pick them up on its next pass.
     */
    public int status = STATUS_WAIT; //状态
    public String taskId; //编号
    public String url; //下载连接
    public String remark; //备注
    public String category; //分类
    public String reserved1; //保留字段1
    public String reserved2; //保留字段2
    public String errorMessage; //错误信息
    /**
     * One counter shared by all blocks of the task; startTask resets it.
     */
    public int tryCount = 0; //已尝试次数
    /** 类型 **/
    public int type = TYPE_HTTP;

    /**
     * Block count used when blockSize is 0.
     */
    private int defaultSplitCount = 3; //默认分裂块数

    /** 文件名 **/
    public String fileName;
    public long fileSize; //总的文件大小
    /**
     * When true, blocks are saved to and loaded from the .tsk file and the file may be split into
     * more than one block; startTask clears it for non-HTTP types.
     */
    public boolean resumable; //断点续传标志
    /**
     * 0 means use defaultSplitCount, -1 forces a single block, and a positive value gives fileSize
     * / blockSize blocks, capped at 10.
     */
    public long blockSize; //块大小

    /**
     * Bytes downloaded so far, recomputed from the blocks by calcDownloaded and increased by STEP
     * deltas in onThreadEvent.
     */
    public long completeSize; //完成大小
    protected DownloadCallback listener; //回调监听
    /**
     * Threads keyed by block index, so a block and its thread share a key.
     */
    private SparseArray runningThreads; //运行的线程列表
    /**
     * DownloadBlock objects keyed by their index, as built by startSplit or read by loadBlocks.
     */
    private SparseArray blocks; //块

    /**
     * 构造函数
     * @param taskId 任务编号
     * @param url 下载链接
     * @param fileName 文件名
     * @param remark 备注
     * @param category 分类
     * @param r1 自定义字段
     * @param r2 自定义字段
     */
    public DownloadTask(String taskId, String url, String fileName,
                        String remark, String category, String r1, String r2) {
        super();
        this.taskId = taskId;

        try {
            int locPath = url.lastIndexOf("/");
            int locParam = url.indexOf("?");
            if (locPath > 0 && locPath > locParam){
                this.url = url.substring(0, locPath + 1) + FileDownloader.encodeFileName(url.substring(locPath + 1));
            } else {
                this.url = url;
            }
        } catch (Exception e){
            this.url = url;
            e.printStackTrace();
        }

        // The type is chosen from the encoded url. Lower- and upper-case "ftp:" give different
        // types, "?fileUrl" anywhere gives FILE_URL, and everything else is HTTP.
        type = TYPE_HTTP; //HTTP模式
        if (this.url.startsWith("ftp:")) {
            type = TYPE_FTP_LOWER;
        } else if (this.url.startsWith("FTP:")) {
            type = TYPE_FTP_UPPER;
        } else if (this.url.contains("?fileUrl")) {
            type = TYPE_FILE_URL;
        }

        // Only the text before the first ';' is used as the local path, and its parent directories
        // are created at once.
        this.fileName = fileName.split(";")[0];
        FileUtil.makeParentDirs(this.fileName);
        this.remark = remark;
        this.category = category;
        this.reserved1 = r1;
        this.reserved2 = r2;
        resumable = true; //断点续传
        this.blockSize = 0; //块大小为0
        runningThreads = new SparseArray(); //线程列表
        blocks = new SparseArray(); //块列表
    }

    /**
     * 下载状态名称
     * @param i 状态值
     * @return 名称
     */
    public static String statusName(int i) {
        String s;
        switch (i) {
            case 0:
                s = "Wait";
                break;
            case 1:
                s = "Runing";
                break;
            case 2:
                s = "Step";
                break;
            case 3:
                s = "Succ";
                break;
            case 4:
                s = "Stop";
                break;
            case 5:
                s = "Error";
                break;
            case 7:
                s = "Pause";
                break;
            case 8:
                s = "Paused";
                break;
            case 9:
                s = "Add";
                break;
            case 6:
            default:
                s = "Unknown";
                break;
        }
        return s;
    }

    /**
     * 根据线程ID开始块线程
     * @param blockId 线程ID
     * @param u url
     * @param downloadBlock 下载块
     * @throws java.io.FileNotFoundException
     */
    private void startBlockThread(int blockId, URL u, DownloadBlock downloadBlock)
            throws FileNotFoundException
    {
        // A thread is made for every block of a non-HTTP task, but only for unfinished blocks of
        // an HTTP task, so runningThreads can stay empty. The thread is only registered here;
        // resume or onThreadEvent starts it. A FileNotFoundException from opening the file reaches
        // the caller.
        if (type != TYPE_HTTP || downloadBlock.getDownloaded() < downloadBlock.getEnd()) //非HTTP或未下载完成
        {
            //开始下载线程
            DownloadThread downloadThread = new DownloadThread(u,
                                                               new RandomAccessFile(fileName, "rw"),
                                                               this,
                                                               downloadBlock);
            runningThreads.put(blockId, downloadThread);
        }
    }

    /**
     * 回调监听
     * @param status 状态
     * @param errorMessage 错误消息
     */
    private boolean notifyListener(int status, String errorMessage) {
        // With no listener the result is true, so resume carries on running.
        boolean flag = true;
        if (listener != null)
            flag = listener.onStatusChanged(this, status, errorMessage);
        if (status == STATUS_SUCCESS) {
            // The saved block state is deleted on success, whether or not a listener is set.
            new File(fileName + ".tsk").delete();
        }
        return flag;
    }

    /**
     * 开始分裂
     */
    final void startSplit() {
        try{
            // Blocks read by loadBlocks are reused as they are; new ones are built only when none
            // exist.
            if (blocks.size() == 0)
            {
                if (debugEnabled)
                    Log.d(logTag, "split downInfo brokenDown:" + resumable + ",blockSize:" + blockSize);
                // With resumable true and blockSize 0 this gives 3 blocks. A fileSize of 1000 then
                // gives a size of 333 and blocks [0,332], [333,665] and [666,1000]; the last block
                // ends at fileSize itself. A blockSize of 50 would give 20 blocks, capped at 10. A
                // blockSize larger than the file gives 0, raised to 1 by Math.max.
                int splitCount = Math.max(1, resumable && blockSize != -1 ?
                        Math.min(10, blockSize > 0 ? (int)(fileSize / blockSize) : defaultSplitCount) : 1); //分裂块数
                long size = fileSize / splitCount; //每块大小
                for (int i = 0; i < splitCount; i++)
                {
                    //块编号与线程编号一一对应
                    DownloadBlock downloadBlock = new DownloadBlock(taskId, i, i * size, i == splitCount - 1 ? fileSize : (i + 1) * size - 1L);
                    blocks.put(i, downloadBlock);
                }

            }
            // Saved even when the blocks were just loaded, so the .tsk file matches the current
            // split.
            saveBlocks(); //保存块
            completeSize = calcDownloaded(); //完成大小
            if (debugEnabled)
                Log.d(logTag, url + ":" + completeSize + "/" + fileSize);
            for (int i = 0; i < blocks.size(); i++) //遍历块，开启线程
            {
                //每块分配一条线程
                DownloadBlock downloadBlock = (DownloadBlock)blocks.valueAt(i);
                int threadId = blocks.keyAt(i);
                URL url = new URL(this.url);
                startBlockThread(threadId, url, downloadBlock);
            }

            // Every block was already complete, so no thread was needed and the task is reported
            // finished at once.
            if (runningThreads.size() == 0) //线程为0
            {
                notifyListener(status = STATUS_SUCCESS, ""); //完成状态
            }
            resume();
        } catch (Exception e){
            // Any failure, such as a malformed URL or a file that cannot be opened, is reported as
            // ERROR; the status field itself is left unchanged here.
            notifyListener(STATUS_ERROR, e.getMessage());
            e.printStackTrace();
        }
    }

    private long calcDownloaded() {
        long downloaded = 0; //已完成
        for (int i = 0; i < blocks.size(); i++) {
            DownloadBlock downloadBlock = (DownloadBlock) blocks.valueAt(i);
            // Each block adds downloaded minus start, never below 0. A block starting at 333 with
            // downloaded 400 adds 67.
            downloaded += (Math.max(downloadBlock.getDownloaded(), downloadBlock.getStart())
                    - downloadBlock.getStart());
        }
        return downloaded;
    }

    /**
     * 获取整个任务的总大小(Bytes)
     */
    final long fetchTotalSize() {
        long totalSize = 0;
        // Stays -1 in the error text when the request fails before a response code is read.
        int resCode = -1;
        try {
            if (debugEnabled) {
                Log.d(logTag, "get TotalSize");
            }
            // Sends a GET with a 30 s connect timeout and browser-like headers, and reads only the
            // response code and Content-Length.
            URL firstProtectURL = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) firstProtectURL.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setAllowUserInteraction(true); //允许用户交互
            httpURLConnection.setRequestProperty("Accept-Language", "zh-CN");
            httpURLConnection.setRequestProperty("Referer", url);
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("User-Agent",
                                                 "Mozilla/4.0 (compatible; MSIE 8.0)");
            resCode = httpURLConnection.getResponseCode(); //获取反馈码
            if (resCode == HttpURLConnection.HTTP_OK) { //正常
                // getContentLength returns -1 when the server sends no length.
                totalSize = httpURLConnection.getContentLength(); //获取容量大小
            } else {
                errorMessage = "getSize:" + resCode + "," +
                        httpURLConnection.getResponseMessage();
                // A non-200 response is reported to the listener but leaves status unchanged,
                // unlike the exception path below, which sets ERROR. Both paths return 0.
                notifyListener(STATUS_ERROR, errorMessage);
                if (debugEnabled) {
                    Log.d(logTag, errorMessage);
                }
            }
            httpURLConnection.disconnect();
        } catch (Exception e) {
            errorMessage = "getSize:" + resCode + "," + e.getMessage();
            e.printStackTrace();
            status = STATUS_ERROR;
            notifyListener(STATUS_ERROR, errorMessage);
        }
        return totalSize;
    }

    /**
     * 保存块
     */
    private void saveBlocks() {
        // All blocks are written as one serialized array to "<fileName>.tsk", overwriting the
        // previous state. Write errors are only printed.
        if (resumable) { //断点续传
            String filePath = fileName + ".tsk"; //TSK文件
            try {
                DownloadBlock[] downloadBlocks = new DownloadBlock[blocks.size()];
                for (int i = 0; i < blocks.size(); i++) { //遍历块
                    downloadBlocks[i] = (DownloadBlock) blocks.valueAt(i);
                }

                FileOutputStream outFile = new FileOutputStream(filePath); //文件输出流
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(outFile); //对象输出流
                objectOutputStream.writeObject(downloadBlocks); //写对象进去
                objectOutputStream.flush();
                objectOutputStream.close();
                outFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载块
     */
    private void loadBlocks() {
        if (resumable) { //断点续传
            String filePath = fileName + ".tsk";
            try {
                FileInputStream inFile = new FileInputStream(filePath); //文件输入流
                ObjectInputStream objectInputStream = new ObjectInputStream(inFile); //对象输入流
                // Blocks are stored by their own index, so the order in the file does not matter.
                // If the file is missing or unreadable, blocks stay as they were, empty after
                // startTask, and startSplit builds a new split.
                DownloadBlock[] downloadBlocks = (DownloadBlock[]) objectInputStream
                        .readObject();
                objectInputStream.close();
                inFile.close();

                for (int i = 0; i < downloadBlocks.length; i++) { //遍历块，按块编号存入
                    blocks.put(downloadBlocks[i].getIndex(), downloadBlocks[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 运行线程数
     * @return 线程数量
     */
    public final int runningThreadCount() {
        // The engine uses this to decide between resume and startTask.
        return runningThreads.size();
    }

    /**
     * 线程事件
     * @param threadId 线程ID
     * @param status 状态
     * @param completeSize 完成大小
     * @param errorMessage 错误消息
     */
    public final void onThreadEvent(int threadId, int status,
                                    long completeSize, String errorMessage) {
        // SUCCESS only drops the thread; the task succeeds when the last one is gone.
        if (status == STATUS_SUCCESS) { //成功
            runningThreads.remove(threadId); //删掉该线程
        } else if (status == STATUS_ERROR) { //错误
            // Every failure of any block counts toward the same limit. The failed block gets a new
            // thread, which is started while tryCount is 5 or less. On the sixth failure the task
            // turns to ERROR with the last stored errorMessage.
            tryCount++;
            if (debugEnabled)
                Log.d(logTag, "tryCount:" + tryCount);
            runningThreads.remove(threadId);
            try { //重新启动
                URL u = new URL(url);
                startBlockThread(threadId, u, (DownloadBlock) blocks.valueAt(threadId));
            }
            catch (Exception e)
            {
                String err = e.getMessage();
                notifyListener(STATUS_ERROR, err);
                return;
            }
            if (tryCount > 5)
            {
                this.status = STATUS_ERROR;
                notifyListener(STATUS_ERROR, errorMessage);
            } else
            {
                //启动重新创建的块线程
                DownloadThread downloadThread = (DownloadThread) runningThreads.get(threadId);
                if (downloadThread != null)
                    downloadThread.start();
            }
        } else if (status == STATUS_STEP) {
            // Here completeSize is the delta reported by the thread, added to the running total.
            // The blocks are saved after every step so the .tsk file tracks progress.
            this.completeSize += completeSize;
            notifyListener(status, "");
            saveBlocks(); //保存块
        }
        if (runningThreads.size() == 0 && status == STATUS_SUCCESS) { //如果没有线程，成功
            this.status = STATUS_SUCCESS;
            notifyListener(STATUS_SUCCESS, ""); //成功
        }
    }

    /**
     * 设置监听器回调
     * @param callback 回调
     */
    public final void setListener(DownloadCallback callback) {
        listener = callback;
    }

    /**
     * 停止线程
     */
    public final void stopThreads() {
        // Each thread is cancelled and interrupted, then the map is cleared; blocks are kept.
        for (int i = 0; i < runningThreads.size(); i++) {
            DownloadThread downloadThread = (DownloadThread) runningThreads.valueAt(i);
            downloadThread.cancel();
            downloadThread.interrupt();
        }
        runningThreads.clear();
    }

    /**
     * 开始下载任务
     */
    public final void startTask() {
        tryCount = 0; //尝试次数为0
        // Threads and blocks are thrown away, so blocks come only from the .tsk file or from a new
        // split.
        stopThreads(); //停止线程
        blocks.clear(); //清空块
        status = STATUS_RUNNING; //状态为运行
        // A missing HTTP target file means the size is unknown again, which forces a new size
        // fetch and preallocation.
        if (type == TYPE_HTTP && !new File(fileName).exists()) { //HTTP且文件不存在
            fileSize = 0;
        }
        // Non-HTTP downloads are never resumed. An unknown size becomes Integer.MAX_VALUE, giving
        // one block from 0 to that bound.
        if (type != 0) { //不是HTTP
            resumable = false; //不支持断点续传
            if (fileSize == 0)
                fileSize = 0x7fffffff;
        }

        try {
            // An HTTP task with no known size continues in FileSizeTask, whose background fetch
            // ends by calling startSplit. Otherwise blocks are loaded, if resumable, and split at
            // once.
            if (type == TYPE_HTTP && (fileSize == 0 || status == STATUS_INIT)) { //HTTP、新增
                if (debugEnabled) { //打印
                    Log.d(logTag, "start Task new download");
                }
                FileSizeTask fst = new FileSizeTask(this);
                fst.execute(0); //执行
            } else {
                if (debugEnabled) { //打印
                    Log.d(logTag, "start Task continue download");
                }
                if (resumable) //断点
                    loadBlocks(); //加载块
                startSplit(); //分裂
            }
        } catch (Exception e) {
            Log.d("DownTask err", "start Task " + e.getMessage());
        }
    }

    /**
     * 恢复任务
     */
    public final void resume() {
        if (debugEnabled)
            Log.d(logTag, "resumeTask");
        // The completion check comes first, so an HTTP task whose bytes are all present reports
        // SUCCESS even with no threads. Non-HTTP tasks skip it, since their fileSize may be the
        // Integer.MAX_VALUE bound.
        completeSize = calcDownloaded(); //计算下载完成大小
        if (type == TYPE_HTTP && completeSize >= fileSize) //已完成，大于总大小
        {
            status = STATUS_SUCCESS;
            notifyListener(STATUS_SUCCESS, ""); //广播完成
        } else if (runningThreads == null || runningThreads.size() == 0) //正在运行线程异常
        {
            status = STATUS_ERROR;
            notifyListener(STATUS_ERROR, "unknow split thread failed"); //未知 分裂线程错误
        } else {
            status = STATUS_RUNNING; //正在运行
            // The listener can refuse the RUNNING state by returning false, which stops the task
            // instead of starting its threads.
            if (!notifyListener(STATUS_RUNNING, "")) { //不允许运行
                stop();
            } else {
                DownloadThread downloadThread;
                for (int i =0 ; i < runningThreads.size(); i++) { //遍历线程
                    downloadThread = (DownloadThread) runningThreads.valueAt(i);
                    if (debugEnabled) {
                        Log.d(logTag, "checkThread " + runningThreads.keyAt(i) + " isAlive:"
                                + downloadThread.isAlive());
                    }
                    // Threads still alive after a pause are told to resume; the others are started
                    // for the first time.
                    if (downloadThread.isAlive()) {
                        downloadThread.resumeDownload(); //开始恢复线程
                    } else {
                        downloadThread.start(); //启动线程
                    }
                }

            }
        }
    }

    /**
     * 暂停任务
     */
    public final void pause() {
        if (debugEnabled)
            Log.d(logTag, "pauseTask");
        if (runningThreads != null) {
            try {
                // Paused threads stay in runningThreads, so runningThreadCount stays above 0 and
                // the engine resumes this task instead of restarting it.
                for (int i = 0; i < runningThreads.size(); i++) { //遍历线程，逐一暂停
                    DownloadThread t = (DownloadThread) runningThreads.valueAt(i);
                    if (t.isAlive())
                        t.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // PAUSE is the request state; the engine turns it into PAUSED and frees the slot.
            status = STATUS_PAUSE;
            notifyListener(status, "");
        }
    }

    /**
     * 停止任务
     */
    public final void stop() {
        if (debugEnabled)
            Log.d(logTag, "stopTask");
        if (runningThreads != null) {
            try {
                for (int i = 0; i < runningThreads.size(); i++) { //遍历线程，逐一停止
                    // Live threads are cancelled first; stopThreads then cancels and interrupts
                    // every thread and clears the map.
                    DownloadThread downloadThread = (DownloadThread) runningThreads.valueAt(i);
                    if (downloadThread.isAlive())
                        downloadThread.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopThreads(); //停止任务
            // The engine removes STOP tasks on its next pass.
            status = STATUS_STOP;
            notifyListener(status, ""); //通知停止状态
        }
    }

    @Override
    public final String toString() {
        // Used by the engine's debug log when a task is queued.
        return "id:" + taskId + ",url:" + url + ",fileName:" + fileName + ",category:" + category + ",reserved1:" +
                reserved1 + ",reserved2:" + reserved2 + ",fileSize:" + fileSize + ",completeSize:" + completeSize +
                ",status:" + statusName(status) + ",errMsg:" + errorMessage;
    }


}
