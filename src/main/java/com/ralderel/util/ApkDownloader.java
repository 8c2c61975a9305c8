/*
 * Offers to download an APK into the app's apkfiles folder and then launch the system installer
 * for it, with a dialog at each stage. showDownloadPrompt stores fileName and url in shared fields
 * and shows an install dialog when fileName.apk already exists, or a download dialog otherwise.
 * startDownload shows a progress dialog and has the FileDownloader write fileName.tmp. The four
 * listener objects registered in the constructor handle the outcome: progress moves the bar,
 * success renames .tmp to .apk and starts installation, and error or cancel show a notice.
 * fileName and url must be set by showDownloadPrompt before any later step reads them.
 */
package com.ralderel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralderel.core.transfer.DownloadCancelListener;
import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.DownloadProgressListener;
import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitcqflzx.R;

import java.io.File;

public final class ApkDownloader {
    String apkDir;
private AlertDialog downloadDialog;
    String fileName;

    private AlertDialog installDialog;

    AlertDialog progressDialog;
    ProgressBar progressBar;
    TextView progressText;
 FileDownloader downloader;
    private DownloadCancelListener cancelCallback;
    private DownloadErrorListener errorCallback;
    private DownloadProgressListener progressCallback;
    private DownloadSuccessListener completeCallback;
    Activity activity;
    String url;
    
    public ApkDownloader(Activity activity) {
    	// The listeners are created before the downloader and handed to it below, so every
    	// download this instance starts reports back to this same object.
    	this.cancelCallback = new DownloadCancelCallback(this);
    	this.errorCallback = new DownloadErrorCallback(this);
    	this.progressCallback = new DownloadProgressCallback(this);
    	this.completeCallback = new DownloadCompleteCallback(this);
        this.activity = activity;
        // Paths are always apkDir + fileName + an extension, joined with no separator, so the .tmp
        // and .apk copies of one download sit side by side.
        this.apkDir = ((AppGlobal)this.activity.getApplication()).getAppDir() + "apkfiles/";
        this.downloader = new FileDownloader();
        this.downloader.setSuccessListener(this.completeCallback);
        this.downloader.setProgressListener(this.progressCallback);
        this.downloader.setErrorListener(this.errorCallback);
        this.downloader.setCancelListener(this.cancelCallback);
    }
    final void showDialog(Dialog dialog) {
    	 // Skips showing when there is no activity, no dialog, or the activity is finishing, so
    	 // callers need not check these themselves.
    	 if (this.activity != null && dialog != null && !this.activity.isFinishing()) {
             dialog.show();
         }
    }
    static void installApk(ApkDownloader owner) {
        File apkFile = new File(owner.apkDir + owner.fileName + ".apk");
        if (apkFile.exists()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            if (owner.activity != null && !owner.activity.isFinishing()) {
                owner.activity.startActivity(intent);
            }
        }
    }
    // Shows the progress dialog (built once) and downloads into a .tmp file
    static void startDownload(ApkDownloader owner, String title) {
        // The views and the dialog are built on the first call only and reused later, so only the
        // title is refreshed below.
        if (owner.progressDialog == null) {
            View view = LayoutInflater.from(owner.activity).inflate(R.layout.dialog_download, null);
            owner.progressBar = (ProgressBar) view.findViewById(R.id.dialog_progress_bar);
            owner.progressText = (TextView) view.findViewById(R.id.dialog_progress_tv);
            owner.progressBar.setMax(100);
            owner.progressDialog = new AlertDialog.Builder(owner.activity).setTitle(title).setView(view).setIcon(ThemeUtil.getAppIconId(owner.activity)).setNegativeButton("取消", new ProgressCancelClickListener(owner)).setOnCancelListener(new ProgressDialogCancelListener(owner)).create();
        }
        owner.progressDialog.setTitle(title);
        owner.showDialog(owner.progressDialog);
        // Downloading to .tmp means a partial file never carries the .apk name that
        // showDownloadPrompt checks for.
        owner.downloader.download(owner.url, owner.apkDir + owner.fileName + ".tmp");
    }
    /**
     * Returns true only when fileName.tmp exists and renameTo succeeds; a missing file, a failed
     * rename or any exception gives false.
     */
    final boolean renameTmpToApk() {
        boolean renamed = false;
        try {
            File tmpFile = new File(this.apkDir + this.fileName + ".tmp");
            if (tmpFile.exists()) {
                File apkFile = new File(this.apkDir + this.fileName + ".apk");
                renamed = tmpFile.renameTo(apkFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return renamed;
    }
    public final void showDownloadPrompt(String fileName, String url, String downloadTitle, String downloadMessage, String installTitle, String installMessage) {
        this.fileName = fileName;
        this.url = url;
       if (new File(this.apkDir + this.fileName + ".apk").exists()) {
            // Each dialog is built once, with the buttons and listeners of the first call; the
            // title and message are reset on every call because later calls may pass different
            // text.
            if (this.installDialog == null) {
                this.installDialog = new AlertDialog.Builder(this.activity).setTitle(installTitle).setMessage(installMessage).setPositiveButton("安装", new InstallClickListener(this)).setNegativeButton("取消", new InstallCancelClickListener(this)).setOnCancelListener(new InstallDialogCancelListener(this)).create();
            }
            this.installDialog.setTitle(installTitle);
            this.installDialog.setMessage(installMessage);
            showDialog(this.installDialog);
        } else {
            if (this.downloadDialog == null) {
                this.downloadDialog = new AlertDialog.Builder(this.activity).setTitle(downloadTitle).setMessage(downloadMessage).setPositiveButton("下载", new DownloadClickListener(this)).setNegativeButton("取消", new DownloadCancelClickListener(this)).setOnCancelListener(new DownloadDialogCancelListener(this)).create();
            }
            this.downloadDialog.setTitle(downloadTitle);
            this.downloadDialog.setMessage(downloadMessage);
            showDialog(this.downloadDialog);
        }
    }
}
