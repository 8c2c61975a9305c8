/*
 * Drives the hospital home page: a menu grid, a picture flipper, an unread-message badge and the
 * data sync with CommonSvr. loadData builds a fixed table of menu entries keyed by configuration
 * code and calls refreshContent, which filters that table against the tenant's stored menu rows
 * and fills the picture map from local files or a bundled drawable. refreshContent copes with a
 * grid and flipper that bindEvents has not created yet. perform sends one batched sync request.
 * handleMessageResponse stores fetched messages, raises Android notifications and, for a logged-in
 * user, reports the message state back.
 */
package com.ralderel.pit;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.view.BadgeView;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.bbs.BBSListActivity;
import com.ralderel.pit.find.DeptListActivity;
import com.ralderel.pit.find.DoctorListActivity;
import com.ralderel.pit.hospital.HospInfoActivity;
import com.ralderel.pit.knowledge.LibMainActivity;
import com.ralderel.pit.mine.PersonActivity;
import com.ralderel.pit.mine.UserAccountListActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pit.msg.MsgDetailActivity;
import com.ralderel.pit.msg.MsgListActivity;
import com.ralderel.pit.price.PriceListActivity;
import com.ralderel.pit.schedule.ScheduleMainActivity;
import com.ralderel.pit.sheet.DocSheetListActivity;
import com.ralderel.pit.smart.SmartMainActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.MsgDataUpdater;
import com.ralderel.sync.SyncManager;
import com.ralderel.ui.MsgItem;
import com.ralderel.ui.ParamValue;
import com.ralderel.util.AppLog;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.FileUtil;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.NotificationHelper;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.CompositeScrollView;
import com.ralderel.view.SlideGridView;
import com.ralderel.view.VFlipperView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医院首页
 */
public class HospMainActivity extends BaseActivity {

	/**
	 * Password field and dialog for the protect-password prompt, created on first use in
	 * checkUserAccess and reused after that.
	 */
	EditText passwordEdit;
	AlertDialog passwordDialog;

	VFlipperView pictureFlipper;
	Button loginButton;

	private GridView gridView;
	private TextView emptyView;

	/**
	 * Menu entries currently shown, in the order of the configuration rows. The grid adapter
	 * receives this same list, so refreshContent clears and refills it in place.
	 */
	List menuItems;
	/**
	 * Text for emptyView when no menu entry matches; when it is null or empty, a fixed
	 * network-error message is shown instead.
	 */
	String emptyMessage;

	/**
	 * Every menu entry this page can show, keyed by its configuration code. Each entry is a map
	 * with resId, title, intent and tag.
	 */
	private Map menuItemMap;
	private DataLoader requestSender;

	private View.OnClickListener clickListener;
	private AdapterView.OnItemClickListener itemClickListener;

	Handler handler;

	private ErrorCallback serviceCallback;
	private DataCallback serviceListener;

	/**
	 * Pictures for the flipper, refilled by refreshContent on each call.
	 */
	private Map pictureMap;

	SyncManager downloader;
	private MsgDataUpdater messageStore;
	private NotificationHelper notificationHelper;

	/**
	 * Each listener, the handler and both callbacks receive this activity, so they exist before
	 * any lifecycle method runs.
	 */
	public HospMainActivity() {
		clickListener = new HospMainClickListener( this );
		itemClickListener = new HospMenuItemClickListener( this );

		handler = new HospMainHandler( this );
		serviceCallback = new HospErrorCallback( this );
		serviceListener = new HospResultCallback( this );
	}

	/**
	 * 切换徽标状态
	 */
	void setBadgeActive( boolean active ) {
		// The TXT_BAG view keeps its BadgeView in its tag. Both states use white text and differ
		// only in badge colour: red when active, grey otherwise.
		View view = viewFinder.getView( "TXT_BAG" );
		BadgeView btnMsg = (BadgeView) view.getTag();
		int textColor = 0;

		if ( active ) {
			textColor = 0xFFFFFFFF;
			btnMsg.setTextColor( textColor );
			btnMsg.setBadgeColor( 0xFFFF0000 );
		} else {
			textColor = 0xFFFFFFFF;
			btnMsg.setTextColor( textColor );
			btnMsg.setBadgeColor( 0xFF888888 );
		}
	}

