/*
 * Expression function returning "1" when the config grants the permission named by its first
 * argument as text, and "0" otherwise.
 */
package com.ralderel.common.expr;

final class ExistsFunction extends ExprFunction {

    final CalcEngine owner;

    ExistsFunction(CalcEngine engine, String s) {
        super(s);
        owner = engine;
    }

    @Override
    public final Object evaluate(Object aobj[]) {
        return owner.provider.getConfig().hasPermission((new StringBuilder()).append(aobj[0]).toString()) ? "1" : "0";
    }


}
