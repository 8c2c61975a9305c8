/*
 * Adapts a list of Maps to list item and drop-down views, and both are built by bindItemView. A
 * new row is tagged with the subviews found for toViewIds. Each map value chosen by fromKeys is
 * bound into the subview at the same index by view type, and an optional checkbox column is tied
 * to position-keyed checkedStates. Selection and first, middle or last backgrounds come after
 * binding. An ItemStateChecker can skip default binding, and filtering uses a cached MapFilter.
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
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.view.FmtTextView;
import com.ralderel.common.view.TextBindable;
import com.ralderel.common.view.ValButton;
import com.ralderel.common.view.ValImageView;
import com.ralderel.common.view.ValRelativeLayout;
import com.ralderel.pitcqflzx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An easy adapter to map static data to TextView.<br>
 * 将Map列表数据适配到列表项中
 */
public final class MapAdapter extends BaseAdapter implements Filterable {

    protected Context context;
    /**
     * Each element is cast to Map when its row is bound.
     */
    protected List data;
    protected String[] fromKeys;
    protected int[] toViewIds;
    /**
     * Both constructors set the drop-down layout equal to the item layout.
     */
    private int itemLayoutRes, dropDownLayoutRes;

    protected SparseBooleanArray checkedStates;//复选框的选中状态，以列表项位置为键
    protected boolean deferInflate;//为真时不填充列表项布局
    protected int backgroundViewId;//列表项中设置背景的控件ID
	private int normalBackgroundRes;
	private int selectedBackgroundRes;
	private Drawable normalBackgroundDrawable;
	private Drawable selectedBackgroundDrawable;

    private String keyField = "";//取值所用的键名，为空时直接使用对象本身
    private float textSize = 0;
    private MapFilter cachedFilter;//过滤列表数据的对象

    protected ItemStateHolder stateHolder;
    protected ItemStateChecker stateChecker;//返回真时跳过控件的默认绑定
    
    private int checkBoxViewId = 0;//复选框的视图ID
    protected boolean hideMissing;//是否隐藏没有数据的控件
    protected int fixedWidth = 0;//列表项的固定宽度，当需要自行设置列表项的长度时需要设置该字段
    protected boolean useItemBackground = false;//是否设置列表项的背景
    protected int selectedPosition = -1;//当前列表被选中的项的位置
    /**
     * One listener is shared by every row checkbox; bindItemView puts the row position in each
     * checkbox tag.
     */
    private View.OnClickListener checkBoxClickListener = new MapCheckBoxClickListener(this);
    /**
     * 1 selects by resource ids, 2 by drawables, and any other value sets no selection background.
     */
    private int backgroundMode;

    ArrayList checkedItems;
    
    private LayoutInflater inflater;
    
    /**
     * 构造Map数据适配器
     * @param context 应用上下文
     * @param data 数据，一般为List&lt;Map&lt;String,Object&gt;&gt;对象
     * @param itemLayoutRes 列表项所使用的布局样式的ID
     * @param fromKeys map数据中的列表项列头名称
     * @param toViewIds key对应的列表项控件ID
     */
    public MapAdapter(final Context context, final List data, final int itemLayoutRes, final String[] fromKeys, final int[] toViewIds) {
        this.context = context;
        this.data = data;
        dropDownLayoutRes = this.itemLayoutRes = itemLayoutRes;
        this.fromKeys = fromKeys;
        this.toViewIds = toViewIds;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new SparseBooleanArray();
    }
    
    public MapAdapter(final Context context, final List data, final String[] fromKeys, final int[] toViewIds) {
        this.context = context;
        this.data = data;
        // This constructor always uses one fixed item layout.
        dropDownLayoutRes = itemLayoutRes = R.layout.hosp_hot_detail_item;
        this.fromKeys = fromKeys;
        this.toViewIds = toViewIds;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new SparseBooleanArray();
    }

    /**
     * With keyField "city", a map holding city=Paris gives "Paris"; with the default empty
     * keyField the object's own toString is used.
     */
    public final String getKeyValue(final Object pObj) {
        return "".equals(keyField) ? pObj.toString() : ((Map)pObj).get(keyField).toString();
    }
    
    /**
     * 设置取值所用的键名
     * @param pKeyField 键名
     */
    public final void setKeyField(final String pKeyField) {
        keyField = pKeyField;
    }

