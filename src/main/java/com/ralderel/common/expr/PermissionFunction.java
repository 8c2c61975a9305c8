package com.ralderel.common.expr;

import com.ralderel.common.util.CommonConfig;

final class PermissionFunction extends ExprFunction {

    final CalcEngine owner;

    PermissionFunction(CalcEngine engine, String s) {
        super(s);
        owner = engine;
    }

    @Override
    public final Object evaluate(Object aobj[]) {
        // Checks the role in the default tenant (CommonConfig.tenantId); the result is "1" or "0".
        return owner.provider.getConfig().hasUserRole(CommonConfig.tenantId,
                (new StringBuilder()).append(aobj[0]).toString()) ? "1" : "0";
    }

}
