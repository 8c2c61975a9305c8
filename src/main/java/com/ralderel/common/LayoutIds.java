package com.ralderel.common;

import com.ralderel.pitcqflzx.R;

/**
 * Layouts the framework inflates or sets as content or custom title.
 * Each name is an alias of the app's R; several names may share one resource.
 */
public final class LayoutIds {

	public static final int J = R.layout.pageable_list;
	public static final int T = R.layout.custom_title;
	public static final int about = R.layout.about;
	public static final int activity_filedownlist = R.layout.activity_filedownlist;
	public static final int activity_html = R.layout.activity_html;
	public static final int activity_logcat = R.layout.activity_logcat;
	public static final int attachment_thumb = R.layout.attachment_thumb;
	public static final int auto_column_view = R.layout.auto_column_view;
	public static final int browsePicture = R.layout.browse_picture;
	public static final int buttonPanel = R.layout.button_panel;
	public static final int categoryBar = R.layout.category_bar;
	public static final int choiceTenant = R.layout.choice_tenant;
	public static final int component_ok_cancel = R.layout.component_ok_cancel;
	public static final int component_title = R.layout.custom_title;
	public static final int customTitle = R.layout.custom_title;
	public static final int custom_title = R.layout.custom_title;
	public static final int dateTimePicker = R.layout.date_time_picker;
	public static final int date_range_bar = R.layout.date_range_bar;
	public static final int dialogHead = R.layout.dialog_head;
	public static final int e = R.layout.record_audio;
	public static final int f = R.layout.list_footer;
	public static final int faceItem = R.layout.face_item;
	public static final int facePopup = R.layout.face_popup;
	public static final int feedback = R.layout.feedback;
	public static final int formItem = R.layout.form_item;
	public static final int imageEdit = R.layout.image_edit;
	public static final int item_filedown = R.layout.item_filedown;
	public static final int listitem_sheet_multi_column = R.layout.listitem_sheet_multi_column;
	public static final int listitem_single_column = R.layout.listitem_single_column;
	public static final int listitemstyle = R.layout.listitemstyle;
	public static final int login = R.layout.login;
	public static final int media_record = R.layout.media_record;
	public static final int messageDetail = R.layout.message_detail;
	public static final int messageDetailItem = R.layout.message_detail_item;
	public static final int messageList = R.layout.message_list;
	public static final int messageListItem = R.layout.message_list_row;
	public static final int messageListToolbar = R.layout.message_list_toolbar;
	public static final int modifyPwd = R.layout.modify_pwd;
	public static final int paintWidthDialog = R.layout.paint_width_dialog;
	public static final int phraseItem = R.layout.phrase_item;
	public static final int r = R.layout.product_item;
	public static final int recipientItem = R.layout.recipient_item;
	public static final int selectDialog = R.layout.select_list_dialog;
	public static final int select_dialog = R.layout.select_dialog;
	public static final int select_input_panel = R.layout.select_input_panel;
	public static final int sheetDetailItem = R.layout.val_sheet_detail_item;
	public static final int signature_activity = R.layout.signature_activity;
	public static final int subSheet = R.layout.sub_sheet;
	public static final int subSheetHeader = R.layout.sub_sheet_header;
	public static final int subSheetItem = R.layout.sub_sheet_item;
	public static final int suggest_popup = R.layout.suggest_popup;
	public static final int suggest_row = R.layout.suggest_row;
	public static final int tenantItem = R.layout.tenant_item;
	public static final int textItem = R.layout.text_item;
	public static final int titleBar = R.layout.custom_title;
	public static final int title_bar = R.layout.custom_title;
	public static final int userSignature = R.layout.user_signature;
	public static final int verHistory = R.layout.ver_history;
	public static final int verHistoryItem = R.layout.ver_history_item;
	public static final int z = R.layout.photograph;

	private LayoutIds() {
	}
}
