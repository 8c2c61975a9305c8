/*
 * Runs when a download succeeds: it closes the updater's progress dialog, makes the downloaded APK
 * readable and opens the system installer on it.
 */
package com.ralderel.common.database;

import android.content.Intent;
import android.net.Uri;

import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

import java.io.File;
import java.io.IOException;

/**
 * The result must be the file path as a String. chmod 644 lets the installer read the file, and a
 * chmod failure is only printed before the install still starts. NEW_TASK is needed when the
 * stored context is not an Activity.
 */
final class ApkInstallListener implements DownloadSuccessListener { final AppDataSync updater; ApkInstallListener(AppDataSync updater) { super(); this.updater = updater; } @Override public final void onSuccess(FileDownloader downloader, Object result) { if (this.updater.progressDialog != null) { this.updater.progressDialog.dismiss(); this.updater.progressDialog = null; } String apkPath = ((String) result); try { Runtime.getRuntime().exec(new String[]{"chmod", "644", apkPath}); } catch (IOException e) { e.printStackTrace(); } File apkFile = new File(apkPath); Intent installIntent = new Intent(); installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); installIntent.setAction("android.intent.action.VIEW"); installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive"); this.updater.context.startActivity(installIntent); } }
