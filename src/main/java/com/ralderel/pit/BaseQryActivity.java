package com.ralderel.pit;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.AnimationUtil;
import com.ralderel.util.DataLoader;
import com.ralderel.util.InputUtil;
import com.ralderel.util.ThemeUtil;
import com.ralderel.util.VoiceSearchHelper;
import com.ralderel.view.PageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class for query-list activities.
 * Has a query box with voice input, a pull-to-refresh result list,
 * an optional sliding tag panel and a keyword highlighter.
 */
public abstract class BaseQryActivity extends BaseActivity {
	/**The filter panel with query box and search button*/
	protected LinearLayout filterPanel;
	/**The search button*/
	public Button queryButton;
	/**Comment text of the filter panel*/
	protected TextView commentText;
	/**Query box*/
	public AutoCompleteTextView queryInput;
	/**Button for voice search*/
	protected ImageButton soundButton;
	/**First divider image*/
	protected ImageView spiderLeft;
	/**Second divider image*/
	protected ImageView spiderRight;
	/**Header of the data list*/
	protected LinearLayout headerLayout;
	/**Layout for query result*/
	protected RelativeLayout contentLayout;
	/**The query result*/
	public ListView listView;
	/**Container of query result*/
	protected PullToRefreshListView pullList;
	/**Footer of the data list*/
	protected LinearLayout footerLayout;
	/**Count of query result rows*/
	protected int rowCount = 0;
	/**Keyword for query and highlight*/
	protected String keyword = "";
	/**Adapter for displaying the query result*/
	public BaseAdapter adapter;
	/**Data for the query result*/
	public JSONArray rows;
	/**Category sent along with a saved tag*/
	protected String category = "";
	/**Shows the loading process of data and displays messages*/
	public PageLoader loadingView;
	protected boolean autoLoad = true;
	/**Sends requests to the service*/
	protected DataLoader dataLoader;
	/**String array of tags, may be null*/
	protected String[] tags;
	/**The gridview contains real tags*/
	protected GridView tagGrid;
	/**The container of the gridview and the close-handler. Its position is controlled by the top margin*/
	protected RelativeLayout tagsPanel;
	/**The clickable area of the tags panel*/
	protected RelativeLayout tagLayout;
	/**Handle of the tag list, its tag holds whether the list is open*/
	public ImageButton tagHandle;
	/**Adapter for the tag list*/
	protected BaseAdapter tagAdapter;
	/**Voice input helper*/
	protected VoiceSearchHelper speechDialog;

	/**
	 * Handles the pull-to-refresh events of the list.
	 * */
	protected com.handmark.pulltorefresh.library.k refreshListener = new QryRefreshListener(this);
	
	/**Listens to the open and close animation of the tags panel*/
	Animation.AnimationListener animListener = new QryDrawerAnimationListener(this);

	/**Changes the text in the query input box
	 * @param o Object whose text is set into the query box, null clears it*/
	protected void setQueryText(Object o, View s){
		// Null is turned into an empty string so the box is cleared rather than showing "null".
		if(o == null)
			o = "";
		String text = o.toString();
		queryInput.setText(text);
		// Puts the caret after the last character.
		queryInput.setSelection(text.length());
	}
	
