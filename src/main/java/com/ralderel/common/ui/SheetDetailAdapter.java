/*
 * Builds each sheet detail row from its JSON object. Rows with Visible 0 collapse, LineFormat
 * picks the separators and status background, and AnswerType chooses between a plain label, a
 * full-width button or an answer editor. Views are recycled, so the visible path first resets the
 * label, button and status icon, and each LineFormat case sets both separators. The activity
 * supplies the shared click listener, the item callback and the widths used for the editor.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.SimpleExpandableAdapter;
import com.ralderel.common.view.ValSheetDetailItemView;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SheetDetailAdapter extends SimpleExpandableAdapter
{
	final SheetDetailActivity activity;
	
	public SheetDetailAdapter(SheetDetailActivity hostActivity, Context context, int resource, 
			JSONArray data, final String[] groupFrom, final int[] groupTo)
	{
		super(context, data, resource, resource, groupFrom, groupTo);
		activity = hostActivity;
	}
	
	/**
	 * Binds nothing, because all row content is set in getGroupView.
	 */
	@Override
	protected void bindView(View view, JSONObject data, final String[] from, final int[] to)
	{
		// do nothing.
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent)
	{
		View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		
		JSONObject dataItem = getGroupJson(groupPosition);
		
		// ReadOnly 1 makes the label and button non-clickable, and a missing key reads as 0
		// through optInt.
		boolean readOnly = (dataItem.optInt("ReadOnly") == 1);
		
		// A missing Visible key also reads as 0, so such rows are hidden too. The row view must
		// have layout params, because its height is set to 1 here.
		if (dataItem.optInt("Visible") == 0)
		{
			view.setVisibility(View.GONE);
			android.view.ViewGroup.LayoutParams layout = view.getLayoutParams();
			layout.height = 1;
			return view;
		}
		
		// Undoes the hidden state and height that a recycled view may carry from an earlier
		// Visible 0 row.
		view.setVisibility(View.VISIBLE);
		android.view.ViewGroup.LayoutParams layout = view.getLayoutParams();
		layout.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		
		// The tag holds the row's views in a fixed order: label, then button, then answer editor.
		final View[] holder = (View[])view.getTag();
		final View topSeparator = view.findViewById(ViewIds.topSeparator);
		final View bottomSeparator = view.findViewById(ViewIds.bottomSeparator);
		final View statusIcon = view.findViewById(ViewIds.statusIcon);
		
		TextView text = (TextView)holder[0];
		Button button = (Button)holder[1];
		button.setClickable(!readOnly);
		ValSheetDetailItemView itemView = (ValSheetDetailItemView)holder[2];
		// Starts from the default look, with the button hidden and the label shown in black, left
		// aligned and without a listener, so that stale settings from a recycled row are cleared.
		button.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		text.setGravity(Gravity.LEFT);
		text.setTextColor(Color.BLACK);
		text.setOnClickListener(null);
		text.setClickable(!readOnly);
		text.setText(DateUtil.normalizeNewlines(dataItem.optString("Name")));
		
		String lineFormat = dataItem.optString("LineFormat");
		String answerType = dataItem.optString("AnswerType");
		String loadType = dataItem.optString("LoadType");
		String loadResult = dataItem.optString("LoadResult");
		
		// Clears any status background left by an earlier row, since only LineFormat 10, 11, 12
		// and 0 set one.
		statusIcon.setBackgroundResource(0);
		
		// LineFormat 10 shows both separators, and with AnswerType Show it returns early with a
		// centered label and no editor.
		if("10".equals(lineFormat))
		{
			topSeparator.setVisibility(View.VISIBLE);
			bottomSeparator.setVisibility(View.VISIBLE);
			
			statusIcon.setBackgroundResource(DrawableIds.lineFormat10Background);
			
			if("Show".equals(answerType))
			{
				itemView.setVisibility(View.GONE);
				text.setGravity(Gravity.CENTER);
				return view;
			}
		}
		else if("11".equals(lineFormat))
		{
			topSeparator.setVisibility(View.GONE);
			bottomSeparator.setVisibility(View.VISIBLE);
			
			statusIcon.setBackgroundResource(DrawableIds.lineFormat11Background);
		}
		else if("12".equals(lineFormat))
		{
			topSeparator.setVisibility(View.GONE);
			bottomSeparator.setVisibility(View.VISIBLE);
			
			statusIcon.setBackgroundResource(DrawableIds.lineFormat12Background);
		}
		else if("0".equals(lineFormat))
		{
			topSeparator.setVisibility(View.VISIBLE);
			bottomSeparator.setVisibility(View.VISIBLE);
			
			statusIcon.setBackgroundResource(DrawableIds.lineFormat0Background);
		}
		else if("1".equals(lineFormat))
		{
			// LineFormat 1 shows only the label, with no separators or editor, whatever the
			// AnswerType is.
			topSeparator.setVisibility(View.GONE);
			bottomSeparator.setVisibility(View.GONE);
			itemView.setVisibility(View.GONE);
			return view;
		}
		else
		{
			// Any other LineFormat, including a missing one, hides both separators and goes on to
			// the AnswerType cases.
			topSeparator.setVisibility(View.GONE);
			bottomSeparator.setVisibility(View.GONE);
		}
		
		if("Show".equals(answerType))
		{
			itemView.setVisibility(View.GONE);
		}
		else if("Button".equals(answerType))
		{
			// A Button row shows the Name on the button. The label becomes INVISIBLE rather than
			// GONE, so it still takes up its space in the layout.
			button.setText(dataItem.optString("Name"));
			button.setVisibility(View.VISIBLE);
        	text.setVisibility(View.INVISIBLE);
            itemView.setVisibility(View.GONE);
            button.setOnClickListener(activity.itemButtonClick);
            button.setClickable(!readOnly);
            // The group position is stored as an Integer under itemTag for the click listener.
            button.setTag(TagIds.itemTag, groupPosition);
		}
		else
		{
			// A label becomes underlined, blue and clickable only when LoadResult is non-empty and
			// LoadType is one of the four listed types.
			if(!AppUtils.isNullOrEmpty(loadResult) && 
			  (SheetDetailActivity.TYPE_SQL_LOCAL.equals(loadType) 
			|| SheetDetailActivity.TYPE_SQL_SERVER.equals(loadType)
			|| SheetDetailActivity.TYPE_METHOD_SERVER.equals(loadType)
			|| SheetDetailActivity.TYPE_EVENT_LOCAL.equals(loadType)))
			{
				text.setText(Html.fromHtml("<u>" + dataItem.optString("Name") + "</u>"));
				text.setTextColor(Color.BLUE);
				text.setOnClickListener(activity.itemButtonClick);
				text.setClickable(!readOnly);
				text.setTag(TagIds.itemTag, groupPosition);
			}
			itemView.setVisibility(View.VISIBLE);
			itemView.setCallback(activity.itemCallback);
			
			// Bool and media answers use the label width. ImageShow uses the image width and hides the
			// name, and every other type uses the image width minus the label width.
			if ("Bool".equals(answerType)
	  		|| "Image".equals(answerType)
	  		|| "ImageEdit".equals(answerType)
	  		|| "Audio".equals(answerType)
	  		|| "Video".equals(answerType))
			{
				itemView.getLayoutParams().width = activity.labelWidth;
			}
			else if ("ImageShow".equals(answerType))
			{
				itemView.getLayoutParams().width = activity.imageMaxWidth;
				text.setVisibility(View.INVISIBLE);
			}
			else
			{
				// For example, an imageMaxWidth of 600 and a labelWidth of 200 give an editor 400
				// wide.
				itemView.getLayoutParams().width = activity.imageMaxWidth - activity.labelWidth;
			}
			
			itemView.bindItem(groupPosition, dataItem);
		}
		
		return view;
	}
}
