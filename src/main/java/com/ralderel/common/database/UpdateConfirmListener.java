/*
 * Confirm button of the optional update prompt, with the same steps as the forced one. It stamps
 * the Basic lastapptime setting with the current time, then downloads owner.downloadPath to
 * getAppDir() plus the app type and ".apk". The shared progress dialog is shown unless
 * owner.silent is set, and an existing one is reused. ApkInstallListener handles success and
 * DownloadFailListener handles failure.
 */
package com.ralderel.common.database;

import android.content.DialogInterface;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.transfer.FileDownloader;

import java.util.Date;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final AppDataSync owner;

    UpdateConfirmListener(AppDataSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        owner.settings.saveCategoryTimeValue("Basic", "lastapptime", (new Date()).getTime());

        final String fileName = owner.global.getAppType() + ".apk";
        final String filePath = owner.global.getAppDir() + fileName;

        Log.d(owner.global.getAppCode(), filePath);

        owner.silent = owner.silent;

        FileDownloader fileDownloader = new FileDownloader();
        fileDownloader.setSuccessListener(new ApkInstallListener(owner));
        fileDownloader.setErrorListener(new DownloadFailListener(owner));

        if(!owner.silent){
            if(owner.progressDialog == null){
                owner.progressDialog =AlertDialogs.createProgressDialog(owner.context, "下载文件...");
            }
            owner.progressDialog.show();
        }
        fileDownloader.download(owner.downloadPath, filePath);
        arg0.dismiss();
    }
}