    @Override
    public final int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public final View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return bindItemView(position, convertView, parent, dropDownLayoutRes);
    }

    @Override
    public final Filter getFilter() {
        // Created once and reused by every later call.
        if (cachedFilter == null) cachedFilter = new MapFilter(this);
        return cachedFilter;
    }

    @Override
    public final Object getItem(final int position) {
        return data.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        return bindItemView(position, convertView, parent, itemLayoutRes);
    }
    
    /**
     * The tag array follows the order of toViewIds, and ids missing from the layout leave null
     * slots.
     */
    private void setMap2ViewTag(final View itemView) {//建立与列表项数据的绑定
        final View[] bindViews = new View[toViewIds.length];
        for (int i = 0, len = bindViews.length; i < len; ++i) {
            bindViews[i] = itemView.findViewById(toViewIds[i]);
        }
        itemView.setTag(bindViews);
    }
    
    /**
     * A recycled convertView keeps its tag array, so layoutId only matters for a new row.
     */
    private View bindItemView(final int position, final View convertView, final ViewGroup parent, final int layoutId) {
        View itemView;
        if (convertView == null) {
            data.get(position);
            if (deferInflate) {
                itemView = null;//延迟填充时不在此处创建视图
            } else {
                setMap2ViewTag(itemView = inflater.inflate(layoutId, parent, false));
            }
            if (fixedWidth > 0) itemView.getLayoutParams().width = fixedWidth;
        } else {
            itemView = convertView;
        }
        final Map map = ((Map)data.get(position));
        final View[] bindViews = (View[])itemView.getTag();
        // A null map skips all binding, but backgrounds below are still applied.
        if (map != null) {
            final ItemStateChecker checker = stateChecker;
            final int count = bindViews.length;
            String key;
            boolean skip;
            for (int i = 0; i < count; ++i) {
                if (bindViews[i] == null) continue;
                // The checkbox column takes its state from checkedStates instead of the map. The
                // position tag lets the shared listener find the row.
                if (checkBoxViewId != 0 && checkBoxViewId == toViewIds[i]) {
                    if (bindViews[i] instanceof CheckBox) {
                        final CheckBox ch = (CheckBox)bindViews[i];
                        ch.setTag(position);
                        ch.setChecked(checkedStates.get(position));//恢复复选框的选中状态
                        ch.setOnClickListener(checkBoxClickListener);
                    }
                    continue;
                }
                // Views are only set to GONE here; nothing here makes them visible again.
                if (hideMissing) {
                    if (!map.containsKey(fromKeys[i])) {
                        bindViews[i].setVisibility(View.GONE);
                    }
                }
                final Object valObj = map.get(fromKeys[i]);
                // Both a null value and the text "null" become an empty string.
                key = valObj == null ? "" : valObj.toString();
                if (key == null || "null".equals(key)) key = "";
                skip = false;
                // The checker takes no arguments, so its answer is asked for each bound view in
                // turn.
                if (checker != null) skip = checker.skipDefaultBinding();
                if (skip) continue;
                // These types are tested first. A view of one of them is bound through
                // setValue even if it is also a TextView or ImageView.
                if (bindViews[i] instanceof FmtTextView || bindViews[i] instanceof ValImageView 
                        || bindViews[i] instanceof ValButton 
                        || bindViews[i] instanceof ValRelativeLayout) {
                    final TextBindable tv = (TextBindable)bindViews[i];
                    tv.setValue(key);
                    if (textSize > 0.0f) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else if (bindViews[i] instanceof Checkable) {
                    // A Boolean value sets the check state. Any other value checks a CheckBox
                    // only when it is "1", and on another Checkable TextView is shown as text.
                    if (valObj instanceof Boolean) {
                        ((Checkable) bindViews[i]).setChecked((Boolean) valObj);
                    } else if (bindViews[i] instanceof CheckBox) {
                        ((CheckBox) bindViews[i]).setChecked("1".equals(key));
                    } else if (bindViews[i] instanceof TextView) {
                        ((TextView) bindViews[i]).setText(key);
                    } else {
                        throw new IllegalStateException("" + bindViews[i].getClass().getName() + " should be bound to a Boolean, not a " + (valObj == null ? "<unknown type>" : valObj.getClass()));
                    }
                } else if (bindViews[i] instanceof TextView) {
                    ((TextView)bindViews[i]).setText(key);
                    if (textSize > 0.0f) ((TextView)bindViews[i]).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else if (bindViews[i] instanceof TextBindable) {
                    //其他TextBindable控件不做绑定
                } else if (bindViews[i] instanceof ImageView) {
                    // An Integer value is a drawable resource id. Otherwise a decimal string such
                    // as "42" is parsed as an id, and other text, including an empty value, is
                    // passed to setImageURI.
                    if (valObj instanceof Integer) {
                        ((ImageView)bindViews[i]).setImageResource(((Integer)valObj).intValue());
                    } else {
                        final ImageView iv = (ImageView)bindViews[i];
                        try {
                            iv.setImageResource(Integer.parseInt(key));
                        } catch (final NumberFormatException nfe) {
                            iv.setImageURI(Uri.parse(key));
                        }
                    }
                } else {
                    // Any other view type throws, so each id must name a supported view or be
                    // absent from the layout.
                    throw new IllegalStateException(bindViews[i].getClass().getName() + " is not a  view that can be bounds by this SimpleAdapter");
                }
            }
        }
        // With mode 1, selectedPosition -1 gives every row the normal resource.
        if (backgroundMode == 1) {
        	itemView.setBackgroundResource(selectedPosition == position ? selectedBackgroundRes : normalBackgroundRes);
        } else if (backgroundMode == 2) {
        	itemView.setBackgroundDrawable(selectedPosition == position ? selectedBackgroundDrawable : normalBackgroundDrawable);
        }
        if (useItemBackground) {
            View targetView = itemView.findViewById(backgroundViewId);
            if (targetView == null) targetView = itemView;
            // With 3 rows, positions 0, 1 and 2 get the first, middle and last backgrounds; one
            // row gets the single background.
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
        return itemView;
    }
}
