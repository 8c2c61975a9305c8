/*
 * Error message with a display type, HINT unless given. Every constructor logs the given message
 * through AppLog. A null or empty message, a null throwable, or a throwable with no message all
 * get a fixed fallback text.
 */
package com.ralderel.ui;

import com.ralderel.core.util.AppUtils;
import com.ralderel.util.AppLog;

public final class ErrorInfo {

    private String message;
    private MessageType type;

    public ErrorInfo(String message) {
        this(message, MessageType.HINT);
    }

    public ErrorInfo(String message, MessageType messageType) {
        super();
        this.message = AppUtils.isNullOrEmpty(message) ? "未知的错误！" : message;
        type = messageType;
        AppLog.logError(message);
    }

    public ErrorInfo(Throwable throwable) {
        this(throwable, MessageType.HINT);
    }

    public ErrorInfo(Throwable throwable, MessageType messageType) {
        this(throwable == null ? "未知的错误！" : throwable.getMessage(), messageType);
    }

    public final String getMessage() {
        return message;
    }

    public final MessageType getType() {
        return type;
    }
}
