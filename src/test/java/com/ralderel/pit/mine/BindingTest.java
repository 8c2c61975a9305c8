package com.ralderel.pit.mine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.pitcqflzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

	@Test
	public void bindCardFromScanRaisesRefreshFlags() {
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

		bind.nameEdit.setText("");
		bind.submitButton.performClick();
		waitUntil(() -> "姓名不能为空！".equals(ShadowToast.getTextOfLatestToast()));
		bind.nameEdit.setText("张小明");
		bind.idCardEdit.setText("110101201501019999");
		bind.cardNoEdit.setText("C0009");
		bind.submitButton.performClick();
		assertEquals("没有找到相符的就诊信息，请核对后再绑定！", dialogText());

		bind.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{\"CardNo\":\"C0002\"}"));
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
