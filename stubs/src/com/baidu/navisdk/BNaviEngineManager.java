// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.BNaviEngineManager: only its engine-init
// callback is used.
package com.baidu.navisdk;

public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
