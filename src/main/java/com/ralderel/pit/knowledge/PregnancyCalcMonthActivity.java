/*
 * Shows one pregnancy month as a week-by-day grid built entirely on the device. bindEvents reads
 * PregnancyTime, Start and End from the Intent extras and relabels the header row. The weekday
 * columns are rotated so that the first column is the weekday of the pregnancy start date. It then
 * builds one row per week from Start to End, each holding the week number and seven day
 * timestamps, and binds them at once. No server query is made, and buildRequest returns null.
 */
package com.ralderel.pit.knowledge;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 类   名：围产保健 
 * 功能说明：每个月的围产保健
 */
public class PregnancyCalcMonthActivity extends BaseQryActivity {
	private int startDay;
	private int endDay;
	long pregnancyTime;
	
	View.OnClickListener itemClickListener = new PregnancyCalcMonthDayClickListener(this);
    View.OnClickListener headerClickListener = new PregnancyCalcMonthWeekClickListener(this);
	
	@Override
	protected final void bindEvents() {
		super.bindEvents();
		  
		// 初始化传递数据
		Bundle bundle = getIntent().getExtras();
		// Start time in milliseconds; every timestamp in the grid is an offset from it.
		pregnancyTime = bundle.getLong("PregnancyTime");
		startDay = bundle.getInt("Start");
		endDay = bundle.getInt("End");
		String month = getIntent().getStringExtra("Name");
		titleView.setText(month);

		okButton.setVisibility(View.INVISIBLE);

		footerLayout.removeAllViews();
		footerLayout.setVisibility(View.VISIBLE);
		TextView hintView = new TextView(this);
		hintView.setTextColor(0xFF888888);
		hintView.setText("小提示：点击可查看每一天的注意事项.");
		footerLayout.addView(hintView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		filterPanel.setVisibility(View.GONE);

		headerLayout.removeAllViews();

		// 头部
		loadingView.hide();
		View rootView = inflater.inflate(ThemeUtil.getLayoutId(this,"pregnancycalcmonth_list_item"), null);
		rootView.setBackgroundColor(getResources().getColor(R.color.lightblue));
        headerLayout.addView(rootView);
        headerLayout.setVisibility(View.VISIBLE);
        
		// Eight columns: index 0 holds the week number and indexes 1 to 7 hold days.
		TextView[] headerTextView = new TextView[8];
		headerTextView[0] = (TextView) rootView.findViewById(R.id.txt_0);
		headerTextView[1] = (TextView) rootView.findViewById(R.id.txt_1);
		headerTextView[2] = (TextView) rootView.findViewById(R.id.txt_2);
		headerTextView[3] = (TextView) rootView.findViewById(R.id.txt_3);
		headerTextView[4] = (TextView) rootView.findViewById(R.id.txt_4);
		headerTextView[5] = (TextView) rootView.findViewById(R.id.txt_5);
		headerTextView[6] = (TextView) rootView.findViewById(R.id.txt_6);
		headerTextView[7] = (TextView) rootView.findViewById(R.id.txt_7);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(pregnancyTime);
		// Calendar numbers the days from 1 (Sunday) to 7 (Saturday).
		int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// 修改头部列标题
		headerTextView[0].setText("周");
		headerTextView[0].setTextColor(Color.WHITE);
		float itemTextSize = getResources().getDimensionPixelSize(R.dimen.itemtext);
		headerTextView[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
		
		for (int i = 1; i <= 7; i++) {
			// Wraps around the week. With a Wednesday start (4), column 1 is 4 (三), column 4 is 7
			// (六) and column 5 is 8 - 7 = 1 (日). The value always falls within 1 to 7.
			int day = firstDayOfWeek + i - 1;
			if (day > 7)
				day -= 7;
			String week = "";
			switch(day){
			case 1:week ="日";break;
			case 2:week ="一";break;
			case 3:week ="二";break;
			case 4:week ="三";break;
			case 5:week ="四";break;
			case 6:week ="五";break;
			case 7:week ="六";break;
			default:
				week = "";
			    break;	
			}
			headerTextView[i].setText(week);
			headerTextView[i].setTextColor(Color.WHITE);
			headerTextView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
		}

		// 生成list
		rows = new JSONArray();
		// The bounds are inclusive: Start 5 and End 8 give four rows. A Start greater than End
		// gives an empty list.
		for(int i=startDay;i<=endDay;i++){
			JSONObject row = new JSONObject();
			try{
			row.put("Day0", ""+i);
			//列循环
			for(int j=1;j<=7;j++){
			   // Days since the start date. Week 5, column 3 gives (5 - 1) * 7 + 2 = 30, so its
			   // timestamp is the start time plus 30 days.
			   int dayNum = (i-1)*7 + (j-1);
			   // The long factors keep the product in long arithmetic, so large day offsets do not
			   // overflow int.
			   long timestampLong = pregnancyTime + dayNum*24L*60L*60L*1000L;
			   // Stored as a raw millisecond Long rather than text, and passed to the adapter as
			   // is.
			   row.put("Day"+j, timestampLong);//Long
			}			
			}catch(JSONException je){
				// If a put fails, the row is still added with whatever keys were set.
				je.printStackTrace();
			}
			rows.put(row);
		}
		// Called directly because the rows are already built and no query will fill them.
		this.bindAdapter();
	}
    
	@Override
	protected final void bindAdapter() {
		if (rows != null) {
			adapter = new PregnancyCalcMonthAdapter(this, this, ThemeUtil.getLayoutId(this,
					"pregnancycalcmonth_list_item"), rows, new String[] {
					"Day0", "Day1", "Day2", "Day3", "Day4", "Day5", "Day6",
					"Day7" }, new int[] { R.id.txt_0, R.id.txt_1, R.id.txt_2,
					R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6, R.id.txt_7 });

			listView.setVerticalScrollBarEnabled(false);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final JSONObject buildRequest() {// 无
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
