package com.ralderel.common.ui;

import com.ralderel.common.expression.ExprTask;
import com.ralderel.core.util.StringUtils;

final class SheetDetailValidateTask extends ExprTask {
	private final SheetDetailActivity activity;
	
	SheetDetailValidateTask(SheetDetailActivity activity, String expression) {
		super(expression, 1);
		this.activity = activity;
	}
	
	/**
	 * Returns 0 when the string form of the first value is empty, else 1.
	 */
	@Override
	public Object evaluate(Object[] dataRow) {
		return StringUtils.isNullOrEmpty("" + dataRow[0]) ? 0 : 1;
	}
}
