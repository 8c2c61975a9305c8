/*
 * Image view that turns a short text value into a picture according to its styleType, which is set
 * from XML through the valImageView styleable or by setStyleType. For fixed values in each style,
 * setValue picks a drawable by name. For the Image style it decodes a Base64-prefixed value or
 * uses a numeric resource id, and for ValShow it only toggles visibility. Unmatched values call
 * setImageResource(0), which leaves the view without an image.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralderel.common.StyleableIds;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;

public class ValImageView extends ImageView implements TextBindable {
	/**
	 * Stays "doctor" when the view is built in code or with the three-argument constructor,
	 * because only the two-argument constructor reads attributes.
	 */
	protected String styleType = "doctor";

	public ValImageView(Context context) {
		super(context);
	}

	public ValImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.applyAttributes(context, attrs);
	}

	public ValImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.valImageView);
		// Reads index 0 up front; if the attribute is absent, getString returns null, which
		// matches no style, so setValue then only clears the image for empty values.
		styleType = a.getString(0);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				styleType = a.getString(attr);
				break;
			}
		}
		// recycle hands the TypedArray back for reuse, so it must not be read afterwards.
		a.recycle();
	}

	public final void setStyleType(String styleType) {
		this.styleType = styleType;
	}

	@Override
	public void setTextSize(int unit, float size) {
	}

	@Override
	public final void setValue(String value) {
		// None ignores values, and ValShow only shows the view for a non-empty value while keeping
		// its current image. Every other style first treats null, the literal text "null" and
		// empty as clearing the image.
		if ("None".equals(styleType)) {
			return;
		} else if ("ValShow".equals(styleType)) {
			if (AppUtils.isNullOrEmpty(value)) {
				setVisibility(View.INVISIBLE);
			} else {
				setVisibility(View.VISIBLE);
			}
			return;
		} else if (value == null || "null".equals(value) || "".equals(value) || value.length() == 0) {
			setImageResource(0);
			return;
		}

		Resources resources = getResources();
		String packageName = getContext().getPackageName();
		
		try {
			if ("Image".equals(styleType)) {
				// A value starting with /Base64( is decoded to bytes and then to a bitmap by
				// DateUtil; a null bitmap clears the image.
				if(value.startsWith("/Base64(")){
					byte[] imgBytes = DateUtil.fromJsonBytes(value);
					Bitmap bitmap = DateUtil.bytesToBitmap(imgBytes);
					if (bitmap == null) {
		                // show default resource to image view
						setImageResource(0);
					} else {
		                // show the bitmap to image view
						setImageBitmap(bitmap);
					}
				}else{
					// value是资源表中的键
					if (AppUtils.isNumeric(value)) {
						setImageResource(Integer.parseInt(value));
					} else {
						setImageResource(0);
					}
				}
			} else if ("Danger".equals(styleType)) {
				if ("危".equals(value)) {
					// getIdentifier looks the drawable up by name in this app's package and
					// returns 0 if none exists, which clears the image instead of failing.
					setImageResource(resources.getIdentifier("pic_pat_wz", "drawable", packageName));
				} else if ("重".equals(value)) {
					setImageResource(resources.getIdentifier("pic_pat_bz", "drawable", packageName));
				} else {
					setImageResource(0);
				}
			} else if ("Nurse".equals(styleType)) {
				if ("Ⅰ".equals(value)) {
					setImageResource(resources.getIdentifier("pic_pat_hl1", "drawable", packageName));
				} else if ("Ⅱ".equals(value)) {
					setImageResource(resources.getIdentifier("pic_pat_hl2", "drawable", packageName));
				} else if ("Ⅲ".equals(value)) {
					setImageResource(resources.getIdentifier("pic_pat_hl3", "drawable", packageName));
				} else if ("特".equals(value)) {
					setImageResource(resources.getIdentifier("pic_pat_hl0", "drawable", packageName));
				} else {
					setImageResource(0);
				}
			} else if ("Charge".equals(styleType)) {
				if ("自".equals(value)) {
					setImageResource(resources.getIdentifier("pic_pat_fb_zf", "drawable", packageName));
				} else {
					setImageResource(0);
				}
			} else if ("IsCheck".equals(styleType)) {
				if ("1".equals(value)) {
					setImageResource(resources.getIdentifier("pic_check", "drawable", packageName));
				} else {
					setImageResource(0);
				}
			} else if ("PatSex".equals(styleType)) {
				if ("男".equals(value)) {
					setImageResource(resources.getIdentifier("pic_man", "drawable", packageName));
				} else if ("女".equals(value)) {
					setImageResource(resources.getIdentifier("pic_female", "drawable", packageName));
				} else {
					// PatSex and doctor fall back to a generic picture for unmatched values
					// instead of clearing the image.
					setImageResource(resources.getIdentifier("pic_person", "drawable", packageName));
				}
			} else if ("doctor".equals(styleType)) {
				if ("专家".equals(value)) {
					setImageResource(resources.getIdentifier("pic_doctorzj", "drawable", packageName));
				} else if ("教授".equals(value)) {
					setImageResource(resources.getIdentifier("pic_doctorjs", "drawable", packageName));
				} else {
					setImageResource(resources.getIdentifier("pic_doctorfjs", "drawable", packageName));
				}
			}
		} catch (Exception e) {
			Log.d("ValImageView", e.getMessage());
			e.printStackTrace();
		}
	}
}