	/**
	 * 检查登录及密码保护，可直接进入时返回true
	 */
	boolean checkUserAccess( Intent intent, String from ) {
		// Returns true only when the caller may go on by itself. Otherwise the user is sent to
		// login with From set to the caller's origin, or shown the password prompt, whose positive
		// button is handed the target intent.
		boolean result = false;
		if ( !app.isLoggedIn() ) {
			AlertDialogs.showToast( this, "请先登录" );
			Intent loginIntent = new Intent( this, UserLoginActivity.class );
			loginIntent.putExtra( "From", from );
			startActivity( loginIntent );
		} else if ( "1".equals( settings.getConfigValue( "user_protectpwd" ) ) ) {
			// The field is cleared on every prompt, so earlier input is not shown again.
			if ( this.passwordEdit == null )
				this.passwordEdit = new EditText( this );
			this.passwordEdit.setText( "" );
			if ( this.passwordDialog == null ) {
				this.passwordDialog = new AlertDialog.Builder( this ).setIcon( ThemeUtil.getAppIconId( this ) )
						.setTitle( "请输入您设置的密码" )
						.setNegativeButton( "取消", new HospDialogCancelListener( this ) ).create();
				this.passwordDialog.setView( this.passwordEdit );
			}
			// The positive button is set on every call, not just when the dialog is created, so it
			// always carries the current request's intent and not the first one.
			this.passwordDialog.setButton( DialogInterface.BUTTON_POSITIVE, "确定",
					new HospPasswordCheckListener( this, intent ) );
			this.passwordDialog.show();
		} else
			result = true;
		return result;
	}

	/**
	 * 打开账户列表，未登录时先登录
	 */
	void openAccountList() {
		if ( !app.isLoggedIn() ) {
			Intent intent = new Intent( this, UserLoginActivity.class );
			intent.putExtra( "From", "AccountList" );
			startActivity( intent );
			overridePendingTransition( R.anim.slide_right_in, R.anim.slide_left_out );
		} else {
			startActivity( new Intent( this, UserAccountListActivity.class ) );
			overridePendingTransition( R.anim.slide_right_in, R.anim.slide_left_out );
		}
	}

	/**
	 * 重新选择医院
	 */
	void changeHospital() {
		// Clears the hospital choice and cached settings before starting SmartPitMainActivity.
		// finish removes this page, so back does not return to the old hospital.
		this.app.setHospSelected( false );
		this.app.getSettings().clearCaches();
		startActivity( new Intent( this, SmartPitMainActivity.class ) );
		finish();
	}

