package com.ralderel.common;

import com.ralderel.pitcqflzx.R;

/**
 * Dimensions the framework reads.
 * Each name is an alias of the app's R; several names may share one resource.
 */
public final class DimenIds {

	public static final int actionbar_height = R.dimen.actionbar_height;
	public static final int baseSize = R.dimen.scale_size;
	public static final int captionTextSize = R.dimen.caption_text_size;
	public static final int categoryTextSize = R.dimen.category_text_size;
	public static final int cell_spacing = R.dimen.cell_spacing;
	public static final int cell_width = R.dimen.cell_width;
	public static final int column_title_text_size = R.dimen.title_text_size;
	public static final int comboboxaccesstextsize = R.dimen.combobox_text_size;
	public static final int detailTitleTextSize = R.dimen.title_text_size;
	public static final int font_layout = R.dimen.font_layout;
	public static final int font_title = R.dimen.title_text_size;
	public static final int h = R.dimen.title_text_size;
	public static final int k = R.dimen.list_footer_height;
	public static final int pwdTitleTextSize = R.dimen.title_text_size;
	public static final int scaleSize = R.dimen.scale_size;
	public static final int select_dialog_width = R.dimen.select_dialog_width;
	public static final int sheetImageHeight = R.dimen.sheet_image_height;
	public static final int text_size = R.dimen.pub_itemtext;
	public static final int titleTextSize = R.dimen.title_text_size;
	public static final int title_text_size = R.dimen.title_text_size;

	private DimenIds() {
	}
}
