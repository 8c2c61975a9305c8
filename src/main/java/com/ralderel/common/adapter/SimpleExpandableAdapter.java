/*
 * Shows a JSONArray of group objects as an expandable list, with optional per-group child arrays.
 * Each row is inflated from a layout id. The views named by the to[] ids are found once and cached
 * as a View[] tag, and bindView copies the values under the parallel from[] keys into them. Group
 * rows use one layout when expanded and another when collapsed, and child rows use one layout for
 * the last child and another for the rest. When childData is null, every group reports zero
 * children.
 */
package com.ralderel.common.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.TagIds;
import com.ralderel.common.view.FmtTextView;
import com.ralderel.common.view.TextBindable;
import com.ralderel.common.view.ValButton;
import com.ralderel.common.view.ValImageView;
import com.ralderel.common.view.ValRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * 子级最后一项布局
     */
    private int childLayoutSelected;

    /**
     * 一级数据
     */
    private JSONArray data;

    /**
     * 子级数据
     */
    private JSONArray childData;

    /**
     * 一级导航布局
     */
    private int groupLayoutRes;

    /**
     * 一级收起时的布局
     */
    private int childLayoutRes;

    /**
     * 子级导航布局
     */
    private int childLayout;

    /**
     * 一级数据标签
     */
    private String[] groupFrom;

    /**
     * 一级布局标签
     */
    private int[] groupTo;

    /**
     * 子级数据标签
     */
    private String[] childFrom;

    /**
     * 子级布局标签
     */
    private int[] childTo;

    /**
     * 布局解析器
     */
    private LayoutInflater inflater;

    public SimpleExpandableAdapter(Context context, JSONArray data, int groupLayoutRes,
                                   int childLayoutRes, String[] groupFrom, int[] groupTo) {
        this.data = data;
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;
        this.groupFrom = groupFrom;
        this.groupTo = groupTo;

        this.childData = null;
        this.childLayout = 0;
        this.childLayoutSelected = 0;
        this.childFrom = null;
        this.childTo = null;

        // Each row is inflated through this one inflater, taken from the constructor's context.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each entry of childData must be a JSONArray of child objects. optJSONArray returns null for
     * a missing or non-array entry, and that null would then be dereferenced.
     */
    private JSONObject getChildJson(int groupPosition, int childPosition) {

        if (this.childData != null) {
            return this.childData.optJSONArray(groupPosition).optJSONObject(childPosition);
        }

        return null;
    }

    /**
     * Returns null when data is null, or when optJSONObject finds no object at that index.
     */
    public final JSONObject getGroupJson(int groupPosition) {
        if (data != null) {
            return data.optJSONObject(groupPosition);
        }
        return null;
    }

    /**
     * <p>Binds the specified data to the specified row view.</p>
     *
     * @param view The row view.
     * @param json The json object that contains the data to display.
     * @param from  The keys read from the json object.
     * @param to   The parallel list of view ids.
     */
    protected void bindView(View view,JSONObject json, String[] from, int[] to) {
        final int count = to.length;
        // The tag must be the View[] built from this same to[] array by getChildView or
        // getGroupView, so holder[i] lines up with to[i] and from[i].
        final View[] holder = (View[]) view.getTag();

        for (int i = 0; i < count; i++) {
            final View v = holder[i];
            if (v != null) {
                // A missing key gives null and a JSON null gives the text "null", and both bind as
                // an empty string. For example, {"name": null} shows "".
                Object value = json.opt(from[i]);
                String text = value == null ? "" : value.toString();
                if (text == null || "null".equals(text)) {
                    text = "";
                }

                // These four types are tested first, so they receive setValue even if one of them
                // is also a TextView or a Checkable.
                if (v instanceof FmtTextView || v instanceof ValImageView || v instanceof ValButton || v instanceof ValRelativeLayout) {
                    ((TextBindable) v).setValue(text);
                } else if (v instanceof Checkable) {
                    // A Boolean sets the checked state. Any other value checks a CheckBox only
                    // when it is "1", shows as text on another checkable TextView, and throws for
                    // other checkables.
                    if (value instanceof Boolean) {
                        ((Checkable) v).setChecked((Boolean) value);
                    } else if (v instanceof CheckBox) {
                        ((CheckBox) v).setChecked("1".equals(text));
                    } else if (v instanceof TextView) {
                        ((TextView) v).setText(text);
                    } else {
                        throw new IllegalStateException(v.getClass().getName() +
                                " should be bound to a Boolean, not a " +
                                (value == null ? "<unknown type>" : value.getClass()));
                    }
                } else if (v instanceof TextView) {
                    ((TextView) v).setText(text);
                } else if (v instanceof TextBindable) {
                    // 其他自定义控件不做绑定
                } else if (v instanceof ImageView) {
                    // An Integer is used directly as a drawable resource id. Other values go
                    // through their text: "12" becomes resource 12, and any text that is not a
                    // number, including "", is passed to Uri.parse.
                    if (value instanceof Integer) {
                        ((ImageView) v).setImageResource((Integer) value);
                    } else {
                        ImageView iv = (ImageView) v;
                        try {
                            iv.setImageResource(Integer.parseInt(text));
                        } catch (NumberFormatException nfe) {
                            iv.setImageURI(Uri.parse(text));
                        }
                    }
                } else {
                    // A bound view that is not text, checkable, TextBindable or an image stops
                    // binding with an exception.
                    throw new IllegalStateException(v.getClass().getName() + " is not a " +
                            " view that can be bounds by this SimpleAdapter");
                }
            }
        }
    }


    @Override
    public Object getChild(int groupPosition,int childPosition) {
        return getChildJson(groupPosition,childPosition);
    }

    @Override
    public long getChildId(int groupPosition,int childPosition) {
        // Ids are plain positions within the group, which is what hasStableIds reports as stable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null || this.childLayoutSelected != this.childLayout) {
            // When the last-child layout differs, every row is inflated afresh so that it always
            // matches isLastChild. Otherwise a recycled convertView is reused.
            int resId = isLastChild ? this.childLayoutSelected : this.childLayout;
            // Passing parent with false lets the parent supply layout params without attaching the
            // row; the list attaches it itself.
            view = inflater.inflate(resId, parent, false);
            final int[] to = childTo;
            final int count = to.length;
            final View[] holder = new View[count];

            // findViewById returns null for an id missing from this layout, and bindView skips
            // null slots.
            for (int i = 0; i < count; i++) {
                holder[i] = view.findViewById(to[i]);
            }
            view.setTag(holder);

        } else {
            view = convertView;
        }
        // Binding runs for both fresh and recycled rows, so a reused row always shows the current
        // child's data.
        bindView(view, getChildJson(groupPosition, childPosition), childFrom, childTo);

        // These keyed tags sit beside the default tag, which holds the View[] holder, so both
        // survive together.
        view.setTag(TagIds.position, childPosition);
        view.setTag(TagIds.groupPosition, groupPosition);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With childData set, the child count is the length of that group's array.
        return this.childData == null ? 0 : this.childData.optJSONArray(groupPosition).length();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupJson(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.data == null ? 0 : this.data.length();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null || this.groupLayoutRes != this.childLayoutRes) {
            // Same rule as child rows: when the expanded and collapsed layouts differ, every row
            // is inflated afresh so that it always matches isExpanded.
            int resId = isExpanded ? this.groupLayoutRes : this.childLayoutRes;
            view = inflater.inflate(resId, parent, false);
            final int[] to = groupTo;
            final int count = to.length;
            final View[] holder = new View[count];

            for (int i = 0; i < count; i++) {
                holder[i] = view.findViewById(to[i]);
            }
            view.setTag(holder);

        } else {
            view = convertView;
        }
        bindView(view, getGroupJson(groupPosition), groupFrom, groupTo);

        view.setTag(TagIds.position, groupPosition);
        // -1 in the group-position tag marks this row as a group row, not a child row.
        view.setTag(TagIds.groupPosition, -1);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition,int childPosition) {
        return true;
    }
}
