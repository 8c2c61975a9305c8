package com.ralderel.common;

import com.ralderel.pitcqflzx.R;

/**
 * Keys for View.setTag(int, Object); a few are also read as strings.
 * Each name is an alias of the app's R; several names may share one resource.
 */
public final class TagIds {

	public static final int attachmentId = R.string.tag_attachment_id;
	public static final int attachmentItem = R.string.tag_attachment_type;
	public static final int attachmentValue = R.string.tag_attachment_id;
	public static final int caption = R.string.tag_caption;
	public static final int cellIndex = R.string.tag_cell_index;
	public static final int confirmSaveTag = R.string.tag_confirm_save;
	public static final int deviceType = R.string.device_type;
	public static final int display_label = R.string.app_device_display;
	public static final int fileName = R.string.tag_attachment_type;
	public static final int groupPosition = R.string.tag_group_position;
	public static final int imageAction = R.string.tag_item;
	public static final int indexTag = R.string.tag_cell_index;
	public static final int itag = R.string.tag_attachment_state;
	public static final int itemCode = R.string.tag_item_code;
	public static final int itemData = R.string.tag_item_data;
	public static final int itemPosition = R.string.tag_item_position;
	public static final int itemTag = R.string.tag_item;
	public static final int playState = R.string.tag_play_state;
	public static final int position = R.string.tag_item_position;
	public static final int positionTag = R.string.tag_position;
	public static final int rtag = R.string.tag_attachment_id;
	public static final int screenType = R.string.device_type;
	public static final int tag_code = R.string.view_tag_code;
	public static final int trag = R.string.tag_attachment_type;

	private TagIds() {
	}
}
