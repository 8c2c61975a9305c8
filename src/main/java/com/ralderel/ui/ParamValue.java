/*
 * Classifies a raw parameter value by type code: 0 for null or empty, 1 for an int, 2 for other
 * text, and 3 for text starting with "http". Each instance gets a random UUID tag.
 */
package com.ralderel.ui;

import com.ralderel.core.util.AppUtils;

public final class ParamValue {
    private String key;
    private String text;
    private int number;
    private String tag;
    private int type;


    public ParamValue(String key, Object obj) {
        tag = AppUtils.randomUuid();
        this.key = key;
        if (obj == null || AppUtils.isNullOrEmpty(obj.toString())) {
            type = 0;
        } else {

            // Example: " 42 " trims to "42" and becomes type 1 with number 42; "3.5" fails
            // parseInt and becomes type 2. number stays 0 outside type 1, and text stays null for
            // types 0 and 1.
            String s = obj.toString().trim();

            try {
                number = Integer.parseInt(s);
                type = 1;

            } catch (NumberFormatException numberformatexception) {
                text = s;
                type = !text.startsWith("http") ? 2 : 3;
            }

        }
    }

    public final String getTag() {
        return tag;
    }

    public final int getType() {
        return type;
    }

    public final String getText() {
        return text;
    }

    public final int getNumber() {
        return number;
    }

    public final String getKey() {
        return key;
    }
}
