package com.ralderel.common.expr;

/**
 * A function that "$" scripts can call by the name it is registered under in a CalcEngine.
 * Arguments arrive evaluated, in order; argCount is the number the function reads at least.
 */
public abstract class ExprFunction {

    final int argCount;

    public ExprFunction(String name) {
        this(name, 1);
    }

    public ExprFunction(String name, int argCount) {
        this.argCount = argCount;
    }

    public abstract Object evaluate(Object[] args);
}
