/*
 * Adapts rows of JSON objects to list item views. The rows come from either a JSONArray or a List
 * of JSONObjects, and getJsonObject, getCount and removeItem prefer the array when it is set.
 * getView inflates a row, or in custom view mode asks createCustomView for one. bindView then
 * copies each key's value into the matching subview by view type, and applyItemBackground sets the
 * selection and position backgrounds. Checkbox states live in a position-keyed SparseBooleanArray
 * that CheckBoxClickListener writes, and JsonFilter filters by replacing the backing rows.
 */
package com.ralderel.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.model.CellItem;
import com.ralderel.common.view.FmtTextView;
import com.ralderel.common.view.TextBindable;
import com.ralderel.common.view.ValButton;
import com.ralderel.common.view.ValImageView;
import com.ralderel.common.view.ValRelativeLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class JsonAdapter extends BaseAdapter implements Filterable {

    // Layout inflated for each row outside custom view mode; it is 0 in that mode.
    protected int itemLayoutRes;
    // When both sources are present, every accessor uses jsonData; JsonFilter may set jsonData
    // later.
    protected List dataList;
    protected JSONArray jsonData;
    // Snapshot of all rows, taken by JsonFilter on its first run; it is null until then.
    JSONArray originalItems;
    protected String[] fromKeys;
    protected int[] toViewIds;
    // Set only by the custom-view constructor, which keeps the given layout in layoutRes instead
    // of itemLayoutRes.
    protected int lastIndex, layoutRes;
    protected List sourceList;
    // Checkbox states keyed by row position; a position never stored reads as false.
    protected SparseBooleanArray checkedStates;
    protected boolean hideMissingFields, customViewMode;
    protected int backgroundViewId;
	// 0 sets no selection background, 1 uses the resource ids and 2 uses the drawables;
	// setSelectedBackgroundRes switches to 1.
	private int backgroundMode;
	private int selectedBackgroundRes;
	private int normalBackgroundRes;

    protected Context context;
    protected LayoutInflater inflater;
    private JsonFilter filter;
    protected SimpleAdapter.ViewBinder viewBinder;//自定义数据绑定
    protected OnItemCheckListener itemCheckListener;
    private Drawable selectedDrawable, normalDrawable;
    // Size in pixels applied to bound text views; 0 leaves each view's own size.
    protected float textSize = 0;
    // The toViewIds entry equal to this id is handled as the row checkbox; 0 disables that
    // handling.
    private int checkBoxViewId = 0;
    // Width in pixels forced on newly inflated rows; 0 keeps the layout width.
    protected int fixedWidth = 0;
    protected boolean useItemBackground = false;
    // -1 means that no row is shown as selected.
    protected int selectedPosition = -1;
    
    // One listener is shared by every row checkbox and identifies the row from the tag set in
    // bindView.
    private View.OnClickListener checkBoxClickListener = new CheckBoxClickListener(this);
    
    private JsonAdapter(final Context pContext, final int pItemLayoutRes, final List pDataList, final String[] pFromKeys, final int[] pToViewIds) {
        context = pContext;
        itemLayoutRes = pItemLayoutRes;
        dataList = pDataList;
        fromKeys = pFromKeys;
        toViewIds = pToViewIds;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new SparseBooleanArray();
    }
    
    // Each list element must be a JSONObject, since getJsonObject casts it.
    public JsonAdapter(final Context pContext, final List pDataList, final int pItemLayoutRes, final String[] pFromKeys, final int[] pToViewIds) {
        this(pContext, pItemLayoutRes, pDataList, pFromKeys, pToViewIds);
    }
    
    public JsonAdapter(final Context pContext, final int pItemLayoutRes, final JSONArray pJsonData, final String[] pFromKeys, final int[] pToViewIds) {
        context = pContext;
        itemLayoutRes = pItemLayoutRes;
        jsonData = pJsonData;
        fromKeys = pFromKeys;
        toViewIds = pToViewIds;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new SparseBooleanArray();
    }
    
    public JsonAdapter(final Context pContext, final JSONArray pJsonData, final int pItemLayoutRes, final String[] pFromKeys, final int[] pToViewIds) {
        this(pContext, pItemLayoutRes, pJsonData, pFromKeys, pToViewIds);
    }
    
    /**
     * 列表项视图由{@link #createCustomView}创建
     * @param pContext 应用上下文
     * @param pJsonData 列表数据
     * @param pItemLayoutRes 布局ID
     * @param pSourceList 列定义，提供各列的键名
     */
    public JsonAdapter(final Context pContext, final JSONArray pJsonData, final int pItemLayoutRes, final List pSourceList) {
        context = pContext;
        itemLayoutRes = 0;
        jsonData = pJsonData;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutRes = pItemLayoutRes;
        lastIndex = -1;
        customViewMode = true;
        sourceList = pSourceList;
        // With a null source list, fromKeys and toViewIds stay null.
        if (pSourceList != null) {
            // Only sized and left as zeros, because rows here come from createCustomView;
            // JsonFilter uses its length as the number of keys to search.
            toViewIds = new int[sourceList.size()];
            fromKeys = new String[sourceList.size()];
            // Every source element must be a CellItem; its code becomes the key for that column.
            for (int i = 0, len = fromKeys.length; i < len; ++i) fromKeys[i] = ((CellItem)sourceList.get(i)).getCode();
        }
        checkedStates = new SparseBooleanArray();
    }

    public final SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }
    
    // Returns null here, so getView yields no row in custom view mode unless a subclass overrides
    // this.
    public View createCustomView(final Context pContext, final int position, final JSONObject row) {
        return null;
    }
    
    // Tags the row with the subviews found for toViewIds, in the same order; ids missing from the
    // layout leave null slots that bindView skips.
    public final View inflateItemView(final ViewGroup parent) {
        final View view = inflater.inflate(itemLayoutRes, parent, false);
        final View[] bindViews = new View[toViewIds.length];
        for (int i = 0, len = bindViews.length; i < len; ++i) {
            bindViews[i] = view.findViewById(toViewIds[i]);
        }
        view.setTag(bindViews);
        return view;
    }
    
    // The value is in pixels, because bindView applies it with COMPLEX_UNIT_PX.
    public final void setTextSize2(final float pTextSize) {
        textSize = pTextSize;
    }
    
    public final void setCheckBoxViewId(final int pCheckBoxViewId) {
        checkBoxViewId = pCheckBoxViewId;
    }
    
    // Both background schemes can run, and the position scheme then overrides the selection
    // background whenever it targets the row itself.
    protected final void applyItemBackground(final int position, final View aItemView) {
    	if (backgroundMode == 1) {
    		aItemView.setBackgroundResource(selectedPosition == position ? selectedBackgroundRes : normalBackgroundRes);
    	} else if (backgroundMode == 2) {
    		aItemView.setBackgroundDrawable(selectedPosition == position ? selectedDrawable : normalDrawable);
    	}
    	if (useItemBackground) {
            View targetView = aItemView.findViewById(backgroundViewId);
            if (targetView == null) targetView = aItemView;
            // For example, with 3 rows position 0 gets the first background, 1 the middle one and
            // 2 the last; a single row gets the single background.
            if (getCount() == 1) {
            	targetView.setBackgroundResource(DrawableIds.listItemSingleBg);
            } else {
                if (position == 0) {
                	targetView.setBackgroundResource(DrawableIds.listItemFirstBg);
                } else {
                    if (position == getCount() - 1) {
                    	targetView.setBackgroundResource(DrawableIds.listItemLastBg);
                    } else {
                    	targetView.setBackgroundResource(DrawableIds.listItemMiddleBg);
                    }
                }
            }
    	}
    }
    
    public final void setItemCheckListener(final OnItemCheckListener listener) {
        itemCheckListener = listener;
    }
    
    // Overrides must keep the plain tag as the View[] from inflateItemView, because recycled rows,
    // including custom ones, are cast and bound the same way.
    public void bindView(final View view, final Context context, final JSONObject jObj, final int position) {//建立与列表项数据的绑定
        final int count = ((View[])view.getTag()).length;//获取列表项中包含的控件数量
        final SimpleAdapter.ViewBinder binder = viewBinder;
        for (int i = 0; i < count; ++i) {//依次扫描每个控件
            if (((View[])view.getTag())[i] == null) continue; //跳过布局中找不到的控件
            // The checkbox column is never bound from JSON. Its tag receives the position for
            // CheckBoxClickListener, and its state is restored from checkedStates because recycled
            // rows carry another row's state.
            if (checkBoxViewId != 0 && checkBoxViewId == toViewIds[i]) {
                if (((View[])view.getTag())[i] instanceof CheckBox) {
                    final CheckBox ch = (CheckBox)((View[])view.getTag())[i];
                    ch.setTag(position);//在绑定过程中将列表项位置赋值到复选框的Tag属性中
                    ch.setChecked(checkedStates.get(position));//恢复复选框的选中状态
                    ch.setOnClickListener(checkBoxClickListener);
                }
                continue;
            }
            // Visibility is set both ways on every bind because a recycled row may have hidden
            // this view for an earlier row.
            if (hideMissingFields) {//如果隐藏未被绑定数据的控件
                if (!jObj.has(fromKeys[i])) {//判断该键值对应的数据是否不存在
                    ((View[])view.getTag())[i].setVisibility(View.GONE);//隐藏对应的控件
                } else {
                    ((View[])view.getTag())[i].setVisibility(View.VISIBLE);
                }
            }
            // optString returns "" for a missing key, and a JSON null becomes the text "null",
            // which the next line maps to "".
            String val = jObj.optString(fromKeys[i]);
            val = val == null || "null".equals(val) ? "" : val;
            // The binder receives the whole row object and the key, not the string value;
            // returning true skips the default binding for that view.
            if (binder != null) {
                if (binder.setViewValue(((View[])view.getTag())[i], jObj, fromKeys[i])) continue;//已由自定义绑定处理
            }
            if (((View[])view.getTag())[i] instanceof FmtTextView 
                    || ((View[])view.getTag())[i] instanceof ValImageView
                            || ((View[])view.getTag())[i] instanceof ValButton
                                    || ((View[])view.getTag())[i] instanceof ValRelativeLayout) {
                final TextBindable tv = (TextBindable)((View[])view.getTag())[i];
                tv.setValue(val);
                if (textSize > 0.0f) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);                    
            } else if (((View[])view.getTag())[i] instanceof CheckBox) {
                ((CheckBox)((View[])view.getTag())[i]).setChecked("1".equals(val));
            } else if (((View[])view.getTag())[i] instanceof TextView) {
                ((TextView)((View[])view.getTag())[i]).setText(val);
                if (textSize > 0.0f) ((TextView)((View[])view.getTag())[i]).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else if (((View[])view.getTag())[i] instanceof TextBindable) {
                //其他TextBindable控件不做绑定
            } else if (((View[])view.getTag())[i] instanceof ImageView) {
                // An empty value leaves the view's current image. Otherwise a decimal string such
                // as "42" is used as a resource id, and other text is used as a URI.
                if (!"".equals(val)) {
                    final ImageView iv = (ImageView)((View[])view.getTag())[i];
                    try {
                        iv.setImageResource(Integer.parseInt(val));
                    } catch (final NumberFormatException nfe) {
                        iv.setImageURI(Uri.parse(val));
                    }
                }
            } else if (((View[])view.getTag())[i] instanceof ViewGroup) {
                //容器控件不做绑定
            } else {
                // Any other view type throws, so each id must name a supported view or be absent
                // from the layout.
                throw new IllegalStateException(((View[])view.getTag())[i].getClass().getName() + " is not a " 
                        + " view that can be bounds by this JSONAdapter");
            }
        }
    }
    
    public final void setViewBinder(final SimpleAdapter.ViewBinder pActualViewBinder) {  
        viewBinder = pActualViewBinder;  
    }
    
    public final void enableHideMissing() {
        hideMissingFields = true;
    }
    
    public final void setFixedWidth(final int pFixedWidth) {
        fixedWidth = pFixedWidth;
    }
    
    // Returns null when no source is set; optJSONObject also returns null for an out-of-range
    // index or a non-object entry.
    public final JSONObject getJsonObject(final int i) {
        return jsonData == null ? (dataList == null ? null : (JSONObject)dataList.get(i)) : jsonData.optJSONObject(i);
    }
    
    // Removes one row from whichever source backs the adapter.
    public final void removeItem(final int position) {
        // Observers are not notified and checkedStates is not shifted, so the caller must call
        // notifyDataSetChanged, and stored states keep their old positions.
        if (jsonData != null) {
            jsonData.remove(position);
        } else if (dataList != null) {
            dataList.remove(position);
        }
    }
    
    public final void setSelectedPosition(final int pSelectedPosition) {
        selectedPosition = pSelectedPosition;
    }
    
    public final void setSelectedBackgroundRes(final int aSelectedBackgroundRes) {
    	backgroundMode = 1;
        selectedBackgroundRes = aSelectedBackgroundRes;
        // Normal rows get resource 0, which clears their background.
        normalBackgroundRes = 0;
    }

    @Override
    public int getCount() {
        return jsonData == null ? (dataList == null ? 0 : dataList.size()) : jsonData.length();
    }

    @Override
    public Filter getFilter() {
        // A single filter is kept, so its originalItems snapshot persists across constraints.
        if (filter == null) {
            filter = new JsonFilter(this);
        }
        return filter;
    }

    @Override
    public Object getItem(final int position) {
        return getJsonObject(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final JSONObject row = getJsonObject(position);
        View view;
        if (convertView == null) {
            // Custom rows are returned without binding or backgrounds on first creation, but a
            // recycled one goes through bindView below.
            if (customViewMode) {
                view = createCustomView(context, position, row);
                return view;
            }
            view = inflateItemView(parent);
            // Layout params exist here because the row was inflated against parent.
            if (fixedWidth > 0) view.getLayoutParams().width = fixedWidth;
        } else {
            view = convertView;
        }
        bindView(view, context, row, position);
        applyItemBackground(position, view);
        return view;
    }
    
    @Override
    public boolean isEmpty() {
        // Always reports non-empty, so an AdapterView never switches to its empty view, even with
        // 0 rows.
        return false;
    }
}
