/*
 * Resolves expression variables. Names starting with @Item. come back unchanged as plain text, and
 * every other name goes to resolveParam.
 */
package com.ralderel.common.ui;

import com.ralderel.common.expr.VariableResolver;

final class ItemValueResolver implements VariableResolver
{
	final SheetDetailActivity activity;
	
	ItemValueResolver(SheetDetailActivity hostActivity)
	{
		activity = hostActivity;
	}

	@Override
	public Object resolveValue(String exprValue)
	{
		if(exprValue.startsWith("@Item."))
		{
			return exprValue;
		}
		
		return activity.resolveParam(exprValue);
	}
}