	/**
	 * 刷新内容
	 */
	final void refreshContent() {
		// 更新功能菜单
		this.menuItems.clear();

		// Reads the tenant's menu rows. Only codes found in menuItemMap are shown, in row order,
		// and unknown codes are skipped. A null cursor leaves the menu empty.
		Cursor cursor = settings.queryBasicInfoByCode( CommonConfig.tenantId, "MenuPIT/Phone", "-1", "1" );
		if ( cursor != null ) {
			cursor.moveToFirst();
			while ( !cursor.isAfterLast() ) {
				String code = cursor.getString( cursor.getColumnIndex( "Code" ) );
				String title = cursor.getString( cursor.getColumnIndex( "Name" ) );

				Map menuItem = (Map) this.menuItemMap.get( code );
				if ( menuItem != null ) {
					// A non-empty Name is written into the shared entry of menuItemMap, so the new
					// title stays on that entry for later refreshes.
					if ( !HtmlStringUtils.isNullOrEmpty( title ) )
						menuItem.put( "title", title );
					menuItems.add( menuItem );
				}
				cursor.moveToNext();
			}
			cursor.close();
		}

		// Skipped while the grid is not bound. The grid is shown and the adapter notified first;
		// only an empty list swaps the grid for the empty message.
		if ( this.gridView != null ) {
			this.gridView.setVisibility( View.VISIBLE );
			this.emptyView.setVisibility( View.GONE );

			BaseAdapter adapter = (BaseAdapter) this.gridView.getAdapter();
			adapter.notifyDataSetChanged();

			if ( this.menuItems.isEmpty() ) {
				this.gridView.setVisibility( View.GONE );
				this.emptyView.setVisibility( View.VISIBLE );
				this.emptyView.setText( HtmlStringUtils.isNullOrEmpty( this.emptyMessage )
						? "网络或服务器数据异常！" : this.emptyMessage );
			}
		}

		//刷新图片墙内容
		// 更新图片
		pictureMap.clear();

		// The configured value is a path under the data files directory. Everything after its last
		// '/' is cut off so that the whole directory is listed; for example, a value ending in
		// home/a.jpg lists every file in home.
		String pictureTag = settings.getTenantConfig( "PIT/Picture", "HomePage", "" );
		if ( !HtmlStringUtils.isNullOrEmpty( pictureTag ) ) {
			pictureMap.clear();
			String pictureDir = HtmlStringUtils.formatPath( app.getDataManager().getFilesPath()
					+ pictureTag );
			pictureDir = pictureDir.substring( 0, pictureDir.lastIndexOf( "/" ) );
			Map params = FileUtil.listFileEntries( pictureDir );
			pictureMap.putAll( params );
		}
		// With no listed files, falls back to a drawable named pic_homepage_ plus the market name.
		// If no such drawable exists (id 0), R.drawable.pic_homepage is used.
		if ( pictureMap.isEmpty() ) {
			int picId = ThemeUtil.getDrawableId( this, "pic_homepage_"
					+ app.getMarketName() );
			if ( picId == 0 )
				picId = R.drawable.pic_homepage;
			ParamValue pv = new ParamValue( "", picId );
			this.pictureMap.put( pv.getTag(), pv );
		}
		// Updates the existing flipper, or builds a detached one when the layout is not bound yet.
		// Auto-flip is restarted in both cases.
		if ( this.pictureFlipper != null )
			this.pictureFlipper.setPages( this.pictureMap );
		else {
			this.pictureFlipper = new VFlipperView( this, this.pictureMap );
			this.pictureFlipper.hideTips();
		}
		this.pictureFlipper.startAutoFlip();

		// Posts message 180 to the page handler once the content is refreshed.
		this.handler.sendEmptyMessage( 180 );
	}

	/**
	 * 显示未读消息数
	 */
	void refreshMsgCount() {
		// Anonymous users are counted under an empty user code. The badge is always made visible,
		// even when the count is zero.
		String userCode = app.isLoggedIn() ? app.getUserCode() : "";
		int count = settings.countUnreadMessages( userCode );
		View view = viewFinder.getView( "TXT_BAG" );
		view.setVisibility( View.VISIBLE );
		((TextView) view.getTag()).setText( "" + count );
	}

