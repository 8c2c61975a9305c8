/*
 * Handles messages for the chart screen on the handler's thread. Code 20 draws the chart. Code 51
 * selects a point, repaints the chart when it supports selection, and shows that entry's check
 * date and result in the memo view. Messages that arrive while the activity is finishing are only
 * logged.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.chart.SelectableChart;
import com.ralderel.core.util.DateUtil;
import com.ralderel.util.AppLog;

import java.util.Date;

import org.json.JSONObject;

final class PatExamineChartHandler extends Handler{
	
	final PatExamineChartActivity activity;
	
	PatExamineChartHandler(PatExamineChartActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
    public final void handleMessage(Message msg) {
		if(activity.isFinishing())
			AppLog.logDebug("PatBodyChartActivity except finish");
		else if(msg.what == 20)
			PatExamineChartActivity.drawChart(activity);
		else if(msg.what == 51){
			// msg.obj holds the index of the selected chart point
			if(activity.resultArray != null){
				int nPos = Integer.parseInt(msg.obj.toString());
				if(activity.chartController != null && activity.chartView != null){				
					if(activity.chartController instanceof SelectableChart){
						activity.chartController.selectPoint(nPos);
						activity.chartView.repaint();
					}
				}
				
				// optJSONObject returns null for an index outside the array, which leaves the memo
				// unchanged.
				JSONObject jo = activity.resultArray.optJSONObject(nPos);
				if(jo != null){
					// CheckDate holds milliseconds since the epoch as text. The formatted date and
					// the result are joined by six spaces.
					String sDate = DateUtil.formatDate(new Date(Long.parseLong(jo.optString("CheckDate"))));
					String sMemo = sDate +"      "+ jo.optString("Result");
					activity.memoView.setText(sMemo);
				}
			}
		}
			
	}

}
