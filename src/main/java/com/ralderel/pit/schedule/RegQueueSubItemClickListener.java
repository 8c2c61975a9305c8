/*
 * Drills down from a row of queueArray by starting another RegQueueActivity. The new screen keeps
 * the current Category, extends the title path with the row's Name, and receives the row's Code.
 */
package com.ralderel.pit.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.core.util.AppUtils;

import org.json.JSONObject;

final class RegQueueSubItemClickListener implements AdapterView.OnItemClickListener {

	final RegQueueActivity activity;
	
	RegQueueSubItemClickListener(RegQueueActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos is used as an index into queueArray, so the list shown must come from that array in
		// the same order.
		JSONObject jo = this.activity.queueArray.optJSONObject(pos);
		String code = jo.optString("Code");
		//编码为空或为"-1"时不跳转
		if(AppUtils.isNullOrEmpty(code) || "-1".equals(code))
			return;
				
		Intent intent = new Intent(this.activity, RegQueueActivity.class);
		Bundle b = new Bundle();
		//子级
		b.putString("Category", this.activity.category);
		// Example: title "A" with Name "B" gives "A->B"; an empty or null title gives just "B".
		b.putString("Title", (AppUtils.isNullOrEmpty(this.activity.title) ? "" : (this.activity.title + "->")) 
				  + jo.optString("Name"));
		b.putString("Code", code);
		intent.putExtras(b);
		this.activity.startActivity(intent);
	}
}
