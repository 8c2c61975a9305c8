package com.ralderel.common.expr;

/**
 * Gives the value of a variable named in a "$" script, e.g. "@Weight" or "@Item.Code".
 */
public interface VariableResolver {
    Object resolveValue(String name);
}