	/**
	 * Returns at once in offline mode. Without a tenant it goes back to SmartPitMainActivity
	 * instead of syncing.
	 */
	protected final void perform() {
		if ( app.isOfflineMode() )
			return;

		if ( !ThemeUtil.hasTenant() ) {
			startActivity( new Intent( this, SmartPitMainActivity.class ) );
			finish();
			return;
		}

		//数据同步
		StringBuffer jsonReq = new StringBuffer();
		jsonReq.append( "{" );
		// Each section sends the stored last-update time of its own data set. TenantID is quoted
		// as a string here and in getDoctorList, but written unquoted in getBasicInfo,
		// getAppConfig and getMsgInfo.
		jsonReq.append( "\"getDeptList\":" ).append( "{" ).append( "\"TenantID\":\"" )
				.append( CommonConfig.tenantId ).append( "\",\"LastTime\":" )
				.append( DateUtil.toJsonDate( settings.getBasicLastTime( "lastdeptupdate" ) ) ).append( "}" );

		jsonReq.append( ",\"getDoctorList\":" ).append( "{" ).append( "\"TenantID\":\"" )
				.append( CommonConfig.tenantId ).append( "\",\"LastTime\":" )
				.append( DateUtil.toJsonDate( settings.getBasicLastTime( "lastdoctorupdate" ) ) ).append( "}" );

		jsonReq.append( ",\"getMDDeptMapping\":" ).append( "{" ).append(
				"\"LastTime\":" ).append( DateUtil.toJsonDate( settings.getBasicLastTime( "lastmddeptmapping" ) ) ).append(
				"}" );
		jsonReq.append( ",\"getBasicInfo\":" ).append( "{" ).append( "\"AppCode\":\"" )
				.append( "MobPIT" ).append( "\",\"TenantID\":" ).append( CommonConfig.tenantId )
				.append(
						",\"LastTime\":" ).append( DateUtil.toJsonDate( settings.getBasicLastTime( "lastbasictime" ) ) )
				.append( "}" );

		jsonReq.append( ",\"getAppConfig\":" ).append( "{" ).append( "\"AppCode\":\"" )
				.append( "MobPIT" ).append( "\",\"TenantID\":" ).append( CommonConfig.tenantId )
				.append(
						",\"LastTime\":" ).append( DateUtil.toJsonDate( settings.getBasicLastTime( "lastconfigtime" ) ) )
				.append( "}" );

		jsonReq.append( ",\"getMsgInfo\":" ).append( "{" ).append( "\"TenantID\":" ).append(
				CommonConfig.tenantId ).append( ",\"LastTime\":" ).append(
						DateUtil.toJsonDate( settings.getBasicLastTime( "lastmsgtime" ) ) ).append( "}" );

		//服务评价量表数据请求
		jsonReq.append( ",\"getMDSheet\":" ).append( "{" ).append(
				"\"LastTime\":" ).append( DateUtil.toJsonDate( settings.getBasicLastTime( "lastmdsheet" ) ) ).append(
				"}" );
		// Like getMDSheet above, this and the remaining sheet sections send only a LastTime and no
		// tenant.
		jsonReq.append( ",\"getMDSheetItem\":" ).append( "{" ).append(
				"\"LastTime\":" ).append( DateUtil.toJsonDate( settings.getBasicLastTime( "lastmdsheetitem" ) ) ).append(
				"}" );
		jsonReq.append( ",\"getMDSheetTree\":" ).append( "{" ).append(
				"\"LastTime\":" ).append( DateUtil.toJsonDate( settings.getBasicLastTime( "lastmdsheettree" ) ) ).append(
				"}" );
		jsonReq.append( ",\"getMDSheetItemOption\":" ).append( "{" ).append(
				"\"LastTime\":" ).append( DateUtil.toJsonDate( settings.getBasicLastTime( "lastmdsheetitemoption" ) ) ).append(
				"}" );
		jsonReq.append( ",\"getMDSheetReportColumn\":" ).append( "{" ).append(
				"\"LastTime\":" ).append( DateUtil.toJsonDate( settings.getBasicLastTime( "lastmdsheetreportcolumn" ) ) ).append(
				"}" );

		// Closes the outer object, giving {"getDeptList":{...},"getDoctorList":{...},...} with one
		// key per section above.
		jsonReq.append( "}" );
		String requestStr = jsonReq.toString();

		this.showProgress( "加载医院信息..." );
		// The same serviceListener and serviceCallback are passed here with code 20, in loadData
		// with code 21 and in requestNewMessages with code 181.
		this.requestSender.sendRequest(
				20,
				"CommonSvr",
				requestStr,
				this.serviceListener,
				this.serviceCallback,
				true );
	}

