/*
 * Handles a failed config-file download for the tenant chooser by hiding its progress indicator,
 * then warning the user in a dialog that the download failed.
 */
package com.ralderel.common.ui;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.FileDownloader;

final class ConfigDownloadFailHandler 
implements DownloadErrorListener
{
    final ChoiceTenantActivity activity;

    ConfigDownloadFailHandler(ChoiceTenantActivity activity){
        this.activity = activity;
    }
 
    public final void onError(FileDownloader downloader, Exception ex){
        activity.hideProgress();
        AlertDialogs.createWarningDialog(activity,"下载配置文件信息失败！").show();
    }
}
