// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), obfuscated name `k`:
// PullToRefreshBase.OnRefreshListener, whose onRefresh is `a`.
package com.handmark.pulltorefresh.library;

public interface k {
	void a(PullToRefreshBase refreshView);
}
