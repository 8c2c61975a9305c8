/*
 * Binds list rows held as JSON objects to views, then overrides two columns on top of the parent
 * binder. PhotoPath fills an ImageView with a photo requested through the activity's session
 * helper, falling back to a blank-person drawable. ExpertType shows the name looked up in the
 * activity's expert type table. A photo that loads later reaches its view through the activity's
 * request listener, which can find the view by the tag set here.
 */
package com.ralderel.pit.mine;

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

final class DataListAdapter extends QrySearchViewBinder {

	final DataListActivity listActivity;
	private String imageBaseUrl = "";
	private Drawable blankPhoto = null;

	public DataListAdapter(DataListActivity activity, Set bindColumns){
		super(activity, bindColumns);
		listActivity = activity;		
        blankPhoto = activity.getResources().getDrawable(ThemeUtil.getDrawableId(activity, "pic_blankperson"));
        // Photos are stored locally under this base plus the row's PhotoPath, e.g. "a.jpg" gives
        // "<files dir>/Images/doctor/a.jpg".
        imageBaseUrl = activity.app.getDataManager().getFilesPath() +"/Images/doctor/";
	}
	
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// The parent binds first. The two columns below then replace its result and always report
		// themselves as handled.
		boolean isBinded = super.setViewValue(view, data, textRepresentation);
		if ("PhotoPath".equals(textRepresentation)) {
			JSONObject row = (JSONObject)data;
			String photoPath = row.optString(textRepresentation);
			Drawable photo = null;
			// Clearing the tag first stops a recycled view from keeping an earlier row's tag and
			// receiving that row's photo when it arrives.
			view.setTag("");
			if(!AppUtils.isNullOrEmpty(photoPath)){
				// The tag lets the image callback find this view once the photo has loaded
				String ckTag = listActivity.accountId + photoPath;
				// For example, an account id "7" and a path "a.jpg" give the tag "7a.jpg", which
				// is also passed as the request's id.
				view.setTag(ckTag);
				photo = listActivity.sessionHelper.loadDrawable(listActivity, ckTag, ckTag, imageBaseUrl + photoPath, 90, 120, true, 
						listActivity.requestListener);
			}
			// A null result shows the blank photo, whether no path was given or the loader
			// returned nothing.
			photo = photo == null ? blankPhoto : photo;
       		((ImageView)view).setImageDrawable(photo);
       		isBinded = true;
		}
		else if("ExpertType".equals(textRepresentation)){
			TextView textView = (TextView) view;
			JSONObject row = (JSONObject)data;
			String expertTypeNo = row.optString(textRepresentation);
			@SuppressWarnings("unchecked")
			Map<String, Object> expertType = (Map<String, Object>)listActivity.expertTypeNames.get(expertTypeNo);
			// If the code has no entry, the text stays as the parent binder set it. An empty name
			// shows "?".
			if(expertType != null){
				Object oExpertType = expertType.get("Name");
				String sExpertType = oExpertType.toString();
				textView.setText(AppUtils.isNullOrEmpty(sExpertType) ? "?" : sExpertType);
			}
			isBinded = true;
		}	
		return isBinded;
	}	
}
