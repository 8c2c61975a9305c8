/*
 * Display kinds for an ErrorInfo message; HINT is used when none is given.
 */
package com.ralderel.ui;

public enum MessageType {
    HINT, ALERT, PROMPT;

}
