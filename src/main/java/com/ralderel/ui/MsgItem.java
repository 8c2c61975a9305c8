/*
 * Serializable message entry read from a JSON object with keys ID, Msg, OP_Update, MsgType,
 * Describe and TS_Create. Given null, the JSON constructor leaves every field at its default.
 * optString turns missing keys into empty strings. TS_Create is converted to milliseconds by
 * DateUtil.
 */
package com.ralderel.ui;

import java.io.Serializable;

import org.json.JSONObject;

import com.ralderel.core.util.DateUtil;

public final class MsgItem implements Serializable {
    private int status;
    private String msg;
    private String describe;
    private String id;
    private String msgType;
    private String opUpdate;
    private String timeText;
    private long timestamp;

    public MsgItem() {
        super();
    }

    public MsgItem(JSONObject jsonObject) {
        super();
        if (jsonObject != null) {
            status = 0;
            id = jsonObject.optString("ID");
            msg = jsonObject.optString("Msg");
            opUpdate = jsonObject.optString("OP_Update");
            msgType = jsonObject.optString("MsgType");
            describe = jsonObject.optString("Describe");
            timestamp = DateUtil.parseJsonMillis(jsonObject.optString("TS_Create"));
            // timeText is only the millisecond count as text; a timestamp of 1500 gives "1500".
            timeText = "" + timestamp;
        }
    }

    public final String getMsg() {
        return msg;
    }

    public final String getDescribe() {
        return describe;
    }

    public final String getId() {
        return id;
    }

    public final String getOpUpdate() {
        return opUpdate;
    }

    public final String getTimeText() {
        return timeText;
    }

    public final long getTimestamp() {
        return timestamp;
    }

}
