package com.ralderel.common;

import com.ralderel.pitcqflzx.R;

/**
 * Drawables the framework shows.
 * Each name is an alias of the app's R; several names may share one resource.
 */
public final class DrawableIds {

	public static final int alternateImage = R.drawable.alternate_image;
	public static final int audioPlaying = R.drawable.audio_playing;
	public static final int audioStopped = R.drawable.audio_stopped;
	public static final int blank_column = R.drawable.blank_column;
	public static final int bubbleLeft = R.drawable.bubble_left;
	public static final int bubbleRight = R.drawable.bubble_right;
	public static final int buttonDisabled = R.drawable.btn_disabled_bg;
	public static final int buttonEnabled = R.drawable.btn_enabled_bg;
	public static final int captionBackground = R.drawable.caption_background;
	public static final int catalogSheetIcon = R.drawable.catalog_sheet_icon;
	public static final int categoryNormal = R.drawable.category_normal;
	public static final int categorySelected = R.drawable.category_selected;
	public static final int cellIcon = R.drawable.cell_icon;
	public static final int defaultImage = R.drawable.img_default;
	public static final int defaultSheetIcon = R.drawable.default_sheet_icon;
	public static final int g = R.drawable.photo_placeholder;
	public static final int headerBackground = R.drawable.header_bg;
	public static final int iconRead = R.drawable.icon_read;
	public static final int iconSent = R.drawable.icon_sent;
	public static final int iconUnread = R.drawable.icon_unread;
	public static final int imageAttached = R.drawable.image_attached;
	public static final int itemBackground = R.drawable.listview_selector_background_selected;
	public static final int letterIndex = R.drawable.letter_index;
	public static final int lineFormat0Background = R.drawable.line_format0_bg;
	public static final int lineFormat10Background = R.drawable.line_format10_bg;
	public static final int lineFormat11Background = R.drawable.line_format11_bg;
	public static final int lineFormat12Background = R.drawable.line_format12_bg;
	public static final int listItemBottom = R.drawable.list_item_last;
	public static final int listItemFirstBg = R.drawable.list_item_first;
	public static final int listItemLastBg = R.drawable.list_item_last;
	public static final int listItemMiddle = R.drawable.list_item_middle;
	public static final int listItemMiddleBg = R.drawable.list_item_middle;
	public static final int listItemSingle = R.drawable.list_item_single;
	public static final int listItemSingleBg = R.drawable.list_item_single;
	public static final int listItemTop = R.drawable.list_item_first;
	public static final int listSheetIcon = R.drawable.list_sheet_icon;
	public static final int list_selector_background_transition_holo_light = R.drawable.listview_selector_background_selected;
	public static final int mediaEmpty = R.drawable.media_empty;
	public static final int mediaRecorded = R.drawable.media_recorded;
	public static final int photo_icon = R.drawable.photo_icon;
	public static final int play_icon = R.drawable.play_icon;
	public static final int row_detail_icon = R.drawable.row_detail_icon;
	public static final int selected_row = R.drawable.listview_selector_background_selected;
	public static final int submitBackground = R.drawable.submit_background;
	public static final int tab_normal = R.drawable.tab_normal;
	public static final int tab_selected = R.drawable.tab_selected;

	private DrawableIds() {
	}
}