	/**
	 * Null responses are ignored. The MsgGet rows and LastTime go to the message store even when
	 * there are no rows; notifications, the state report and handler message 182 follow only when
	 * at least one row arrived.
	 */
	protected final void handleMessageResponse( ServerResponse response ) {
		if ( response == null )
			return;

		String lastTime = response.getString( "MsgGet", "LastTime" );
		JSONArray dataArray = response.getDataRows( "MsgGet" );

		// 保存提醒消息
		this.messageStore.updateMsgData( dataArray, lastTime );

		if ( dataArray != null && dataArray.length() > 0 ) {
			//读取所有消息
			int len = dataArray.length();
			List msgList = new ArrayList();
			for ( int index = 0; index < len; index++ ) {
				JSONObject obj = dataArray.optJSONObject( index );
				msgList.add( new MsgItem( obj ) );
			}
			//有多个消息时，表现在通知队列中
			if ( len == 1 ) {
				for ( int x = 0; x < msgList.size(); x++ ) {
					MsgItem msgItem = (MsgItem) msgList.get( x );

					// 发送Android通知
					Intent intent = new Intent( this, MsgDetailActivity.class );
					intent.putExtra( "Title", msgItem.getMsg() );
					intent.putExtra( "Content", msgItem.getDescribe() );
					intent.putExtra( "Sender", msgItem.getOpUpdate() );
					intent.putExtra( "TS_Create", msgItem.getTimeText() );
					intent.putExtra( "Status", "0" );
					intent.putExtra( "From", "Notify" );
					intent.putExtra( "ID", msgItem.getId() );

					// FLAG_UPDATE_CURRENT makes a pending intent that already exists for request
					// code 0 take the new extras. FLAG_IMMUTABLE is the mutability flag that newer
					// Android releases require.
					Notification n = this.notificationHelper.buildNotification(
							ThemeUtil.getAppIconId( this ),
							msgItem.getMsg(), msgItem.getDescribe(), msgItem.getDescribe(),
							msgItem.getTimestamp(),
							PendingIntent.getActivity(
									this,
									0,
									intent,
									PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE ) );
					this.notificationHelper.show( n );
				}
			} else {
				MsgItem msgItem = (MsgItem) msgList.get( 0 );
				// 发送Android通知
				Intent intent = new Intent( this, MsgListActivity.class );
				// The title is the tenant name and the time comes from the first message; with 3
				// rows the text reads 发来3条消息.
				Notification n = this.notificationHelper.buildNotification(
						ThemeUtil.getAppIconId( this ),
						CommonConfig.tenantName, "发来" + msgList.size() + "条消息",
						"发来" + msgList.size() + "条消息", msgItem.getTimestamp(),
						PendingIntent.getActivity(
								this,
								0,
								intent,
								PendingIntent.FLAG_IMMUTABLE ) );
				this.notificationHelper.show( n );
			}

			// 保存消息状态
			if ( app.isLoggedIn() ) {
				String userCode = app.getUserCode();
				StringBuilder sb = new StringBuilder();
				sb.append( "{" );
				sb.append( "\"setUserMsgState\":" ).append( "{" )
						.append( "\"UserCode\":" ).append( DateUtil.toJsonString( userCode ) )
						.append( ",\"FromTime\":" ).append(
								DateUtil.toJsonDate(
										settings.getBasicLastTime( userCode + "-lastnotifypriupdate" ) ) ).append(
								"}" );
				sb.append( "}" );

				this.requestSender.sendRequest(
						0,
						"CommonSvr",
						sb.toString(),
						null,
						null,
						true );
			}

			// Posts message 182 to the handler after the messages are processed.
			this.handler.sendEmptyMessage( 182 );
		}
	}

	@Override
	protected final void initViews() {
		// The right-hand button becomes the 选医院 action and the back view the exit control, both
		// routed to clickListener.
		super.initViews();

		// 栏目标签
		this.okButton.setText( "选医院" );

		// 响应动作
		this.backView.setOnClickListener( this.clickListener );
		this.okButton.setOnClickListener( this.clickListener );

		if ( this.backView instanceof Button )
			((Button) this.backView).setText( "退出" );

		FrameLayout bag = (FrameLayout) this.viewFinder.getView( "TXT_BAG" );
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bag.getLayoutParams();

		// The badge margin is -5dp and the title margin 32dp, each converted to pixels for the
		// current screen.
		int leftMargin = -5;
		lp.leftMargin = ThemeUtil.dipToPx( this, leftMargin );

		lp = (RelativeLayout.LayoutParams) this.titleView.getLayoutParams();
		leftMargin = 32;
		lp.leftMargin = ThemeUtil.dipToPx( this, leftMargin );
		// 设置左上角文字
		this.titleView.setText( CommonConfig.tenantName );

		this.okButton.setVisibility( View.VISIBLE );
		this.backView.setVisibility( View.VISIBLE );

		// The badge starts in its inactive grey state.
		this.setBadgeActive( false );
	}

