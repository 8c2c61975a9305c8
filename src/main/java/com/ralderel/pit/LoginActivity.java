/*
 * Seeds first-run platform and tenant settings from build resources and routes the user after
 * login. initAppConfig writes settings only when none are stored. markLoggedIn then picks the next
 * page from the stored tenant settings.
 */
package com.ralderel.pit;

import android.content.Intent;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.ThemeUtil;

/**
 * 设置登录页面
 */
public class LoginActivity extends BaseLoginActivity {
	/**
	 * 加载必需数据
	 */
	@Override
	protected final void initAppConfig() {
		super.initAppConfig();

		/* 非设备第一次使用，无需配置默认参数 */
		if ( ! this.settings.isConfigEmpty() )
			return;

		// 1.读取市场信息
		String mName = this.app.getMarketName();
		if ( HtmlStringUtils.isNullOrEmpty( mName ) )
			return;

		// 2.访问地址
		String value = this.getResources().getString( R.string.market_platform );
		if ( ! ( HtmlStringUtils.isNullOrEmpty( value ) || value.startsWith( "$" ) || value
				.equals( "undefined" ) ) ) {
			String[] arrs = value.trim().split( ";" );

			String mUrl = arrs[0];
			String mUrl2 = "";
			if ( arrs.length > 1 )
				mUrl2 = arrs[1];

			if ( !HtmlStringUtils.isNullOrEmpty( mUrl ) ) {
				// 写入全局设置
				this.app.getSyncManager().saveSvrList( mName, mUrl, mUrl2 );
				this.dataManager.setUrls( mUrl, mUrl2 );

				// 写入本地设置
				this.settings.setConfig( "PlatformName", mName );
				this.settings.setConfig( "PlatformUrl", mUrl );
				this.settings.setConfig( "PlatformUrl2", mUrl2 );
			}
		}

		// 3.平台设置
		value = this.getResources().getString( R.string.market_tenantaddr );
		if ( !( HtmlStringUtils.isNullOrEmpty( value ) || value.startsWith( "$" ) || value
				.equals( "undefined" ) ) ) {
			String[] arrs = value.trim().split( ";" );

			String tenantId = arrs[0];

			String tenantIp = "";
			if ( arrs.length > 1 )
				tenantIp = arrs[1];

			String tenantIp2 = "";
			if ( arrs.length > 2 )
				tenantIp2 = arrs[2];

			if ( HtmlStringUtils.isNumeric( tenantId ) && !HtmlStringUtils.isNullOrEmpty( tenantIp ) ) {
				// 写入本地设置
				this.settings.setConfig( "tenantid", tenantId );
				this.settings.setConfig( "tenantname", mName );
				this.settings.setConfig( "tenantaddr", tenantIp );
				this.settings.setConfig( "tenantaddr2", tenantIp2 );
			}
		}
	}

	/**
	 * 开始页面
	 */
	@Override
	public final void markLoggedIn() {
		super.markLoggedIn();

		Intent intent = new Intent();
		String tenantId = this.settings.getConfigValue( "tenantid" );
		String tenantAddr = this.settings.getConfigValue( "tenantaddr" );
		String tenantAddr2 = this.settings.getConfigValue( "tenantaddr2" );
		// Without a tenant id, or with neither address, the user goes to SmartPitMainActivity.
		// Otherwise the tenant URLs and the static CommonConfig id and name are set before
		// WelComeActivity starts.
		if ( HtmlStringUtils.isNullOrEmpty( tenantId )
				|| ( HtmlStringUtils.isNullOrEmpty( tenantAddr ) && HtmlStringUtils.isNullOrEmpty( tenantAddr2 ) ) )
			intent.setClass( this,
					SmartPitMainActivity.class );
		else {
			this.dataManager.setTenantUrls( tenantAddr, tenantAddr2 );
			CommonConfig.tenantId = tenantId;
			CommonConfig.tenantName = this.settings.getConfigValue( "tenantname" );
			intent.setClass( this, WelComeActivity.class );
		}
		this.startActivity( intent );
		overridePendingTransition( android.R.anim.slide_in_left,
				android.R.anim.slide_out_right );
		this.finish();
	}
}
