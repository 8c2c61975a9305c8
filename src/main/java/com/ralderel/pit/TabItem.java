/*
 * Holds one tab of a TopTabHostActivity: its id, title and intent, plus the decor view of the
 * activity started for that tab.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.view.View;

public final class TabItem {
	
	private String id;
	private String title;
	private Intent intent;
	private View view;
	
	final TopTabHostActivity host;
	
	public TabItem(TopTabHostActivity host, String id, String title, Intent intent)
	{
		this.host = host;
		this.id = id;
		this.title = title;
		this.intent = intent;
		// Constructing a TabItem launches its child activity through the host's activityManager,
		// keyed by id, and keeps that activity's decor view as the page view.
		this.view = host.activityManager.startActivity(id, intent).getDecorView();
	}
	
	public final String getId()
	{
		return this.id;
	}
	
	public final String getTitle()
	{
		return this.title;
	}
	
	public final Intent getIntent()
	{
		return this.intent;
	}
	
	public final View getView()
	{
		return this.view;
	}
}