	/**
	 * Load tags based on status of the Tag-module in settings table.
	 * */
	protected void loadTags(String type_sys, String type_key){
		// The tag module counts as on only when the first setting row has Val exactly "1". A null
		// cursor, no rows or any other value returns early and leaves tags as it was, which may be
		// null.
		Cursor disabledSetting = settings.queryAppConfigs(type_sys, type_key);
		if(disabledSetting == null)
			return;
		disabledSetting.moveToFirst();
		if(disabledSetting.isAfterLast() || !"1".equals(disabledSetting.getString(disabledSetting.getColumnIndex("Val"))))
			return;
		
		// Column 1 of each item row is taken as the tag text.
		Cursor cursor = settings.queryBasicInfoByEnabled(type_key, "1");
		if(cursor == null)
			return;
		
		// With no items, tags is not replaced. Otherwise the array is sized to the row count, so n
		// ends at tags.length.
		if(cursor.getCount() != 0){
			tags = new String[cursor.getCount()];
			int n = 0;
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
				tags[n] = cursor.getString(1);
				n++;
			}
		}
		// Closed on both paths, including when there were no rows.
		cursor.close();
	}
	
	@Override
	protected void initView(Bundle savedInstanceState, boolean enableTitle) {
		super.initView(savedInstanceState, enableTitle);
	}

	/**
	 * Rows are merged first, then the pull spinner is stopped.
	 */
	protected void onDataLoaded(JSONObject data){
		parseRows(data);
		pullList.onRefreshComplete();
		// Paging is switched off only when rsMore is false. A response without rsMore keeps
		// pulling enabled.
		if((data == null) || !data.optBoolean("rsMore", true))
			pullList.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	/**
	 * Expand or close the list of tags
	 * */
	protected final void toggleTags(boolean show){
		// The panel's tag must hold an Integer length. An unset tag makes this unboxing throw.
		int len = (Integer)tagsPanel.getTag();
		//反向的
		int margin = (show ? 0 : -1) * len;
		// The margin jumps to the end position first, and the animation gets the opposite offset.
		// For example, with len 120, opening sets margin 0 and slides by -120, while closing sets
		// -120 and slides by 120.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tagsPanel.getLayoutParams();
		lp.topMargin = margin;
		// collapseTags reads this flag to know whether the panel is open.
		tagHandle.setTag(Boolean.valueOf(show));
		tagsPanel.setLayoutParams(lp);
		Animation slideAnim = AnimationUtil.slideTo(show ? -len : len);
		slideAnim.setAnimationListener(animListener);
		tagsPanel.startAnimation(slideAnim);
	}
	
	/**
	 * Returns the text with the first occurrence of the keyword colored
	 * */
	protected final SpannableStringBuilder highlightKeyword(String sourceText){
		SpannableStringBuilder style = new SpannableStringBuilder(sourceText);
		if(!AppUtils.isNullOrEmpty(keyword) && !AppUtils.isNullOrEmpty(sourceText)){
			// Only the first match is colored, and String.indexOf is case-sensitive. For "ab" in
			// "xabyab", only indices 1 to 3 are colored.
			int ipos = sourceText.indexOf(keyword);
			if(ipos != -1){
				int end = ipos + keyword.length();
				// With exclusive-exclusive bounds, text inserted at either edge does not take the
				// color.
				style.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 255)),ipos,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return style;
	}
	
	/**
	 * Reset the parameters and loading status, preparing for accepting new request.
	 */
	protected void resetQuery(View v){
		InputUtil.hideKeyboard(this, v);

		// Clearing rows makes the next parseRows build a new array and bind a new adapter.
		rowCount = 0;
		rows = null;

		listView.setVisibility(View.GONE);
		loadingView.stopLoading();
		// Paging is turned back on, since onDataLoaded may have disabled it for the previous
		// query.
		pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		loadingView.show();
	}
	
	/**
	 * 把加载到的一页数据更新到全部rows中
	 * */
	protected void parseRows(JSONObject data){
		// Only rsCode 200 changes rows. Any other code goes straight to refreshView.
		int code = (data == null) ? 0 : data.optInt("rsCode");
		JSONArray objs = (data == null) ? null : data.optJSONArray("rsDatas");
		if(200 == code){
			boolean reset = false;
			
			if(rows == null){
				reset = true;
				rows = new JSONArray();
			}
			
			int length = 0;
			if(objs != null)
				rowCount += length = objs.length();
			
			for(int i = 0; i < length; i++){
				JSONObject row = objs.optJSONObject(i);
				// The hook runs before the row is stored, so a subclass can change the row first.
				onRowParsed(row);
				rows.put(row);
			}
			
			// The adapter is bound only for the first page. Later pages append to the same array
			// and are shown through notifyDataSetChanged in refreshView.
			if(reset)
				bindAdapter();
		}
		
		refreshView(data);
	}
	
	/**Loading end, shows the list or the empty message.
	 * @param data The loaded result, may be null*/
	protected void refreshView(JSONObject data){
		// Views are not touched once the activity is finishing.
		if(isFinishing())
			return;
		
		String msg = getEmptyMessage();
		loadingView.stopLoading();
		
		// Success depends on all rows loaded so far, not only this page.
		boolean success = (rows != null) && (rows.length() > 0);
		if(data != null){
			int code = data.optInt("rsCode");
			if(200 == code && success){
				listView.setVisibility(View.VISIBLE);
				loadingView.hide();
				if(adapter != null)
					adapter.notifyDataSetChanged();
				return;
			}
			// For 201, rsMsg must hold an ErrorInfo. A plain string here would throw a
			// ClassCastException.
			if(201 == code)
				msg = ((ErrorInfo)data.opt("rsMsg")).getMessage();
		}
		listView.setVisibility(View.GONE);
		loadingView.showEmpty(msg);
	}
	
	/**
	 * 根据需要解析JSON对象rows内对应记录的值
	 * */
	protected void onRowParsed(JSONObject row){ }
	
	/**
	 * Saves the typed keyword as a tag on the server.
	 */
	protected final void searchKeyword(){
		// This also sets the keyword that highlightKeyword colors.
		keyword = queryInput.getText().toString();
		if(!AppUtils.isNullOrEmpty(keyword)){
			if(dataLoader == null)
				dataLoader = DataLoader.getInstance(app);
        	
			StringBuilder sb = new StringBuilder("{");
			// quote escapes quotes and backslashes in the keyword so the request stays valid JSON.
			sb.append("\"addTagToTabs\":{\"Tag\":").append(JSONObject.quote(keyword)).append(",")
			.append("\"Category\":\"").append(category).append("\"}}");
			dataLoader.sendRequest(0, "CommonSvr", sb.toString(), null, null, true);
		}
	}
	
	/**
	 * Initializes the result adapter.
	 */
	protected void bindAdapter(){
		if(rows != null){
			// Name and Qty are bound in order to the two view ids.
			adapter = new JsonAdapter(this,
					ThemeUtil.getLayoutId(this, "commdetail_item_nbo"), rows, new String[]{"Name", "Qty"},
					new int[]{R.id.comm_nbo_ward, R.id.comm_nbo_qty});
			listView.setVerticalScrollBarEnabled(false);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 根据不同的分类得到无数据显示信息.
	 *
	 * @return the empty message
	 */
	protected String getEmptyMessage(){
		return "数据列表为空！";
	}
	
	/**build the request object, which can be serialized into JSON and web service will response accordingly. */
	protected abstract JSONObject buildRequest();
	
	protected final void setupTags(){
		
		// With no tags, the panel stays hidden and only the query state is reset.
		if(tags == null || tags.length == 0){
			resetQuery(null);
			return;
		}

		findViewById(R.id.datalist_tags_spiter).setVisibility(View.VISIBLE);
		
		//Init the widgets
		tagsPanel = (RelativeLayout)findViewById(R.id.datalist_tags);
		tagsPanel.setVisibility(View.VISIBLE);
		tagGrid = (GridView)findViewById(R.id.datalist_tag_gridview);
		tagHandle = (ImageButton)findViewById(R.id.datalist_tag_hander);
		tagLayout = (RelativeLayout)findViewById(R.id.datalist_tag_ly);
		
		//Listen the layout event, when event triggered, can get the width and height of all child views
		ViewTreeObserver vt = tagsPanel.getViewTreeObserver();
		// The global layout callback fires after measuring, when the panel's size is known.
		vt.addOnGlobalLayoutListener(new QryLayoutListener(this));
		
		// The panel starts marked as open.
		tagHandle.setTag(Boolean.valueOf(true));
		
		//Set listeners
		tagGrid.setOnItemClickListener(new QryItemClickListener(this));
		tagLayout.setOnClickListener(new QryDrawerClickListener(this));

		if(tags == null)
			tags = new String[0];
		tagAdapter = new SlidingGridAdapter(this, this, tags);
		tagGrid.setAdapter(tagAdapter);
	}
	
	/**Collapses the tag panel if it is open*/
	protected final void collapseTags(){
		// This needs the handle's tag set by setupTags. Calling it before setupTags, or when there
		// were no tags, throws.
		boolean show = (Boolean)tagHandle.getTag();
		if(show)
			toggleTags(false);
	}
	
	/**
	 * Starts voice input for the query
	 * */
	protected final void showSpeechDialog(){
		if(speechDialog == null)
			speechDialog = new VoiceSearchHelper(activity);
		speechDialog.startVoiceSearch("请说话...");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//100 is the request code of voice input
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// Recognizer results are ordered by confidence, so the first entry is used.
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String text = (thingsYouSaid == null || thingsYouSaid.isEmpty()) ? "" : thingsYouSaid.get(0);
            if(!AppUtils.isNullOrEmpty(text)){
	            int len = text.length();
	            if(queryInput != null){
	            	queryInput.setText(text);
		            queryInput.setSelection(len);
	            }
            }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initView(savedInstanceState, true);
	}

	@Override
	protected void onDestroy() {
		// loadingView is null if bindEvents never ran.
		if(loadingView != null)
			loadingView.hide();
		super.onDestroy();
	}
	
	@Override
	protected void bindEvents() {
		super.bindEvents();
		
		// The datalist layout must be added before the lookups below can find its views.
		addContentView(inflater.inflate(ThemeUtil.getLayoutId(this, "datalist"), null));
		
		filterPanel = (LinearLayout)findViewById(R.id.datalist_pnl_filter);
		queryButton = (Button)findViewById(R.id.datalist_btn_qry);
		commentText = (TextView)findViewById(R.id.datalist_txt_comment);
		queryInput = (AutoCompleteTextView)findViewById(R.id.datalist_txt_qryval);
		
		soundButton = (ImageButton)findViewById(R.id.datalist_sound);
		spiderLeft = (ImageView)findViewById(R.id.datalist_spider_1);
		spiderRight = (ImageView)findViewById(R.id.datalist_spider_2);
		headerLayout = (LinearLayout)findViewById(R.id.datalist_header);
		
		pullList = (PullToRefreshListView)findViewById(R.id.datalist_list);
		contentLayout = (RelativeLayout)findViewById(R.id.datalist_content_rl);
		loadingView = new PageLoader(activity, (RelativeLayout)findViewById(R.id.loadpage_ry), "数据加载中", "请输入关键字查询.");
		footerLayout = (LinearLayout)findViewById(R.id.datalist_footer);
		
		queryButton.setOnClickListener(new QryViewClickListener(this));
		soundButton.setOnClickListener(new QryMoreClickListener(this));
		
		loadingView.stopLoading();
        // The list stays hidden until refreshView gets a successful load.
        listView = pullList.getRefreshableView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setVisibility(View.GONE);
		pullList.setOnRefreshListener(refreshListener);
	}
	
}
