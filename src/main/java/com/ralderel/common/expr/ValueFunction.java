/*
 * Expression function that turns its first argument into text and returns whatever the engine's
 * resolver gives for it.
 */
package com.ralderel.common.expr;

final class ValueFunction extends ExprFunction {

    final CalcEngine owner;

    ValueFunction(CalcEngine engine, String s) {
        super(s);
        owner = engine;
    }

    @Override
    public final Object evaluate(Object aobj[]) {
        return owner.resolver.resolveValue((new StringBuilder()).append(aobj[0]).toString());
    }

}
