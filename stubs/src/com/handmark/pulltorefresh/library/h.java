// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), obfuscated name `h`:
// the PullToRefreshBase.Mode enum, with only the modes the app sets.
package com.handmark.pulltorefresh.library;

public enum h {
	DISABLED, PULL_FROM_END
}
