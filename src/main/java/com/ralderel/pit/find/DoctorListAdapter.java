/*
 * Binds doctor list rows and adds two cases on top of the inherited binding. The photo column is
 * loaded through the activity's image loader and falls back to a blank-person drawable. The
 * ExpertType column is shown by its name from the activity's expertTypes map. Every other column
 * keeps the base class's result.
 */
package com.ralderel.pit.find;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.QrySearchViewBinder;
import com.ralderel.util.ThemeUtil;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class DoctorListAdapter  extends QrySearchViewBinder{
	final DoctorListActivity activity;
	/**
	 * Local folder for stored doctor photos; each row's relative photo path is appended to it.
	 */
	private String imageBaseUrl="";
	private Drawable blankDrawable = null;
	public DoctorListAdapter(DoctorListActivity hactivity, Set keys) {
		super(hactivity, keys);
		activity = hactivity;
		blankDrawable = activity.getResources().getDrawable(ThemeUtil.getDrawableId(activity, "pic_blankperson"));
		
		imageBaseUrl = activity.app.getDataManager().getFilesPath()+"/Images/doctor/";		
	}
	@Override
	public final boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean ret = super.setViewValue(view,data,textRepresentation);
		if ("PhotoPath".equals(textRepresentation)){
			JSONObject dr = (JSONObject)data;
			String fpath = dr.optString(textRepresentation);
			// The tag is cleared first, so a row with no photo path never keeps an earlier URL.
			// Otherwise the tag holds serverUrl plus the path, the same string passed as both keys
			// to loadDrawable.
			view.setTag("");
			
			Drawable img = null;
			if (!AppUtils.isNullOrEmpty(fpath)){
				String hash = activity.serverUrl+fpath;
				view.setTag(hash);
				img = activity.imageLoader.loadDrawable(activity, hash, hash, imageBaseUrl+fpath, 90, 120,true , activity.imageCallback);		
			}
			
			// A null drawable, from an empty path or from the loader, shows the blank-person
			// image.
			if (img==null){ 
				img = blankDrawable;
			}
			((ImageView)view).setImageDrawable(img);			
			ret = true;
		}
		else if ("ExpertType".equals(textRepresentation)){
			JSONObject detail = (JSONObject)data;
			// For example, ExpertType "1" looks up expertTypes.get("1"). With no entry, this
			// branch sets no text. An entry with an empty Name shows "?".
			Map<String,Object> expert = (Map<String,Object>)activity.expertTypes.get(detail.optString(textRepresentation));
			if (expert!=null){
				String name = expert.get("Name").toString();
				if (AppUtils.isNullOrEmpty(name)) name = "?";
				((TextView)view).setText(name);
			}
			ret = true;
		}
		return ret;
	}	
		
}
