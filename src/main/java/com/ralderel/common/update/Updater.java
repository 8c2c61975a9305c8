package com.ralderel.common.update;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The message faces (emoji): a face is written in the text as its code, "[" + name + "]", and
 * shown as its picture. The pictures are the app's drawables "face0", "face1", ... in the order of
 * the names; a face whose drawable is missing stays as its code.
 */
public final class Updater {
	private static final String[] FACE_NAMES = { "微笑", "撇嘴", "色", "发呆", "得意", "流泪",
			"害羞", "闭嘴", "睡", "大哭", "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过" };

	private static final Pattern FACE_CODE = Pattern.compile("\\[([^\\[\\]]+)\\]");

	private final Context context;
	private final int[] faceImages;

	public Updater(Context context) {
		this.context = context;
		faceImages = new int[FACE_NAMES.length];
		for (int i = 0; i < FACE_NAMES.length; i++) {
			faceImages[i] = context.getResources().getIdentifier("face" + i, "drawable",
					context.getPackageName());
		}
	}

	public String[] getFaceNames() {
		return FACE_NAMES;
	}

	/** Drawable ids in the order of getFaceNames; 0 where the app has no picture. */
	public int[] getFaceImages() {
		return faceImages;
	}

	/** The code written into the text for the face at this position. */
	public String getCode(int index) {
		return "[" + FACE_NAMES[index] + "]";
	}

	/**
	 * Replaces every known face code in the text by its picture. Unknown codes and faces without a
	 * picture are left as text.
	 */
	public CharSequence parseFaces(String text) {
		SpannableString result = new SpannableString(text);
		Matcher matcher = FACE_CODE.matcher(text);
		while (matcher.find()) {
			int index = indexOfFace(matcher.group(1));
			if (index >= 0 && faceImages[index] != 0) {
				Drawable drawable = context.getResources().getDrawable(faceImages[index]);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				result.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return result;
	}

	/** Text for display in a list row: like parseFaces, with null shown as empty. */
	public CharSequence format(String text) {
		return text == null ? "" : parseFaces(text);
	}

	private static int indexOfFace(String name) {
		for (int i = 0; i < FACE_NAMES.length; i++) {
			if (FACE_NAMES[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
