/*
 * Records microphone audio into a temporary MP4 file and plays it back with a progress bar.
 * onCreate reads the target sub-folder from the "FilePath" extra and creates its tmp and Upload
 * folders. Click listeners call startRecording, stopRecording and playRecording; a countdown timer
 * runs while recording. The recorded and stopped flags gate playback: a recording must have
 * started and then been stopped. onDestroy releases both the player and the recorder.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppTimer;
import com.ralderel.core.util.AppUtils;

import java.io.File;
import java.io.IOException;

public class RecordAudioActivity extends BaseActivity
{
	private BaseGlobal global;
	private String uploadDir;
	private String tempDir;
	private String tempFilePath;
	String extension;
	private MediaRecorder recorder;
	MediaPlayer player;
	TextView timerText;
	private CountDownTimer countdownTimer;
	private AppTimer playbackTimer;
	private TextView titleText;

	SeekBar progressBar;

	/**
	 * Set only after recorder.start succeeds, and never cleared afterwards.
	 */
	boolean recorded;
	/**
	 * Set by stopRecording when a recorder existed and cleared when a new recording begins.
	 */
	private boolean stopped;
	private String subFolder = "Attachment";

	/**
	 * Hides progress and stops its timer before releasing the player, so the timer never updates
	 * from a released player.
	 */
	void stopPlayer()
	{
		resetPlayback();
		if (player != null)
		{
			player.stop();
			player.release();
			player = null;
		}

	}

	final void resetPlayback()
	{
		progressBar.setVisibility(View.INVISIBLE);
		if (playbackTimer != null)
		{
			playbackTimer.stop();
			playbackTimer = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(LayoutIds.e);

		global = (BaseGlobal) getApplication();
		Window window = getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.T);
		if (CommonConfig.fullScreen)
		{
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		titleText = (TextView) findViewById(ViewIds.bz);

		titleText.setText("录音");
		float sp = 20;
		titleText.setTextSize(sp);
		((Button) findViewById(ViewIds.bn)).setOnClickListener(new RecordAudioCloseListener(this));
		Button confirmBtn = ((Button) findViewById(ViewIds.aG));
		confirmBtn.setVisibility(View.VISIBLE);
		confirmBtn.setText("确定");
		confirmBtn.setOnClickListener(new RecordAudioConfirmListener(this));

		timerText = (TextView) findViewById(ViewIds.aA);
		// Start value shown on the countdown display before any recording.
		timerText.setText("01:00");
		((ImageButton) findViewById(ViewIds.aR)).setOnClickListener(new RecordAudioStartListener(this));

		((ImageButton) findViewById(ViewIds.bb)).setOnClickListener(new RecordAudioStopListener(this));

		((ImageButton) findViewById(ViewIds.aZ)).setOnClickListener(new RecordAudioDiscardListener(this));

		progressBar = (SeekBar) findViewById(ViewIds.W);

		Bundle extras = getIntent().getExtras();
		
		if (extras != null)
		{
			// A missing or empty "FilePath" falls back to "Attachment", giving the folders
			// appDir+"Attachment/tmp/" and appDir+"Attachment/Upload/".
			subFolder = extras.getString("FilePath");

			if (AppUtils.isNullOrEmpty(subFolder))
			{
				subFolder = "Attachment";
			}

		}

		String workspaceDir = global.getAppDir();
		tempDir = workspaceDir + subFolder + "/tmp/";
		uploadDir = workspaceDir + subFolder + "/Upload/";

		File dir = new File(this.tempDir);
		dir.mkdirs();
		dir = new File(this.uploadDir);
		dir.mkdirs();

		// Matches the MPEG_4 output format set in startRecording, so each take overwrites the same
		// tmp-record.mp4.
		extension = ".mp4";

		this.tempFilePath = this.tempDir + "tmp-record" + extension;

	}

	public final void startRecording()
	{
		// Releases any earlier recorder and countdown first, so only one MediaRecorder is ever
		// held.
		stopRecording();

		this.stopped = false;
		titleText.setText("开始录音");

		recorder = new MediaRecorder();
		// MediaRecorder requires this order: source, output format, encoder and output file, then
		// prepare, then start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setOutputFile(tempFilePath);

		try
		{
			recorder.prepare();
			if (this.countdownTimer != null)
			{
				this.countdownTimer.cancel();
				countdownTimer = null;
			}
			// Each take gets a fresh countdown, started just before the recorder itself.
			countdownTimer = new RecordAudioCountdownTimer(this);
			countdownTimer.start();
			recorder.start();
			recorded = true;
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			abortRecording();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			abortRecording();
		}

	}

	/**
	 * Releases the half-set-up recorder, then replaces the finished title that stopRecording wrote
	 * with a failure title.
	 */
	private void abortRecording()
	{
		stopRecording();
		titleText.setText("录音失败");
	}

	public final void stopRecording()
	{
		// 停止倒记时Timer
		if (this.countdownTimer != null)
		{
			this.countdownTimer.cancel();
			countdownTimer = null;
		}

		if (recorder != null)
		{

			titleText.setText("录音完成");
			this.stopped = true;

			// stop can throw, for instance when almost nothing was recorded; release still runs so
			// the recorder is never left held.
			try
			{
				recorder.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;

		}
	}

	public final void playRecording()
	{
		if (!recorded)
		{
			AlertDialogs.createHintDialog(this, "当前没有可用的录音!").show();
			return;
		}
		if (!stopped)
		{
			AlertDialogs.createHintDialog(this, "请先停止录音!").show();
			return;
		}
		File file = new File(tempFilePath);
		if (file.exists())
		{
			stopPlayer();
			// MediaPlayer.create returns null when the file cannot be opened or prepared, which is
			// handled just below.
			player = MediaPlayer.create(RecordAudioActivity.this, Uri.fromFile(file));
			if (player == null)
			{
				AlertDialogs.createHintDialog(this, "录音文件无法播放!").show();
				return;
			}
			if (playbackTimer != null)
			{
				playbackTimer.stop();
				playbackTimer = null;
			}
			playbackTimer = new RecordAudioProgressUpdater(this);

			progressBar.setProgress(1);
			// The bar runs in milliseconds, from the player's duration.
			progressBar.setMax(player.getDuration());
			progressBar.setVisibility(View.VISIBLE);
			playbackTimer.start();
			player.setOnCompletionListener(new RecordAudioPlaybackCompleteListener(this));
			player.start();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		stopPlayer();
		stopRecording();
	}

}
