// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer: keeps the
// voice output the navigator speaks through.
package com.baidu.navisdk.comapi.tts;

public class BNavigatorTTSPlayer {
	private static IBNTTSPlayerListener listener;

	public static void setTTSPlayerListener(IBNTTSPlayerListener l) {
		listener = l;
	}
}
