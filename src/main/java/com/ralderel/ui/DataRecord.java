/*
 * Serializable record of text fields for one item, plus optional coordinates that can become a
 * HitArea for touch tests. parseCoords fills the coordinates from a delimited string. It must run
 * before createArea, which returns null until coordinates exist.
 */
package com.ralderel.ui;

import com.ralderel.core.util.AppUtils;
import com.ralderel.util.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DataRecord implements Serializable {
    private String name;
    private String value;
    private String extra;
    private String title;
    private String content;
    private String key;
    private String link;
    private int coords[];
    /**
     * Returned directly by getItems, so callers add to this list in place.
     */
    private List items = new ArrayList();

    public final String getName() {
        return name;
    }

    public final void setName(String s) {
        name = s;
    }

    /**
     * s1 goes to String.split as a regular expression, so delimiters such as "|" need escaping.
     * Example: "10,20,30,40" with "," gives {10,20,30,40}; a part that is not a number becomes 0
     * and is logged. Empty input leaves earlier coordinates as they were.
     */
    public final void parseCoords(String s, String s1) {
        if (!AppUtils.isNullOrEmpty(s) && !AppUtils.isNullOrEmpty(s1)) {
            String as[] = s.split(s1);
            if (as != null && as.length != 0) {
                int i = as.length;
                coords = new int[i];
                for (int j = 0; j < i; j++)
                    try {
                        coords[j] = Integer.parseInt(as[j]);
                    } catch (Exception exception) {
                        coords[j] = 0;
                        AppLog.logException(exception);
                    }

            }
        }
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String s) {
        key = s;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String s) {
        value = s;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String s) {
        extra = s;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String s) {
        title = s;
    }

    /**
     * Removes a CDATA wrapper: "<![CDATA[abc]]>" returns "abc"; 9 and 3 are the lengths of the
     * opening and closing markers.
     */
    public final String getContent() {
        String s = content;
        if (!AppUtils.isNullOrEmpty(s) && s.startsWith("<![CDATA[") && s.endsWith("]]>"))
            return content.substring(9, content.length() - 3);
        else
            return s;
    }

    public final void setContent(String s) {
        content = s;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String s) {
        link = s;
    }

    public final List getItems() {
        return items;
    }

    /**
     * Hands the coords array itself, not a copy, to the new HitArea.
     */
    public final HitArea createArea() {
        if (coords != null)
            return new HitArea(this, coords, (byte) 0);
        else
            return null;
    }
}
