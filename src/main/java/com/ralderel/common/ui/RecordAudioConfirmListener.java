/*
 * Confirm button listener that stops recording, then returns RESULT_OK with a FileName and a
 * FileType of Audio and finishes.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class RecordAudioConfirmListener implements View.OnClickListener {
	private final RecordAudioActivity activity;
	
	RecordAudioConfirmListener(RecordAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopRecording();
		Intent result = new Intent();
		Bundle bundle = new Bundle();
		// After a recording, the name is tmp-record followed by the activity's extension; without
		// one, the name is empty. RESULT_OK is returned in both cases.
		if (activity.recorded) {
			bundle.putString("FileName", "tmp-record" + activity.extension);
			bundle.putString("FileType", "Audio");
		} else {
			bundle.putString("FileName", "");
			bundle.putString("FileType", "Audio");
		}
		result.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
