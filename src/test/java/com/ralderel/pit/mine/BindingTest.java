package com.ralderel.pit.mine;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralderel.pitcqflzx.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Patient accounts and card binding, after logging in as the demo user. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest extends MineTestBase {
	private UserAccountInfoActivity openAccount(UserAccountListActivity list, String id) {
		int position = 0;
		while (!id.equals(list.accounts.optJSONObject(position).optString("ID"))) {
			position++;
		}
		ListView listView = list.listView;
		listView.performItemClick(listView.getChildAt(position), position, position);
		return open(UserAccountInfoActivity.class, next(list));
	}

	@Test
	public void patientAccountsAddSetCurrentDelete() {
		assertEquals(UserAccountListActivity.class.getName(), nextName(loggedIn("AccountList")));
		UserAccountListActivity list = open(UserAccountListActivity.class, null);
		list.okButton.performClick();
		UserAccountInfoActivity add = open(UserAccountInfoActivity.class, next(list));
		add.saveButton.performClick();
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		fill(add, R.id.accountinfo_et_name, "王五");
		add.saveButton.performClick();
		waitUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, count("PatAccount"));

		list = open(UserAccountListActivity.class, null);
		UserAccountInfoActivity second = openAccount(list, "2");
		assertEquals("张小明", ((TextView) second.findViewById(R.id.accountinfo_et_name)).getText().toString());
		second.okButton.performClick();
		waitUntil(() -> "2".equals(app.getAccountId())); // the app's current contact follows the server's
		assertEquals("1", server.get("PatAccount", "ID", "2").optString("IsCurrent"));
		assertEquals("张小明", app.getAccountName());

		UserAccountInfoActivity first = openAccount(list, "1");
		first.deleteButton.performClick();
		confirm();
		assertEquals("用户删除成功！", dialogText());
		assertNull(server.get("PatAccount", "ID", "1"));
		assertEquals(2, count("PatAccount"));
	}

	/** Writes a picture of the QR code of text to a file, as the camera would take it. */
	private static File qrPicture(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
		File file = File.createTempFile("card", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bindCardFromScanRaisesRefreshFlags() throws Exception {
		loggedIn("BOOK");
		app.setAccountId("2");
		PersonClinicActivity clinic = open(PersonClinicActivity.class, null);
		clinic.perform();
		VerificationListActivity verification = open(VerificationListActivity.class, null);
		verification.perform();
		verification.findViewById(R.id.verification_content).findViewWithTag("MJ").performClick();
		Intent intent = next(verification);
		assertEquals("MJ", intent.getStringExtra("Module"));
		PatBindActivity bind = open(PatBindActivity.class, intent);
		assertEquals("110101201501011235", bind.idCardEdit.getText().toString());
		assertEquals("门诊号", ((TextView) ((ViewGroup) bind.hospitalNoEdit.getParent()).getChildAt(0)).getText().toString());

		bind.nameEdit.setText("");
		bind.submitButton.performClick();
		waitUntil(() -> "姓名不能为空！".equals(ShadowToast.getTextOfLatestToast()));
		bind.nameEdit.setText("张小明");
		bind.idCardEdit.setText("110101201501019999");
		bind.cardNoEdit.setText("C0009");
		bind.submitButton.performClick();
		assertEquals("没有找到相符的就诊信息，请核对后再绑定！", dialogText());

		// 扫一扫: the scanner reads the card's QR code from the camera's picture and hands its text back
		System.setProperty("zxing.picture", qrPicture("{\"CardNo\":\"C0002\"}").getPath());
		bind.okButton.performClick();
		Intent scan = next(bind);
		CaptureActivity scanner = open(CaptureActivity.class, scan);
		Shadows.shadowOf(bind).receiveResult(scan, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
		System.clearProperty("zxing.picture");
		assertEquals("C0002", bind.cardNoEdit.getText().toString());
		bind.submitButton.performClick();
		waitUntil(() -> app.getFlag("BIND") && app.getFlag("CLINIC"));
		assertEquals(3, count("PatBind"));
		assertTrue(settingsBound("2", "MJ"));

		verification.perform();
		assertFalse(app.getFlag("BIND"));
		clinic.perform();
		assertFalse(app.getFlag("CLINIC"));
		TextView status = (TextView) verification.findViewById(R.id.verification_content).findViewWithTag("MJ")
				.findViewById(R.id.verification_title_status);
		assertTrue(status.getText().toString().contains("已绑定"));
	}

	private boolean settingsBound(String account, String module) {
		return app.getSettings().isPatBindEnabled(app.getUserCode(), account, module);
	}
}
