/*
 * Shows a row of attachment thumbnails, one per entry in a map from attachment type to identifier,
 * with a delete button on each while the view is editable. Callers load entries from a JSON array
 * or a single pair, and each change rebuilds the row through refresh; toJson writes the entries
 * back in the same Code and Name form. setBasePath must run before reset or toJson use the
 * temporary recording, because it sets the temp and upload directories and the recording path.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.StyleableIds;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.core.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValAttachmentView extends LinearLayout {

	private LayoutInflater inflater;
	private int lockedId = -1;//如果=-1则可以编辑
	private String tempDir;
	private String uploadDir;
	private String recordPath;
	private String extension;
	private MediaRecorder recorder;
	AttachmentActionListener listener;
	private View.OnClickListener previewListener = new AttachmentClickListener(this);
	private View.OnClickListener deleteListener = new AttachmentRemoveListener(this);
	/**
	 * Keyed by type, so only one attachment per type is kept; a second Image entry replaces the
	 * first.
	 */
	HashMap<String, String> attachments;

	public ValAttachmentView(Context context) {
		super(context);
		init();
	}

	public ValAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		init();
	}

	public static void noOp() {
	}

	private static void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ValAttachmentView);
		a.recycle();
	}

	private void init() {
		attachments = new HashMap<String, String>();
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	final void refresh() {
		if (attachments.size() > 0) {//存在附件文件,则显示
			this.setVisibility(VISIBLE);
			// All children are removed first so that repeated refreshes do not stack duplicate
			// thumbnails.
			this.removeAllViews();
			for (Map.Entry<String, String> attachment : attachments.entrySet()) {
				View thumbView = inflater.inflate(LayoutIds.attachment_thumb, this, false);
				this.addView(thumbView);
				ImageView thumb = (ImageView) thumbView.findViewById(ViewIds.attachmentThumb);
				String type = attachment.getKey();
				String guid = attachment.getValue();
				if ("Audio".equals(type)) {
					thumb.setImageResource(DrawableIds.play_icon);
				} else if ("Image".equals(type)) {
					thumb.setImageResource(DrawableIds.photo_icon);
				} else {
					// Types other than Audio and Image get no icon and their thumbnail is hidden,
					// though the delete button is still set up.
					thumb.setVisibility(GONE);
				}
				// The identifier, the type and a 0 marker are stored as tags on the thumbnail for
				// the shared preview listener, which receives only the clicked view.
				thumb.setTag(TagIds.rtag, guid);
				thumb.setTag(TagIds.trag, type);
				thumb.setTag(TagIds.itag, "0");
				thumb.setOnClickListener(previewListener);
				Button delBtn = (Button) thumbView.findViewById(ViewIds.attachmentDelThumb);
				// Any lockedId other than -1 makes the view read-only: the delete button is hidden
				// and the thumbnail loses its white background.
				if (lockedId != -1) {
					delBtn.setVisibility(GONE);
					thumb.setBackgroundColor(Color.TRANSPARENT);
				} else {
					thumb.setBackgroundColor(Color.WHITE);
					delBtn.setOnClickListener(deleteListener);
					delBtn.setTag(TagIds.rtag, guid);
					delBtn.setTag(TagIds.trag, type);
				}
			}

		} else {
			this.setVisibility(GONE);
		}
	}

	public final void setLockedId(int lockedId) {
		this.lockedId = lockedId;
	}

	public final void setListener(AttachmentActionListener listener) {
		this.listener = listener;
	}

	public final void setAttachmentsJson(String json) {
		attachments.clear();
		if (AppUtils.isNullOrEmpty(json)) {
			refresh();
		} else {
			// A malformed array is logged, and entries parsed before the error are kept and still
			// shown.
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					// Code becomes the map key and Name the value, so two items with the same Code
					// keep only the later one.
					attachments.put(obj.optString("Code"), obj.optString("Name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			refresh();
		}
	}

	public final void setAttachment(String type, String guid) {
		attachments.clear();
		attachments.put(type, guid);
		refresh();
	}

	public final int getLockedId() {
		return lockedId;
	}

	public final void setBasePath(String rootDir) {
		tempDir = rootDir + "Attachment/tmp/";
		uploadDir = rootDir + "Attachment/Upload/";
		new File(tempDir).mkdirs();
		new File(uploadDir).mkdirs();
		extension = ".mp4";
		recordPath = tempDir + "tmp-record" + extension;
	}

	public final void reset() {
		attachments.clear();
		this.setVisibility(GONE);
		// A recorder still held is stopped and released; stop can throw if recording never
		// produced data, and that is logged so release still runs.
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		refresh();
		if (!AppUtils.isNullOrEmpty(recordPath)) {
			File file = new File(recordPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public final String toJson() {
		StringBuilder sb = new StringBuilder();
		String link = "";
		for (Map.Entry<String, String> attachment : attachments.entrySet()) {
			String type = attachment.getKey();
			String guid = attachment.getValue();
			// A tmp- identifier marks the unsaved recording: the file at recordPath is renamed to
			// a fresh name in a year-month folder under uploadDir, and that new name is what gets
			// written out.
			if(guid.startsWith("tmp-")){//tmp是临时录制文件,保存时,自动转移成UUID文件名
				guid = DateUtil.currentYearMonth() + "/" + AppUtils.randomUuid() + extension;
				String recordPathNew = uploadDir + "/" + guid;
				FileUtil.makeParentDirs(recordPathNew);
				File oldfile = new File(recordPath);
				File newfile = new File(recordPathNew);
				oldfile.renameTo(newfile);
			}
			sb.append(link).append("{\"Code\":\"").append(type).append("\",\"Name\":\"").append(guid).append("\"}");
			link = ",";
		}
		String ret = "";
		// With no entries, link is still empty and the result is an empty string rather than [].
		if (!"".equals(link)) {
			ret = "[" + sb.toString() + "]";
		}
		return ret;
	}

}