	@Override
	protected final void loadData() {
		// Creates the shared collections and helpers first, because refreshContent at the end
		// reads menuItemMap, menuItems and pictureMap.
		super.loadData();

		this.messageStore = this.app.getMsgDataUpdater();
		this.downloader = this.app.getSyncManager();
		this.requestSender = DataLoader.getInstance( this.app );
		this.pictureMap = new HashMap();
		this.menuItems = new ArrayList();
		this.notificationHelper = NotificationHelper.getInstance( this );
		this.menuItemMap = new HashMap();

		// 1.医院信息
		Map menuItem = new HashMap();
		Intent intent = new Intent( this, HospInfoActivity.class );
		menuItem.put( "resId", ThemeUtil
				.getDrawableId( this, "pic_iconhosp" ) );
		menuItem.put( "title", "\n医院信息" );
		menuItem.put( "intent", intent );
		menuItem.put( "tag", "HospInfo" );
		this.menuItemMap.put( "HospInfo", menuItem );

		// 2.智能诊断
		menuItem = new HashMap();
		intent = new Intent( this, SmartMainActivity.class );
		menuItem.put( "resId", ThemeUtil
				.getDrawableId( this, "pic_iconfind" ) );
		menuItem.put( "title", "\n智能诊断" );
		menuItem.put( "intent", intent );
		menuItem.put( "tag", "SmartDiag" );
		this.menuItemMap.put( "SmartDiag", menuItem );

		// 3.查找科室
		menuItem= new HashMap();
		intent = new Intent( this, DeptListActivity.class );
		menuItem.put( "resId", ThemeUtil
				.getDrawableId( this, "pic_icondept" ) );
		menuItem.put( "title", "\n查找科室" );
		menuItem.put( "intent", intent );
		menuItem.put( "tag", "Dept" );
		this.menuItemMap.put( "Dept", menuItem );

		// 4.查找医生
		menuItem = new HashMap();
		intent = new Intent( this, DoctorListActivity.class );
		menuItem.put( "resId", ThemeUtil
				.getDrawableId( this, "pic_icondoc" ) );
		menuItem.put( "title", "\n查找医生" );
		menuItem.put( "intent", intent );
		menuItem.put( "tag", "Doctor" );
		this.menuItemMap.put( "Doctor", menuItem );

		// 5.预约挂号
		menuItem = new HashMap();
		intent = new Intent( this, ScheduleMainActivity.class );
		menuItem.put( "resId", ThemeUtil
				.getDrawableId( this, "pic_iconbook" ) );
		menuItem.put( "title", "\n预约挂号" );
		menuItem.put( "intent", intent );
		menuItem.put( "tag", "Booking" );
		this.menuItemMap.put( "Booking", menuItem );

		// 6.我的就医
		intent = new Intent( this, PersonActivity.class );
		menuItem= new HashMap();
		menuItem.put( "resId", ThemeUtil
				.getDrawableId( this, "pic_iconmy" ) );
		menuItem.put( "title", "\n我的就医" );
		menuItem.put( "intent", intent );
		menuItem.put( "tag", "MyInfo" );
		this.menuItemMap.put( "MyInfo", menuItem );

		// 7.医疗百科
		intent = new Intent( this, LibMainActivity.class );
		menuItem= new HashMap();
		menuItem.put( "resId", ThemeUtil
				.getDrawableId( this, "pic_iconlib" ) );
		menuItem.put( "title", "\n医疗百科" );
		menuItem.put( "intent", intent );
		menuItem.put( "tag", "Lib" );
		this.menuItemMap.put( "Lib", menuItem );

		//服务评价
		intent = new Intent( this, DocSheetListActivity.class );
		menuItem= new HashMap();
		menuItem.put( "resId", ThemeUtil
				.getDrawableId( this, "pic_iconsheet" ) );
		menuItem.put( "title", "\n服务评价" );
		menuItem.put( "intent", intent );
		menuItem.put( "tag", "Rating" );
		this.menuItemMap.put( "Rating", menuItem );

		//就医指南
		intent = new Intent( this, BBSListActivity.class );
		menuItem= new HashMap();
		menuItem.put( "resId", ThemeUtil
				.getDrawableId( this, "pic_iconbbs" ) );
		menuItem.put( "title", "\n就医指南" );
		menuItem.put( "intent", intent );
		menuItem.put( "tag", "BBS" );
		this.menuItemMap.put( "BBS", menuItem );

		//查询价格
		intent = new Intent( this, PriceListActivity.class );
		menuItem= new HashMap();
		menuItem.put( "resId", ThemeUtil
				.getDrawableId( this, "pic_iconprice" ) );
		menuItem.put( "title", "\n查询价格" );
		menuItem.put( "intent", intent );
		menuItem.put( "tag", "Price" );
		this.menuItemMap.put( "Price", menuItem );
		
		// Only when started with LoadBasic true: a metadata request (code 21) fetches basic info
		// and app config. It uses getBasicTime instead of getBasicLastTime and sends no tenant
		// fields.
		Intent passedIntent = this.getIntent();
		if ( passedIntent != null ) {
			boolean needUpdate = passedIntent.getBooleanExtra( "LoadBasic", false );
			if ( needUpdate ) {
				StringBuffer jsonReq = new StringBuffer();

				jsonReq.append( "{" );
				jsonReq.append( "\"getBasicInfo\":" ).append( "{" ).append(
						"\"LastTime\":" ).append( DateUtil.toJsonDate( settings.getBasicTime( "lastbasictime" ) ) ).append(
						"}" );
				jsonReq.append( ",\"getAppConfig\":" ).append( "{" ).append(
						"\"AppCode\":\"" ).append( "MobPIT" ).append( "\"" ).append(
						",\"LastTime\":" ).append(
						DateUtil.toJsonDate( settings.getBasicTime( "lastconfigtime" ) ) ).append( "}" );

				jsonReq.append( "}" );
				String requestStr = jsonReq.toString();

				this.showProgress( "加载元数据..." );
				this.requestSender.sendRequest(
						21,
						"CommonSvr",
						requestStr,
						this.serviceListener,
						this.serviceCallback,
						false );
			}
		}

		// Fills the menu and pictures from locally stored data.
		this.refreshContent();

		// 2.从服务器加载图片
		this.settings.setTenantConfig( "Down/Picture/HomePage", "1" );
		this.downloader.syncPictures( null, "Down/Picture/HomePage" );
	}

