/*
 * Declares no methods; VFlipperView keeps one in a field.
 */
package com.ralderel.view;

public interface FlipListener {


}
