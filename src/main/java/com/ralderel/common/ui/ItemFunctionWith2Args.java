package com.ralderel.common.ui;

import com.ralderel.common.expr.ExprFunction;

final class ItemFunctionWith2Args extends ExprFunction
{
	final SheetDetailActivity activity;
	
	ItemFunctionWith2Args(SheetDetailActivity hostActivity, final String funcName)
	{
		super(funcName, 2);
		activity = hostActivity;
	}
	
	@Override
	public Object evaluate(Object args[])
	{
		// The row position is read from calcPosition at evaluation time, not when the function
		// is registered.
		return activity.mergeQuery(activity.calcPosition, "" + args[0], "" + args[1]);
	}
}
