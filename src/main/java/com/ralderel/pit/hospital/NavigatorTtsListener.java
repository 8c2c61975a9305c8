/*
 * Bridges the navigation SDK's voice prompts to the static BNTTSPlayer: state queries and play
 * requests are forwarded with their int results returned unchanged, while phone call start and
 * hang-up are ignored.
 */
package com.ralderel.pit.hospital;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;

final class NavigatorTtsListener implements IBNTTSPlayerListener {

	final BNavigatorActivity navigatorActivity;
	
	NavigatorTtsListener(BNavigatorActivity navigatorActivity){
		this.navigatorActivity = navigatorActivity;
	}
	
	@Override
	public final int getTTSState() {
		return BNTTSPlayer.getTTSState();
	}

	@Override
	public final void phoneCalling() {
	}

	@Override
	public final void phoneHangUp() {
	}

	@Override
	public final int playTTSText(String text, int arg1) {
		return BNTTSPlayer.playTTSText(text, arg1);
	}
}
