// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener: the
// app's voice output for guidance prompts.
package com.baidu.navisdk.comapi.tts;

public interface IBNTTSPlayerListener {
	int getTTSState();

	void phoneCalling();

	void phoneHangUp();

	int playTTSText(String text, int type);
}
