/*
 * Click handler that returns to HospMainActivity. FLAG_ACTIVITY_CLEAR_TOP removes every activity
 * above an existing HospMainActivity, this one included.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.view.View;

final class TechDetailHomeListener implements View.OnClickListener {
	final TechDetailActivity activity;
	TechDetailHomeListener(TechDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Intent i = new Intent(this.activity, HospMainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(i);
	}
}
