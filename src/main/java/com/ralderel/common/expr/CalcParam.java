package com.ralderel.common.expr;

/**
 * One part of an evaluated script: a calculated value to bind as a "?" parameter (placeholder), or
 * text to copy into the statement.
 */
public final class CalcParam {
    public boolean placeholder;
    public Object value;

    CalcParam(boolean placeholder, Object value) {
        this.placeholder = placeholder;
        this.value = value;
    }
}