	@Override
	protected final void bindEvents() {
		// Inflates the themed main_page layout and fixes the top area at 160dp. A new flipper
		// built on pictureMap is placed there, replacing any detached flipper that refreshContent
		// built.
		this.addContentView( this.inflater.inflate( ThemeUtil
				.getLayoutId( this, "main_page" ), null ) );

		CompositeScrollView scrollView = (CompositeScrollView) this.findViewById( R.id.main_page_scrollview );

		LinearLayout linearLayout = (LinearLayout) this.findViewById( R.id.main_page_top );
		linearLayout.getLayoutParams().height = ThemeUtil.dipToPx( this, 160 );

		// 画廊
		this.pictureFlipper = new VFlipperView( this, this.pictureMap );
		this.pictureFlipper.hideTips();
		linearLayout.addView( this.pictureFlipper );

		//登录按钮
		this.loginButton = (Button) this.findViewById( R.id.main_page_login );

		// 菜单
		this.gridView = (SlideGridView) this.findViewById( R.id.main_page_slideview );
		this.emptyView = (TextView) this.findViewById( R.id.main_page_empty );

		// The adapter pairs the resId, title and msg keys of each menuItems map with the icon,
		// label and message views of main_grid_item. Entries built in loadData carry no msg key.
		HospSimpleAdapter adapter = new HospSimpleAdapter(
				this,
				this,
				this.menuItems,
				ThemeUtil.getLayoutId( this, "main_grid_item" ),
				new String[] {
						"resId", "title", "msg"
				},
				new int[] {
						R.id.main_grid_item_icon, R.id.main_grid_item_lbl, R.id.main_grid_item_msg
				} );
		this.gridView.setAdapter( adapter );
		this.gridView.setOnItemClickListener( this.itemClickListener );

		// Posting to the flipper makes the runnable run on the UI thread once the flipper is
		// attached, with the scroll view passed in.
		this.pictureFlipper.post( new HospScrollTopRunnable(
				this,
				scrollView ) );

		//按钮事件处理
		this.loginButton.setOnClickListener( this.clickListener );

		Button b = (Button) this.findViewById( R.id.main_page_more );
		b.setOnClickListener( new HospSettingClickListener( this ) );

		// Sends handler message 182 once the views exist.
		this.handler.sendEmptyMessage( 182 );
	}

