package com.ralderel.util;

/** Told when a map is asked for while another one is still loading. */
public interface LoadingListener {
	void onLoading();
}
