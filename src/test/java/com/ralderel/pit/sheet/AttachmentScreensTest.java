package com.ralderel.pit.sheet;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.ralderel.common.ViewIds;
import com.ralderel.common.imageedit.ImageEditActivity;
import com.ralderel.common.ui.BrowsePictureActivity;
import com.ralderel.common.ui.MediaRecordActivity;
import com.ralderel.common.ui.PhotographActivity;
import com.ralderel.common.ui.SignatureActivity;
import com.ralderel.pitcqflzx.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AttachmentScreensTest extends SheetTestBase {

	/** Runs the screen the form started and hands its result back to the form; returns the screen's result. */
	private Intent answer(DocSheetDetailActivity form, Intent started, Activity screen) {
		ShadowActivity shadow = Shadows.shadowOf(screen);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Shadows.shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadow.getResultIntent());
		return shadow.getResultIntent();
	}

	@Test
	public void photoAndSignatureFromTheForm() throws Exception {
		for (String[] item : new String[][] { { "P1", "照片", "Image" }, { "P2", "签名", "Signature" } }) {
			server.add("MDSheetItem", new JSONObject().put("ID", item[0].hashCode()).put("Enabled", 1).put("SheetCode", "SAT")
					.put("Code", item[0]).put("Caption", item[1]).put("AnswerType", item[2]).put("Ord", 10 + item[0].charAt(1)));
		}
		DocSheetDetailActivity form = newSatForm();
		ExpandableListView items = (ExpandableListView) form.findViewById(R.id.list_items);

		// Image: the photo screen opens the camera at once; the camera's picture is sent back
		SheetDetailTest.row(items, 2).findViewById(R.id.image).performClick();
		Intent photoIntent = next(form);
		PhotographActivity photo = open(PhotographActivity.class, photoIntent);
		Intent camera = next(photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Shadows.shadowOf(photo).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		photo.findViewById(ViewIds.cs).performClick();
		assertNotNull(answer(form, photoIntent, photo).getByteArrayExtra("Photograph"));

		// Signature: an empty pad is refused, a drawn one comes back as PatSign
		SheetDetailTest.row(items, 3).findViewById(R.id.image).performClick();
		Intent signIntent = next(form);
		SignatureActivity sign = open(SignatureActivity.class, signIntent);
		sign.findViewById(ViewIds.ok_button).performClick();
		assertFalse(sign.isFinishing());
		View pad = sign.findViewById(ViewIds.graffiti_view);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
		sign.findViewById(ViewIds.ok_button).performClick();
		assertNotNull(answer(form, signIntent, sign).getByteArrayExtra("PatSign"));

		// Signature again: the form passes the earlier one without Retain, so clear empties the pad and OK is refused
		android.app.Dialog emptyPadWarning = ShadowDialog.getLatestDialog();
		SheetDetailTest.row(items, 3).findViewById(R.id.image).performClick();
		SignatureActivity again = open(SignatureActivity.class, next(form));
		again.findViewById(ViewIds.clear_button).performClick();
		again.findViewById(ViewIds.ok_button).performClick();
		assertNotSame(emptyPadWarning, ShadowDialog.getLatestDialog());
		assertEquals("无效的签名，请重新签名!", Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(again.isFinishing());

		form.findViewById(R.id.title_btn_common).performClick();
		waitUntil(() -> count("sheetdetail where Image is not null") == 2);
	}

	@Test
	public void recorderEditorAndViewer() throws Exception {
		File dir = new File(app.getAppDir());
		dir.mkdirs();
		// Recorder (Robolectric's MediaRecorder shadow): recording then confirming returns the file
		File tmp = new File(dir, "rec.mp4");
		MediaRecordActivity rec = open(MediaRecordActivity.class, new Intent().putExtra("RecTmpFile", tmp.getPath())
				.putExtra("RecFileName", "").putExtra("RecType", "Audio"));
		rec.findViewById(ViewIds.btn_record).performClick();
		rec.findViewById(ViewIds.btn_right).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(rec).getResultCode());
		assertEquals(tmp.getPath(), Shadows.shadowOf(rec).getResultIntent().getStringExtra("FileName"));

		// Image editor: the picture comes back as JPEG bytes
		File png = new File(dir, "pic.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageEditActivity edit = open(ImageEditActivity.class, new Intent().putExtra("CropBmp", "0").putExtra("FileName", png.getPath()));
		edit.findViewById(ViewIds.btnSave).performClick();
		byte[] jpeg = Shadows.shadowOf(edit).getResultIntent().getByteArrayExtra("Photograph");
		assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));

		// Viewer: shows the file
		BrowsePictureActivity browse = open(BrowsePictureActivity.class, new Intent().putExtra("FileName", png.getPath()));
		ImageView picture = (ImageView) browse.findViewById(ViewIds.seeImgView);
		assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// 放大 zooms the picture and keeps the viewer open
		float[] before = new float[9], after = new float[9];
		picture.getImageMatrix().getValues(before);
		browse.findViewById(ViewIds.btnZoomIn).performClick();
		picture.getImageMatrix().getValues(after);
		assertFalse(browse.isFinishing());
		assertEquals(before[0] * 1.25f, after[0], 0.001f);
	}
}
