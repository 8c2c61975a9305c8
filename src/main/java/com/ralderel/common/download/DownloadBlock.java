package com.ralderel.common.download;

import java.io.Serializable;

/**
 * One byte range of a download task with the position reached so far. Saved with the other blocks
 * of the task in the ".tsk" file, so a later start resumes from the saved position.
 */
public final class DownloadBlock implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int index;
    private final long start;
    private long end;
    private long downloaded;

    public DownloadBlock(String taskId, int index, long start, long end) {
        this.index = index;
        this.start = start;
        this.end = end;
        // Nothing is downloaded yet, so the position starts at the block start.
        this.downloaded = start;
    }

    public final int getIndex() {
        return index;
    }

    public final long getStart() {
        return start;
    }

    public final long getEnd() {
        return end;
    }

    public final long getDownloaded() {
        return downloaded;
    }

    public final void updateDownloaded(long position) {
        downloaded = position;
    }

    /**
     * For a download whose size is known only once it is read: the bytes read become both the
     * position and the block end.
     */
    public final void setDownloaded(long length) {
        downloaded = length;
        end = length;
    }
}
