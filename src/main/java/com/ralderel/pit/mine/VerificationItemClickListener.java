/*
 * Click handler that opens the bind page for the module stored in the clicked view's tag.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class VerificationItemClickListener implements View.OnClickListener {
	
	final VerificationListActivity activity;
	
	VerificationItemClickListener(VerificationListActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Object oModule = v.getTag();
		// Views without a tag are ignored. Any other tag is passed on in its string form.
		if(oModule != null){
			activity.openBindPage(oModule.toString());
		}
	}

}
