package com.ralderel.common.expr;

import com.ralderel.common.util.CommonConfig;

final class PermissionFunction extends CalcFunction {

    final CalcEngine owner;

    PermissionFunction(CalcEngine engine, String s) {
        super(s);
        owner = engine;
    }

    @Override
    public final Object evaluate(Object aobj[]) {
        // Checks the role for the current CommonConfig.userId; the result is "1" or "0".
        return owner.provider.getDataStore().hasUserRole(CommonConfig.userId,
                (new StringBuilder()).append(aobj[0]).toString()) ? "1" : "0";
    }

}
