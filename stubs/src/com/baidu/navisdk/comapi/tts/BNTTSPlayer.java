// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.comapi.tts.BNTTSPlayer, the speech device.
// There is no speech engine: after initPlayer the state is 0 (idle), and each text is written to
// the log instead of spoken; playTTSText returns 0 (accepted).
package com.baidu.navisdk.comapi.tts;

import android.util.Log;

public class BNTTSPlayer {
	private static boolean ready;

	public static void initPlayer() {
		ready = true;
	}

	public static int getTTSState() {
		return 0;
	}

	public static int playTTSText(String text, int type) {
		Log.i("BNTTSPlayer", text);
		return 0;
	}
}
