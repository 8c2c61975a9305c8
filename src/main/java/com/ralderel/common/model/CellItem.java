package com.ralderel.common.model;

/**
 * One column (cell) of a row layout. name is the caption, code the data field, level the column
 * width, sortMode the alignment (0 left, 2 right, other centred), displayType the data type,
 * hidden the cell type (0 text, 1 image, 2 check box) and width the image resource of image cells.
 */
public interface CellItem {

	void setLevel(int level);

	String getName();

	String getCode();

	int getLevel();

	int getHidden();

	int getSortMode();

	int getDisplayType();

	int getWidth();

	String getFormat();
}
