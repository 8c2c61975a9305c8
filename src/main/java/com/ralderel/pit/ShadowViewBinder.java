/*
 * Binds ImageShadowView cells from text that is parsed as a drawable resource id. Any other view
 * returns false and is left to SimpleAdapter's default binding.
 */
package com.ralderel.pit;

import android.view.View;
import android.widget.SimpleAdapter;

import com.ralderel.view.ImageShadowView;

final class ShadowViewBinder implements SimpleAdapter.ViewBinder{
	final HospSimpleAdapter adapter;
	final HospMainActivity activity;
	ShadowViewBinder(HospSimpleAdapter adapter, HospMainActivity activity){
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Object data,
			String textRepresentation) {
		boolean r = false;
		
		if ( view instanceof ImageShadowView){
			int id = -1;
			try{
				id = Integer.parseInt(textRepresentation);
			}
			catch(Exception ex){
			}
			// If parsing fails, id stays -1 and the view becomes clickable. Any parsed id, for
			// example "42", makes the view non-clickable.
			view.setClickable(id == -1);
			((ImageShadowView)view).setImageResource(id);
			// Returning true tells SimpleAdapter that this view is already bound.
			r = true;
		}

		return r;
	}
}
