/*
 * Content callback for BNavigatorActivity that sets its layout to the resource ThemeUtil finds
 * under the name "pub_frame".
 */
package com.ralderel.pit.hospital;

import com.ralderel.ui.ContentViewInterface;
import com.ralderel.util.ThemeUtil;

final class NavFrameListener implements ContentViewInterface {

	final BNavigatorActivity navigatorActivity;
	
	NavFrameListener(BNavigatorActivity navigatorActivity){
		this.navigatorActivity = navigatorActivity;
	}
	
	@Override
	public final void setupContentView(){
		navigatorActivity.setContentView(ThemeUtil.getLayoutId(navigatorActivity, "pub_frame"));
	}
}
