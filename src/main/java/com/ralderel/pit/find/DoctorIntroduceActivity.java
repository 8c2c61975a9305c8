/*
 * Shows a doctor's profile in a tab: name, sex, title, expertise, clickable departments, photo and
 * description. loadData reads the cached doctor row and the doctor's departments from local
 * settings. bindEvents fills the views and lays out the departments, then either requests
 * getDoctorDetail when DownDetail is empty or calls showDoctor at once. Server replies and errors
 * come back through the callbacks, which post them to the handler; the photo arrives through
 * DoctorIntroImageCallback.
 */
package com.ralderel.pit.find;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ImageLoadCallback;
import com.ralderel.util.ImageLoader;
import com.ralderel.util.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DoctorIntroduceActivity extends WebBaseActivity {
	private String photoPath;
	private String doctorCode;
	private String doctorName;
	private String sex;
	private String expertName;
	private String expertises;
	private String describe;
	private String downDetail;
	/**
	 * A list of maps holding DeptCode and DeptName, in cursor order; each department TextView's
	 * tag is its index in this list.
	 */
	List departments;
	private View.OnClickListener deptClickListener = new DoctorIntroDeptClickListener(this);
	/**
	 * Package-visible so that the result and error callbacks can post to it.
	 */
	Handler handler = new DoctorIntroHandler(this);
	private ImageLoader imageLoader;

	protected ErrorCallback errorCallback = new DoctorIntroErrorCallback(this);
	protected DataCallback resultCallback = new DoctorIntroResultCallback(this);
	private ImageLoadCallback imageCallback = new DoctorIntroImageCallback(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.initView(savedInstanceState, false);
    // The parent (the tab host) is stored in activity and later passed to the image loader in
    // showDoctor.
    this.activity = getParent();
	  this.imageLoader = this.app.getImageLoader();
	}

	@Override
	protected final void initViews() {
		View pageView = this.inflater.inflate(
				ThemeUtil.getLayoutId(this, "doctorpage_detail"), null);
		addContentView(pageView);
	}

	@Override
	protected final void loadData() {
		Bundle bundle = getIntent().getExtras();
		this.departments = new ArrayList();

		this.doctorCode = bundle.getString("DoctorCode");
		// Only a single exact match fills the fields; otherwise they stay null, and the empty
		// downDetail makes bindEvents ask the server.
		Cursor cursor = this.settings.queryDoctorByCode(this.doctorCode);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() == 1) {
        this.doctorName = cursor.getString(cursor.getColumnIndex("Name"));
        this.sex = cursor.getString(cursor.getColumnIndex("Sex"));
        this.expertName = cursor.getString(cursor.getColumnIndex("ExpertName"));
        this.expertises = cursor.getString(cursor.getColumnIndex("Expertises"));
        this.downDetail = cursor.getString(cursor.getColumnIndex("DownDetail"));
        this.describe = cursor.getString(cursor.getColumnIndex("Describe"));	
        this.photoPath = cursor.getString(cursor.getColumnIndex("PhotoPath"));			
			}
			cursor.close();
		}

		// Each row is read by position: column 0 is the department code and column 1 its name.
		cursor = this.settings.queryDeptsByDoctor(this.doctorCode);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map item = new HashMap();
				String deptCode = cursor.getString(0);
				String deptName = cursor.getString(1);
				item.put("DeptCode", deptCode);
				item.put("DeptName", deptName);
				this.departments.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();

    TextView nameView = (TextView)findViewById(R.id.doctordetail_txt_name);
    TextView sexView = (TextView)findViewById(R.id.doctordetail_txt_sex);		
    TextView expertName = (TextView)findViewById(R.id.doctordetail_txt_expert); 		   
    WebView expertises  = (WebView)findViewById(R.id.doctordetail_web_expert);		      
		LinearLayout deptBox = (LinearLayout) findViewById(R.id.doctordetail_ly_dept);
		
    nameView.setText(this.doctorName);
    sexView.setText(this.sex);
    expertName.setText(this.expertName);

		// With no departments the box is hidden and the empty message shown; the loop below then
		// adds nothing.
		if (this.departments.isEmpty()) {
			deptBox.setVisibility(View.GONE);
			findViewById(R.id.doctordetail_tv_empty).setVisibility(
					View.VISIBLE);
		} 
				
		int deptCount = this.departments.size();
		int padding = (int) (getResources().getDimension(R.dimen.page_padding));
		int minWidth = (int) (getResources().getDimension(R.dimen.dept_item_min_width));
		LinearLayout layout = null;
		// two departments per row
		for (int i = 0; i < deptCount; ++i) {
			// Each even index closes the previous row and starts a new horizontal one, e.g. five
			// departments give rows of 2, 2 and 1.
			if (i % 2 == 0) {
				if (layout != null)
					deptBox.addView(layout);
				layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.HORIZONTAL);
			}
			TextView txtDept = new TextView(this);
			txtDept.setText((CharSequence) ((Map) this.departments.get(i))
					.get("DeptName"));
			txtDept.setOnClickListener(this.deptClickListener);
			// The tag holds the index into departments for the shared click listener.
			txtDept.setTag(Integer.valueOf(i));
			txtDept.setClickable(true);
			txtDept.setBackgroundResource(R.drawable.background_selector_rect_white_blue);
			LinearLayout.LayoutParams deptParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			txtDept.setPadding(padding, padding, padding, padding);
			txtDept.setMinWidth(minWidth);
			deptParams.gravity = Gravity.CENTER_VERTICAL;
			deptParams.weight = 1.0F;
			layout.addView(txtDept);
		}

		// Adds the last row, which the loop never adds itself.
		if (layout != null) {
			deptBox.addView(layout);
		}
		
	  this.loadHtml(expertises, this.expertises);

	  // Shown before either branch; showDoctor hides it, and so does the image callback.
	  this.showProgress("医生数据加载中...");

    // When DownDetail is null or empty the detail is fetched from the server with request id 20;
    // otherwise the cached describe and photoPath are shown as they are.
    if (AppUtils.isNullOrEmpty(this.downDetail)) {
      StringBuilder requestJson = new StringBuilder("{");
      requestJson.append("\"getDoctorDetail\":{");
      // The code is inserted between quotes as is, e.g. 1001 gives
      // {"getDoctorDetail":{"Code":"1001"}}.
      requestJson.append("\"Code\":\"").append(this.doctorCode).append("\"}");
      requestJson.append("}");
      this.requestManager.sendRequest(20, "CommonSvr",
        requestJson.toString(), this.resultCallback,
        this.errorCallback, true);
    }
		else
    {
      this.showDoctor(null);
    }
	}
	
	/**
	 * Called with null to use the cached fields, or with a server object whose Describe and
	 * PhotoPath replace them. optString returns an empty string for a missing key, and an empty
	 * PhotoPath skips the photo.
	 */
	void showDoctor(JSONObject jsonObj) {
    if (jsonObj != null)
    {
      this.describe = jsonObj.optString("Describe");
      this.photoPath = jsonObj.optString("PhotoPath");
    }
		
		if (!AppUtils.isNullOrEmpty(this.photoPath)) {
		  // The download URL is the platform URL joined with photoPath, and the local file is the
		  // Images/doctor folder under the files path joined with the same photoPath.
		  String path = this.app.getDataManager().getFilesPath() + "/Images/doctor/";
		  String imageUrl = this.app.getDataManager().getPlatformUrl() + this.photoPath;
			Drawable drawable = this.imageLoader.loadDrawable(this.activity, imageUrl, imageUrl, path + this.photoPath, 90, 120, true, imageCallback);
			ImageView imageView = (ImageView) findViewById(R.id.doctordetail_img);
			imageView.setTag(imageUrl);
			// A drawable returned at once is shown straight away; imageCallback also sets the
			// image when the loader delivers it.
			if (drawable != null) imageView.setImageDrawable(drawable);
    }

    // Hidden before the description loads, so the progress from bindEvents is cleared even when
    // there is no photo.
    hideProgress();	
    this.loadHtml((WebView)findViewById(R.id.doctordetail_web_introduce), this.describe);   
	}

	@Override
	protected void onPause()
	{
		// Clears any progress still showing when the tab leaves the foreground.
		this.hideProgress();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false leaves Back unhandled by this tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) return false;
		return super.onKeyDown(keyCode, event);
	}
}