	/**
	 * 请求获取新消息
	 */
	protected final void requestNewMessages() {
		// Anonymous users request only public messages (PUB) since lastnotifypubupdate, with an
		// empty Receiver and DateUtil.MIN_DATE_MILLIS as PriTime. Logged-in users request ALL,
		// adding their user code and their own private-notification time.
		String category = "PUB";
		String userCode = "";
		long pubTime = settings.getBasicLastTime( "lastnotifypubupdate" );
		long priTime = DateUtil.MIN_DATE_MILLIS;
		if ( app.isLoggedIn() ) {
			category = "ALL";
			userCode = app.getUserCode();
			priTime = settings.getBasicLastTime( userCode + "-lastnotifypriupdate" );
		}

		StringBuffer jsonReq = new StringBuffer();
		jsonReq.append( "{" );
		jsonReq.append( "\"getNewMessage\":" ).append( "{" ).append( "\"Receiver\":\"" ).append(
				userCode )
				.append( "\",\"Category\":\"" ).append( category ).append( "\",\"PubTime\":" ).append(
						DateUtil
								.toJsonDate( pubTime ) ).append(
										",\"PriTime\":" ).append( DateUtil.toJsonDate( priTime ) ).append(
												"}" );
		jsonReq.append( "}" );
		String requestStr = jsonReq.toString();

		// Sent with code 181 through the same callbacks as the sync request.
		this.requestSender.sendRequest(
				181,
				"CommonSvr",
				requestStr,
				this.serviceListener,
				this.serviceCallback,
				true );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Only request code 1 with RESULT_OK sets the button text here. onResume, which runs after
		// this, sets it again to 我的账号 or 请登录.
		if ( resultCode == RESULT_OK ) {
			switch (requestCode) {
				case 1:
					String btnText = app.isLoggedIn() ? "修改账户信息!" : "您还没有登陆，请登陆！";
					this.loginButton.setText( btnText );
					break;
			}
		}

		super.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	protected void onDestroy() {
		// Removes the HospMain_ExitApp registration added in onResume.
		this.app.getNavigator().unregister( "HospMain_ExitApp" );
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Back never leaves the page directly: it opens the application's exit dialog and consumes
		// the key. Other keys get the default handling.
		boolean result = true;
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			AppLog.logDebug( "Dashboard checkFinish" + keyCode );
			this.exitApplication();
		} else
			result = super.onKeyDown( keyCode, event );

		return result;
	}

	/**
	 * 退出程序
	 */
	final void exitApplication() {
		this.app.showExitDialog( (Context) this );
	}

	@Override
	protected void onPause() {
		// Auto-flip stops while the page is paused and restarts in onResume.
		if ( this.pictureFlipper != null )
			this.pictureFlipper.stopAutoFlip();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The handler is registered under HospMain_ExitApp on every resume and removed only in
		// onDestroy.
		this.app.getNavigator().register(
				"HospMain_ExitApp",
				this.handler );
		if ( this.pictureFlipper != null )
			this.pictureFlipper.startAutoFlip();

		// The login button text is recomputed on every resume, so a login or logout made on
		// another page shows on return.
		if ( app.isLoggedIn() )
			loginButton.setText( "我的账号" );
		else
			loginButton.setText( "请登录" );
	}

}
