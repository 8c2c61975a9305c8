/*
 * Expression function declared with three arguments. Its evaluate passes them as strings to
 * mergeItem for the current calcPosition row, plus a fourth argument when one is given, or an
 * empty string otherwise.
 */
package com.ralderel.common.ui;

import com.ralderel.common.expr.ExprFunction;

final class ItemFunctionWith3Args extends ExprFunction
{
	final SheetDetailActivity activity;
	
	ItemFunctionWith3Args(SheetDetailActivity hostActivity, final String funcName)
	{
		super(funcName, 3);
		activity = hostActivity;
	}
	
	@Override
	public Object evaluate(Object args[])
	{
		return activity.mergeItem(activity.calcPosition, "" + args[0], 
										"" + args[1], "" + args[2], (args.length > 3 ? "" + args[3] : ""));
	}
}
