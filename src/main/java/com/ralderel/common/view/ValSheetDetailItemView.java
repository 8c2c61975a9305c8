/*
 * Compound view for one question of a sheet: bindItem reads the item's JSON, resets every child
 * and shows only the widgets its AnswerType needs. Fields are package-visible because the
 * listeners attached in initViews read and change them directly. options, dialog and checkedStates
 * are filled lazily on first use. setCallback must be called before binding an ImageShow item and
 * before any listener fires, since both go through callback.
 */
package com.ralderel.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralderel.common.DimenIds;
import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ValSheetDetailItemView extends LinearLayout {
	Context context;
	protected SheetItemCallback callback;
	EditText choiceText;
	EditText additionalText;
	CheckBox checkBox;
	ImageView imageView;
	String itemCode;
	String itemName;
	String answerType;
	int itemIndex;
	/**
	 * False while text is being set from code, so DetailTextWatcher skips setItemText; bindItem
	 * sets it true only after filling the fields.
	 */
	boolean bound;
	/**
	 * Set by the dialog-building listeners on their first option load and reset by bindItem, so
	 * those listeners load options at most once per bind.
	 */
	boolean optionsLoaded;
	ArrayList<HashMap<String, String>> options;
	private ImageButton choiceButton;
	private int imageHeight = 0;
	/**
	 * Built on first use and cached; bindItem dismisses and drops it so that the next item gets a
	 * fresh dialog.
	 */
	AlertDialog dialog;
	/**
	 * Shared with the multi-choice dialog and sized to options.size(); MultiChoiceItemListener
	 * updates it and MultiChoiceConfirmListener reads it.
	 */
	boolean[] checkedStates;
	boolean readOnly = false;

	public ValSheetDetailItemView(Context context) {
		super(context);
		this.context = context;
		this.initViews(context);
	}

	public ValSheetDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews(context);
	}

	private void initViews(final Context context) {
		// Target image height, restored on each bind in case it was changed while an earlier item
		// was shown.
		this.imageHeight = (int) (context.getResources().getDimension(DimenIds.sheetImageHeight));
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.addView(inflater.inflate(LayoutIds.sheetDetailItem, this, false));

		this.additionalText = (EditText) this.findViewById(ViewIds.additionalText);
		// TYPE_NULL keeps the soft keyboard from opening, so answers come through the touch
		// listeners, dialogs and callback instead of typing.
		this.additionalText.setInputType(InputType.TYPE_NULL);
		this.additionalText.addTextChangedListener(new DetailTextWatcher(this));
		this.additionalText.setOnTouchListener(new AnswerTouchListener(this));

		this.choiceText = (EditText) this.findViewById(ViewIds.choiceText);
		this.choiceText.setInputType(InputType.TYPE_NULL);
		this.choiceText.setOnFocusChangeListener(new FocusKeyboardListener(this));
		this.choiceText.setOnLongClickListener(new EditLongClickListener(this));
		this.choiceText.setOnTouchListener(new SingleSelTouchListener(this));

		this.checkBox = (CheckBox) this.findViewById(ViewIds.checkBox);
		this.checkBox.setOnClickListener(new CheckBoxClickListener(this));

		this.imageView = (ImageView) this.findViewById(ViewIds.image);
		this.imageView.setOnClickListener(new ImageClickListener(this));
		this.imageView.setOnLongClickListener(new ImageLongClickListener(this));
		
		this.choiceButton = (ImageButton) this.findViewById(ViewIds.choiceButton);
		this.choiceButton.setOnClickListener(new ChoiceButtonClickListener(this));
	}

	private void setAdditionalText(String text) {
		boolean binding = this.bound;
		this.bound = false;
		this.additionalText.setText(text);
		this.bound = binding;
	}


	static String ellipsize(String text) {
		// Names longer than 14 characters become their first 12 plus "...", so a 20-character name
		// shows as 15 characters; names of 14 or fewer are returned unchanged.
		return text.length() > 14 ? text.substring(0, 12) + "..." : text;
	}

	public final void bindItem(int index, JSONObject option) {
		this.itemCode = option.optString("Item");
		this.itemName = option.optString("Name");
		answerType = option.optString("AnswerType");
		String answer = option.optString("Value");
		String answerText = option.optString("ValueText");
		String additionalText = option.optString("AdditionalText");
		String needAdditional = option.optString("NeedAdditional");
		// Only a ReadOnly of exactly 1 makes the item read-only; optInt gives 0 when the key is
		// missing.
		readOnly = 1 == option.optInt("ReadOnly");
		// Cleared first so the setText calls below are not reported to setItemText.
		this.bound = false;
		this.optionsLoaded = false;
		// A dialog still open from the previous item is dismissed before the reference is dropped.
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		this.dialog = null;
		this.choiceText.setVisibility(GONE);
		this.choiceText.setClickable(!readOnly);
		this.checkBox.setVisibility(GONE);
		this.checkBox.setClickable(!readOnly);
		this.imageView.setVisibility(GONE);
		this.imageView.setClickable(!readOnly);
		if (this.imageHeight != this.imageView.getLayoutParams().height) {
			this.imageView.getLayoutParams().height = this.imageHeight;
		}
		this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.additionalText.setVisibility(GONE);
		this.additionalText.setClickable(!readOnly);
		choiceButton.setVisibility(GONE);
		choiceButton.setClickable(!readOnly);
		this.choiceText.setText("");
		this.additionalText.setText("");
		this.checkBox.setChecked(false);
		this.imageView.setImageBitmap(null);

		this.itemIndex = index;
		// Each branch shows only its own widgets; all were hidden and emptied above, so a view
		// bound again for another item keeps nothing from before.
		if ("Bool".equals(answerType)) {
			this.checkBox.setVisibility(VISIBLE);
			this.checkBox.setChecked("1".equals(answer));
		} else if ("Show".equals(answerType)) {

		} else if ("SingleSel".equals(answerType)) {
			this.choiceText.setVisibility(VISIBLE);
			this.choiceText.setText(answerText);
			if ("1".equals(needAdditional)) {
				this.additionalText.setVisibility(VISIBLE);
			} else {
				this.additionalText.setVisibility(GONE);
			}
			this.additionalText.setText(additionalText);
		} else if ("MultiSel".equals(answerType) || "MultiSel_T".equals(answerType)) {
			this.additionalText.setVisibility(VISIBLE);
			this.additionalText.setText(additionalText);
		} else if ("Text".equals(answerType) || "Number".equals(answerType) || "Date".equals(answerType)
				|| "Time".equals(answerType) || "DateTime".equals(answerType) || "NumText".equals(answerType)) {
			this.additionalText.setVisibility(VISIBLE);
			this.additionalText.setText(additionalText);
		} else if ("BarText".equals(answerType)) {
			// Forced read-only after the clickable flags above were set from the JSON;
			// AnswerTouchListener still forwards BarText touches to onTextTouch.
			this.readOnly = true;
			this.additionalText.setVisibility(VISIBLE);
			this.additionalText.setText(additionalText);
		} else if ("TextSel".equals(answerType) || "TextMulSel".equals(answerType)) {
			this.additionalText.setVisibility(VISIBLE);
			this.additionalText.setText(additionalText);
			this.choiceButton.setVisibility(VISIBLE);
		} else if ("Signature".equals(answerType)) {
			this.imageView.setVisibility(VISIBLE);
			Object value = option.opt("Image");
			// Signature uses the Image value only when it is a byte array; anything else shows the
			// empty-media icon.
			if (value != null && value instanceof byte[]) {
				this.imageView.setImageBitmap(DateUtil.bytesToBitmap((byte[]) value));
			} else {
				this.imageView.setImageResource(DrawableIds.mediaEmpty);
			}
		} else if ("ImageShow".equals(answerType)) {
			this.imageView.setClickable(true);
			this.imageView.setVisibility(VISIBLE);
			callback.onImageShow(imageView, this.itemIndex, answerType, additionalText);
		} else if ("Image".equals(answerType) || "ImageEdit".equals(answerType)) {
			this.imageView.setVisibility(VISIBLE);
			// Image items only show whether an image exists, using a placeholder icon rather than
			// decoding the image.
			if (option.opt("Image") != null) {
				this.imageView.setImageResource(DrawableIds.imageAttached);
			} else {
				this.imageView.setImageResource(DrawableIds.mediaEmpty);
			}
		} else if ("Audio".equals(answerType) || "Video".equals(answerType)) {
			this.imageView.setVisibility(VISIBLE);
			// Audio and Video count as recorded when the additional text is non-empty, which is
			// the text ClearAudioConfirmListener empties.
			if (!AppUtils.isNullOrEmpty(additionalText)) {
				this.imageView.setImageResource(DrawableIds.mediaRecorded);
			} else {
				this.imageView.setImageResource(DrawableIds.mediaEmpty);
			}
		}
		this.bound = true;
	}

	public final void setCallback(SheetItemCallback callback) {
		this.callback = callback;
	}
}
