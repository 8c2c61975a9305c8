/*
 * On click, opens or closes the tag drawer by flipping the Boolean in the handle's tag. It only
 * acts while autoLoad is true, so taps during the animation are ignored.
 */
package com.ralderel.pit;

import android.view.View;

final class QryDrawerClickListener implements View.OnClickListener {

	final BaseQryActivity activity;
	
	QryDrawerClickListener(BaseQryActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.autoLoad) {
			boolean expanded = (Boolean) activity.tagHandle.getTag();
			activity.toggleTags(!expanded);
		}
	}
}
