/*
 * Adapts group maps and per-group lists of child maps to an expandable list. Each newly inflated
 * row is tagged with an array of its bound subviews, found once by view id, so recycled rows skip
 * the lookup. bindRow then copies the map value under each key into the subview at the same index,
 * choosing how by view type. Group and child rows also get keyed tags that record their positions,
 * and a group row gets -1 as its group position. Layouts are fixed in the constructor.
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
import com.ralderel.pitcqflzx.R;

import java.util.List;
import java.util.Map;

/**
 * An easy adapter to map static data to group and child views defined in an XML file. 
 */
public class ExpandableMapAdapter extends BaseExpandableListAdapter {

    /**
     * Each element must be a Map, because getGroupView casts it before binding.
     */
    protected List groups;
    /**
     * bindRow reads index i of a key array alongside index i of its id array, so each key array
     * needs at least as many entries as its id array.
     */
    protected String[] groupFromKeys;
    protected int[] groupToViewIds;
    /**
     * Indexed by group position, and each element is a List of child Maps; getChildrenCount and
     * getChildData both reach through these two casts.
     */
    protected List childData;
    protected String[] childFromKeys;
    protected int[] childToViewIds;
    protected LayoutInflater inflater;
    /**
     * Set only in the constructor, where the expanded and collapsed group layouts share one
     * resource and both child layouts share another.
     */
    private int groupExpandedLayoutRes, groupCollapsedLayoutRes, childLayoutRes, childExpandedLayoutRes;

    public ExpandableMapAdapter(final Context context,
            final List groupData, final String[] groupFromKeys, final int[] groupToViewIds,
            final List childData, final String[] childFromKeys, final int[] childToViewIds) {
        groups = groupData;
        groupExpandedLayoutRes = groupCollapsedLayoutRes = R.layout.map_routeline_group_item;
        this.groupFromKeys = groupFromKeys;
        this.groupToViewIds = groupToViewIds;
        this.childData = childData;
        childExpandedLayoutRes = childLayoutRes = R.layout.map_routeline_child_item;
        this.childFromKeys = childFromKeys;
        this.childToViewIds = childToViewIds;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Inflates without attaching to parent, so the list can place the row, then tags it with its
     * bind views.
     */
    private static View fromResource(final int aLayoutResourceId, final ViewGroup parent, final int[] toViewIds, LayoutInflater inflater) {
        return attachViewTags(inflater.inflate(aLayoutResourceId, parent, false), toViewIds);
    }
    
    /**
     * The array follows the order of toViewIds. An id that is not in the layout leaves a null
     * slot, and bindRow skips that slot.
     */
    private static View attachViewTags(View view, final int[] toViewIds) {
        final View[] bindViews = new View[toViewIds.length];
        for (int i = 0, len = bindViews.length; i < len; ++i) {
            bindViews[i] = view.findViewById(toViewIds[i]);
        }
        view.setTag(bindViews);
        return view;
    }
    
    /**
     * Values become strings, and both a null value and the text "null" become empty. The type
     * tests run in order, so the four value-bound view types take precedence over the Checkable,
     * TextView and ImageView branches.
     */
    private static void bindRow(final View view, final Map map, final String[] fromKeys) {
        final int count = ((View[])view.getTag()).length;
        for (int i = 0; i < count; ++i) {
            if (((View[])view.getTag())[i] == null) continue;
            final Object valObj = map.get(fromKeys[i]);
            String key = valObj == null ? "" : valObj.toString();
            if (key == null || "null".equals(key)) key = "";
            if (((View[])view.getTag())[i] instanceof FmtTextView 
                    || ((View[])view.getTag())[i] instanceof ValImageView
                            || ((View[])view.getTag())[i] instanceof ValButton
                                    || ((View[])view.getTag())[i] instanceof ValRelativeLayout) {
                final TextBindable tv = (TextBindable)((View[])view.getTag())[i];
                tv.setValue(key);
            } else if (((View[])view.getTag())[i] instanceof Checkable) {
                if (valObj instanceof Boolean) {
                    ((Checkable) ((View[])view.getTag())[i]).setChecked((Boolean) valObj);
                } else if (((View[])view.getTag())[i] instanceof CheckBox) {
                    ((CheckBox)((View[])view.getTag())[i]).setChecked("1".equals(key));
                } else if (((View[])view.getTag())[i] instanceof TextView) {
                    ((TextView) ((View[])view.getTag())[i]).setText(key);
                } else {
                    throw new IllegalStateException("" + ((View[])view.getTag())[i].getClass().getName() + " should be bound to a Boolean, not a " 
                            + (valObj == null ? "<unknown type>" : valObj.getClass()));
                }
            } else if (((View[])view.getTag())[i] instanceof TextView) {
                ((TextView)((View[])view.getTag())[i]).setText(key);
            } else if (((View[])view.getTag())[i] instanceof TextBindable) {
                //其他TextBindable控件不做绑定
            } else if (((View[])view.getTag())[i] instanceof ImageView) {
                // An Integer is used as a drawable resource id. A string is first parsed as a
                // decimal id, so "42" loads resource 42; non-numeric text, including an empty
                // value, goes to setImageURI.
                if (valObj instanceof Integer) {
                    ((ImageView)((View[])view.getTag())[i]).setImageResource(((Integer)valObj).intValue());
                } else {
                    final ImageView iv = (ImageView)((View[])view.getTag())[i];
                    try {
                        iv.setImageResource(Integer.parseInt(key));
                    } catch (final NumberFormatException nfe) {
                        iv.setImageURI(Uri.parse(key));
                    }
                }
            } else {
                // Any other view type throws, so every id must name a supported view or be absent
                // from the layout.
                throw new IllegalStateException(((View[])view.getTag())[i].getClass().getName() + " is not a  view that can be bounds by this SimpleAdapter");
            }
        }
    }
    
    /**
     * Both positions must be in range, because the List lookups throw on bad indexes.
     */
    public final Map getChildData(final int groupPosition, final int childPosition) {
        return (Map)((List)childData.get(groupPosition)).get(childPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return getChildData(groupPosition, childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
            final View convertView, final ViewGroup parent) {
        // A recycled convertView keeps its layout and tag array, so the last-child layout choice
        // only matters when a row is newly inflated.
        final View view = (convertView == null ? fromResource(isLastChild ? childExpandedLayoutRes : childLayoutRes, parent, childToViewIds, inflater) : convertView);
        bindRow(view, getChildData(groupPosition, childPosition), childFromKeys);
        // Keyed tags sit beside the plain tag that holds the bind-view array, so recording
        // positions here leaves later bindRow calls intact.
        view.setTag(TagIds.itemPosition, childPosition);
        view.setTag(TagIds.groupPosition, groupPosition);
        return view;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return ((List)childData.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
            final ViewGroup parent) {
        final View view = (convertView == null ? fromResource(isExpanded ? groupExpandedLayoutRes : groupCollapsedLayoutRes, parent, groupToViewIds, inflater) : convertView);
        bindRow(view, (Map)groups.get(groupPosition), groupFromKeys);
        view.setTag(TagIds.itemPosition, groupPosition);
        // A child row stores its real group position of 0 or more, so -1 marks this tag set as a
        // group row's.
        view.setTag(TagIds.groupPosition, -1);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }
}
