/*
 * SimpleAdapter for HospMainActivity lists that binds its rows through ShadowViewBinder. The
 * binder is installed in the constructor, so it applies to every row the adapter creates
 * afterwards.
 */
package com.ralderel.pit;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

final class HospSimpleAdapter extends SimpleAdapter{

	final HospMainActivity activity;
	public HospSimpleAdapter(HospMainActivity activity, Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;
		super.setViewBinder(new ShadowViewBinder(this, this.activity));
	}
}
