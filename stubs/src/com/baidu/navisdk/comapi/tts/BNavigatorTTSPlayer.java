// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer: takes the
// voice output the navigator speaks through. The stand-in navigator speaks no prompts, so the
// listener is not kept.
package com.baidu.navisdk.comapi.tts;

public class BNavigatorTTSPlayer {

	public static void setTTSPlayerListener(IBNTTSPlayerListener l) {
	}
}
