/*
 * Starts the platform speech recognizer from the given Activity. When no recognizer activity
 * exists, it offers through ApkDownloader to download a voice-search plugin from the platform URL.
 * On very old systems it shows a warning instead.
 */
package com.ralderel.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognizerIntent;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.pit.AppGlobal;

public final class VoiceSearchHelper {
	private Activity activity;
	
	private ApkDownloader pluginInstaller;
	
	public VoiceSearchHelper(Activity context) {
		//创建语音搜索实例
		activity = context;
		pluginInstaller = new ApkDownloader(context);
	}
	
	public void startVoiceSearch(String prompt) {
		// Speech recognition is attempted only above SDK level 7.
		boolean canStartVoice = Build.VERSION.SDK_INT > 7;
		if (canStartVoice) {
			try {
				Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				i.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
				// The recognized text returns to the Activity's onActivityResult with request code
				// 100.
				activity.startActivityForResult(i, 100);
			} catch (ActivityNotFoundException e) { //没有装入语音插件，提示进行下载
				AppGlobal global = (AppGlobal)activity.getApplication();
				// The plugin URL is the platform URL with "Plugin/voicesearch.apk" appended.
				String url = global.getDataManager().getPlatformUrl() + "Plugin/voicesearch.apk";
				pluginInstaller.showDownloadPrompt("voicesearch", url, "提示", "您还没有语音搜索插件，是否下载？", "提示", "您没有安装语音搜索插件，是否现在安装？");
			}
		} else {
			AlertDialogs.createWarningDialog(activity, "您的系统版本太低，不支持语音搜索！").show();
		}
		
	
	}
}
