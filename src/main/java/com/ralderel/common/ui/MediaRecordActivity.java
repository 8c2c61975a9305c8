/*
 * Records audio or video to a temporary MP4 file with MediaRecorder and plays the result, or a
 * file passed in, back with MediaPlayer. The intent extras choose the mode, time limit and paths
 * in onCreate, and the button listeners drive startRecording, stopRecording, playRecording and
 * stopPlayback. A countdown timer runs during recording, and a progress timer advances the seek
 * bar during playback. The fields recording, stopped, fileName and tempFilePath together decide
 * which file playRecording opens.
 */
package com.ralderel.common.ui;

import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppTimer;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class MediaRecordActivity extends BaseActivity implements SurfaceHolder.Callback {

	private SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	/**
	 * Non-null only between startRecording and stopRecording, which releases it and sets it back
	 * to null.
	 */
	MediaRecorder recorder;
	
	/**
	 * Shared by playFile, stopPlayback and startVideoPlayback; it is released and nulled before
	 * any new player is created.
	 */
	MediaPlayer player;

	TextView statusText;
	TextView timeLabel;
	private ImageButton recordButton;
	private ImageButton playButton;
	private ImageButton stopButton;
	/**
	 * Cleared together with prepared and the video dimensions by stopPlayback, so each new clip
	 * starts with no size known.
	 */
	boolean sizeKnown;
	boolean prepared;

	CountDownTimer recordTimer;

	/**
	 * File supplied by the caller; startRecording empties it, so after a new recording only
	 * tempFilePath can be played.
	 */
	String fileName;
	String tempFilePath;
	/**
	 * Recording limit in minutes, used both for the countdown and for the video recorder's maximum
	 * duration.
	 */
	int recordMinutes = 1;
	String recordType;
	int videoWidth;
	int videoHeight;
	private BaseGlobal appGlobal;
	SeekBar progressBar;
	private AppTimer progressUpdater;
	/**
	 * Set once recorder.start succeeds; from then on playRecording plays tempFilePath instead of
	 * fileName.
	 */
	boolean recording;
	/**
	 * Set by stopRecording only when a recorder existed, and cleared when a new recording begins.
	 */
	boolean stopped;

	// Bit 1 shows the record button, bit 2 the play button, bit 4 the stop button.
	private void updateButtons(int stateMask) {
		if ((stateMask & 0x1) == 0x1)
			recordButton.setVisibility(View.VISIBLE);
		else
			recordButton.setVisibility(View.INVISIBLE);

		if ((stateMask & 0x2) == 0x2)
			playButton.setVisibility(View.VISIBLE);
		else
			playButton.setVisibility(View.INVISIBLE);

		if ((stateMask & 0x4) == 0x4)
			stopButton.setVisibility(View.VISIBLE);
		else
			stopButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the record and play buttons (mask 3) even when nothing was being recorded.
	 */
	final void stopRecording() {
		this.cancelTimer();
		this.updateButtons(1 | 2);
		if (recorder != null) {
			statusText.setText("录制完成");
			stopped = true;

			// MediaRecorder.stop throws a RuntimeException when stopped before any valid data was
			// written; catching it lets release still run.
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}

	final void cancelTimer() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
	}

	/**
	 * Returns silently when the name is empty or the file does not exist, leaving any current
	 * playback untouched.
	 */
	private void playFile(String fileName) {
		if (AppUtils.isNullOrEmpty(fileName))
			return;

		File f = new File(fileName);
		if (!f.exists())
			return;

		stopPlayback();

		// MediaPlayer.create returns an already prepared player, or null on failure, so the audio
		// path needs no prepare call or try block.
		if ("Audio".equals(recordType))
			player = MediaPlayer.create(this, Uri.fromFile(f));
		else {
			// Video needs the display surface attached before prepare; on any failure the
			// half-built player is released so the null check below ends playback.
			try {
				player = new MediaPlayer();
				player.setDataSource(fileName);
				player.setDisplay(surfaceHolder);
				player.prepare();
				player.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
				player.setOnPreparedListener(new PlayerPreparedListener(this));
				player.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);

			} catch (Exception e) {
				e.printStackTrace();
				if (player != null) {
					player.release();
					player = null;
				}
			}
		}
		if (player == null)
			return;

		stopProgressUpdater();
		progressUpdater = new MediaProgressTimer(this);

		// Seek bar units are milliseconds, because the maximum is the player's duration, for
		// example 60000 for a one-minute clip.
		progressBar.setProgress(1);
		progressBar.setMax(player.getDuration());
		progressBar.setVisibility(View.VISIBLE);
		progressUpdater.start();

		player.setOnCompletionListener(new MediaCompletionListener(this));
		player.start();
		// Only the stop button stays visible (mask 4) while media plays.
		this.updateButtons(0x4);
	}

	/**
	 * Clears the video size flags so the next clip starts fresh. The progress timer is stopped
	 * before player is released because its onTick reads player.
	 */
	final void stopPlayback() {
		// Record and play become visible again (mask 3) and stop is hidden.
		this.updateButtons(1 | 2);
		progressBar.setVisibility(View.INVISIBLE);
		videoWidth = 0;
		videoHeight = 0;
		prepared = sizeKnown = false;

		progressBar.setVisibility(View.INVISIBLE);
		stopProgressUpdater();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	private void stopProgressUpdater() {
		if (progressUpdater != null) {
			progressUpdater.stop();
			progressUpdater = null;
		}
	}

	void startRecording() {
		// Releases any earlier recorder first so only one holds the microphone and output file.
		this.stopRecording();
		stopped = false;
		statusText.setText("开始录制");
		fileName = "";
		progressBar.setVisibility(View.INVISIBLE);

		recorder = new MediaRecorder();
		// MediaRecorder requires sources to be set before the output format, and the format before
		// encoders, size, frame rate and output file.
		if ("Audio".equals(recordType)) {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		} else {
			recorder.setPreviewDisplay(surfaceHolder.getSurface());
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoSize(320, 240);
			recorder.setVideoFrameRate(15);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// In milliseconds: recordMinutes of 2 gives 2 * 60 * 1000 = 120000. The audio branch
			// sets no such limit and relies on the countdown timer.
			recorder.setMaxDuration(recordMinutes * 60 * 1000);
		}
		recorder.setOutputFile(tempFilePath);

		try {
			this.cancelTimer();
			// The countdown uses the same length as the video limit, recordMinutes * 60000 ms.
			recordTimer = new RecordCountdownTimer(this, recordMinutes * 60000);
			recordTimer.start();
			recorder.prepare();
			recorder.start();
			recording = true;
			this.updateButtons(0x4);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void startVideoPlayback() {
		// Sizes the surface to the dimensions held in videoWidth and videoHeight before the player
		// starts drawing.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);
		player.start();
	}

	/**
	 * Before any recording, plays the caller's file or shows a hint; after one, plays the
	 * temporary file only once recording has been stopped.
	 */
	public final void playRecording() {
		if (!recording) {
			if (!AppUtils.isNullOrEmpty(fileName))
				this.playFile(fileName);
			else
				AlertDialogs.createHintDialog(this, "当前没有可用的录制文件!").show();
		} else {
			if (!stopped)
				AlertDialogs.createHintDialog(this, "请先停止录制!").show();
			else 
				this.playFile(tempFilePath);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Custom title features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		this.setContentView(LayoutIds.media_record);
		this.appGlobal = (BaseGlobal) this.getApplication();
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		Window window = getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.custom_title);
		if (CommonConfig.fullScreen)
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle b = this.getIntent().getExtras();
		recordType = "Audio";
		if (b != null) {
			// A missing RecType extra yields null here, which the empty check below replaces with
			// Audio.
			recordMinutes = b.getInt("RecTime", 1);
			tempFilePath = b.getString("RecTmpFile");
			fileName = b.getString("RecFileName");
			recordType = b.getString("RecType");
		} else {
			recordMinutes = 1;
			fileName = "";
		}

		// Default output path under the application directory when the caller gives none.
		if (AppUtils.isNullOrEmpty(tempFilePath))
			tempFilePath = appGlobal.getAppDir() + "Attachment/tmp/tmp-record.mp4";

		if (AppUtils.isNullOrEmpty(recordType))
			recordType = "Audio";

		// Creates the output folder so the recorder can open tempFilePath.
		FileUtil.makeParentDirs(tempFilePath);

		this.statusText = (TextView) this.findViewById(ViewIds.title_text);
		this.statusText.setText("录制");
		this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(DimenIds.title_text_size));

		Button btn = (Button) this.findViewById(ViewIds.btn_back);
		btn.setOnClickListener(new MediaRecordCloseClickListener(this));

		btn = (Button) this.findViewById(ViewIds.btn_right);
		btn.setVisibility(View.VISIBLE);
		btn.setText("确定");

		btn.setOnClickListener(new MediaConfirmClickListener(this));

		this.timeLabel = (TextView) this.findViewById(ViewIds.time_text);
		// A limit of 5 minutes is shown as 05:00.
		this.timeLabel.setText("0" + recordMinutes + ":00");

		this.recordButton = (ImageButton) this.findViewById(ViewIds.btn_record);
		this.recordButton.setOnClickListener(new MediaRecordToggleClickListener(this));

		this.playButton = (ImageButton) this.findViewById(ViewIds.btn_play);
		this.playButton.setOnClickListener(new MediaPlayClickListener(this));

		this.stopButton = (ImageButton) this.findViewById(ViewIds.btn_stop);
		this.stopButton.setOnClickListener(new MediaStopClickListener(this));

		this.playButton.setVisibility(View.INVISIBLE);
		this.stopButton.setVisibility(View.INVISIBLE);

		progressBar = (SeekBar) this.findViewById(ViewIds.seek_progress);
		ImageView audioPanel = (ImageView) findViewById(ViewIds.audio_image);

		surfaceView = (SurfaceView) this.findViewById(ViewIds.surface_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are required for camera preview and video on older Android releases and
		// ignored on newer ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		if ("Audio".equals(recordType)) {
			this.surfaceView.setVisibility(View.GONE);
			audioPanel.setVisibility(View.VISIBLE);
		} else {
			this.surfaceView.setVisibility(View.VISIBLE);
			audioPanel.setVisibility(View.GONE);
		}

		// For an existing caller file, a player is created only to read the duration for the seek
		// bar, and the play button is shown.
		if (AppUtils.isNullOrEmpty(fileName))
			progressBar.setVisibility(View.INVISIBLE);
		else {
			File f = new File(fileName);
			if (f.exists()) {
				this.playButton.setVisibility(View.VISIBLE);
				player = MediaPlayer.create(this, Uri.fromFile(f));
				progressBar.setProgress(1);
				progressBar.setMax(player != null ? player.getDuration() : 0);
				progressBar.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the player and then the recorder so neither keeps the camera, microphone or
		// file open after the activity ends.
		this.stopPlayback();
		this.stopRecording();
		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Keeps the latest holder, which startRecording and playFile use as the video surface.
		surfaceHolder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Drops both references once the surface is gone, so no stale holder is kept.
		surfaceView = null;
		surfaceHolder = null;
	}
}
