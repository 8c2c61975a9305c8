/*
 * Expression function of one argument that returns 1 when the argument's string form is not null
 * or empty, and 0 otherwise.
 */
package com.ralderel.common.ui;

import com.ralderel.common.expr.ExprFunction;
import com.ralderel.core.util.AppUtils;

final class SheetDetailValidateTask extends ExprFunction {
	private final SheetDetailActivity activity;
	
	SheetDetailValidateTask(SheetDetailActivity activity, String expression) {
		super(expression, 1);
		this.activity = activity;
	}
	
	@Override
	public Object evaluate(Object[] dataRow) {
		return AppUtils.isNullOrEmpty("" + dataRow[0]) ? 0 : 1;
	}
}
