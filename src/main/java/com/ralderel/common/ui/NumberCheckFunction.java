/*
 * One-argument expression function that returns 1 when AppUtils.isNullOrEmpty accepts the
 * argument's string form, and 0 otherwise.
 */
package com.ralderel.common.ui;

import com.ralderel.common.expr.ExprFunction;
import com.ralderel.core.util.AppUtils;

final class NumberCheckFunction extends ExprFunction
{
	final SheetDetailActivity activity;
	
	NumberCheckFunction(SheetDetailActivity hostActivity, final String funcName)
	{
		super(funcName, 1);
		activity = hostActivity;
	}
	
	@Override
	public Object evaluate(Object args[])
	{
		Object arg = args[0];
		
		return AppUtils.isNullOrEmpty("" + arg) ? 1 : 0;
	}
}
