package com.ralderel.common.ui;

import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * Runs the picked row menu entry: delete, download again, pause, or start/resume.
 */
final class MenuItemClickListener implements DialogInterface.OnClickListener {
	final FileDownListActivity activity;
	final String[] menuItems;
	final JSONObject item;
	final int position;
	final String itemId;

	MenuItemClickListener(FileDownListActivity activity, String[] menuItems, JSONObject item,
			int position, String itemId) {
		this.activity = activity;
		this.menuItems = menuItems;
		this.item = item;
		this.position = position;
		this.itemId = itemId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String action = menuItems[which];
		if ("删除".equals(action)) {
			activity.deleteItem(position, itemId);
			activity.adapter.notifyDataSetChanged();
		} else if ("重新下载".equals(action))
			activity.startItem(position, itemId, true);
		else if ("暂停".equals(action))
			activity.pauseItem(position, itemId);
		else
			activity.startItem(position, itemId, false);
		dialog.dismiss();
	}
}
