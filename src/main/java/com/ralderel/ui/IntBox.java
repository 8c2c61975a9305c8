/*
 * Mutable holder for one int; anyone with the reference can change its public field in place.
 */
package com.ralderel.ui;

public final class IntBox {
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
