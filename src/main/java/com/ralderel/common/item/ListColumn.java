/*
 * Holds one list column's name, code, level, hidden flag, sort mode, display type, width and
 * format, and exposes them through the CellItem getters. A new column is visible, with sort mode
 * 1, display type 0, width 0 and an empty format. setSortFlag and setDisplayType turn string codes
 * into these ints.
 */
package com.ralderel.common.item;

import com.ralderel.common.model.CellItem;
import com.ralderel.core.util.AppUtils;

public final class ListColumn implements CellItem {
	
	private String name, code;
	private int level, hidden, sortMode, displayType, width;
	private int flags;
	private String format;

	public ListColumn(String name, String code, int level) {
		this.name = name;
		this.code = code;
		this.level = level;
		this.hidden = 0;
		this.sortMode = 1;
		this.displayType = 0;
		this.format = "";
		this.flags = 0;
		this.width = 0;
	}
	
	public final void hide() {
		this.hidden = 1; //隐藏字段
	}
	
	// 根据排序标志设置排序方式
	public final void setSortFlag(String sortFlag) {
		// "0" and "1" swap to modes 1 and 0, and "2" stays 2; any other value, null included,
		// leaves the mode unchanged.
		if ("0".equals(sortFlag)) {
			this.sortMode = 1;
		}
		else if ("1".equals(sortFlag)) {
			this.sortMode = 0;
		}
		else if ("2".equals(sortFlag)) {
			this.sortMode = 2;
		}
	}
	
	// 根据显示类型代码设置显示方式和默认格式
	public final void setDisplayType(String displayType) {
		// Codes "20" and "12" both give 4, and "40" also hides the column; unknown codes change
		// nothing.
		if ("50".equals(displayType)) {
			this.displayType = 7;
		}
		else if ("40".equals(displayType)) {
			this.hidden = 1;
			this.displayType = 0;
		}
		else if ("30".equals(displayType)) { //日期/时间
			this.displayType = 3;
			// Only fills an empty format, so calling with "30" then "31" keeps "MM-dd HH:mm" while
			// the type becomes 1.
			if (AppUtils.isNullOrEmpty(this.format)) {
				this.format = "MM-dd HH:mm";
			}
		}
		else if ("31".equals(displayType)) { //日期
			this.displayType = 1;
			if (AppUtils.isNullOrEmpty(this.format)) {
				this.format = "yy-MM-dd";
			}
		}
		else if ("32".equals(displayType)) { //时间
			this.displayType = 2;
			if (AppUtils.isNullOrEmpty(this.format)) {
				this.format = "HH:mm";
			}
		}
		else if ("20".equals(displayType)) {
			this.displayType = 4;
		}
		else if ("12".equals(displayType)) {
			this.displayType = 4;
		}
		else if ("11".equals(displayType)) {
			this.displayType = 5;
		}
		else if ("10".equals(displayType)) {
			this.displayType = 6;
		}
	}
	
	/**
	 * -1 is outside every value setDisplayType produces.
	 */
	public final void disableDisplay() {
		this.displayType = -1;
	}
	
	public final void setWidth(int width) {
		this.width = width;
	}

	@Override
	public final void setLevel(int level) {
		this.level = level;
	}

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public final String getCode() {
		return this.code;
	}

	@Override
	public final int getLevel() {
		return this.level;
	}

	@Override
	public final int getHidden() {
		return this.hidden;
	}

	@Override
	public final int getSortMode() {
		return this.sortMode;
	}

	@Override
	public final int getDisplayType() {
		return this.displayType;
	}
	
	@Override
	public final int getWidth() {
		return this.width;
	}
	
	@Override
	public final String getFormat() {
		return this.format;
	}

}
