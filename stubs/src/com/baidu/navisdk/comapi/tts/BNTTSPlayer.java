// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.comapi.tts.BNTTSPlayer, the speech device.
// There is no speech engine to start, so initPlayer has nothing to do and the state is always 0
// (idle); each text is written to the log instead of spoken, and playTTSText returns 0 (accepted).
package com.baidu.navisdk.comapi.tts;

import android.util.Log;

public class BNTTSPlayer {

	public static void initPlayer() {
	}

	public static int getTTSState() {
		return 0;
	}

	public static int playTTSText(String text, int type) {
		Log.i("BNTTSPlayer", text);
		return 0;
	}
}
