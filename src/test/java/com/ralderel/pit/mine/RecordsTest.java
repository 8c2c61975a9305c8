package com.ralderel.pit.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitcqflzx.R;

import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** My medical records: the records home, the visit list synced in one batch, a visit's tabs, reports and a lab trend. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends MineTestBase {
	/** Opens the records home; Robolectric's tab host starts no tab activities, so the shown tab is handed in. */
	private PersonActivity openPerson(Activity tab) {
		ActivityController<PersonActivity> controller = Robolectric.buildActivity(PersonActivity.class);
		shadowOf(controller.get()).setCurrentActivity(tab);
		return controller.setup().get();
	}

	@Test
	public void visitListSyncsRecordsInOneBatch() {
		loggedIn(null);
		PersonClinicActivity clinic = open(PersonClinicActivity.class, null);
		waitUntil(() -> clinic.listView.getAdapter() != null);
		assertEquals(2, clinic.listView.getAdapter().getCount());
		assertEquals(2, count("CureInfo"));
		assertEquals(3, count("Pat_Examine_LisResult"));
		assertEquals("CLINIC", ((TabHost) openPerson(clinic).findViewById(R.id.tabbottom_host)).getCurrentTabTag());
	}

	@Test
	public void recordsHomeAsksPasswordAndAccount() throws Exception {
		server.add("BasicInfo", new JSONObject().put("TenantID", 1001).put("Category", "MenuPIT/Phone").put("Code", "MyInfo").put("Name", "我的病历").put("Enabled", 1));
		HospMainActivity home = openHome();
		loggedIn("BOOK");
		app.getSettings().setConfig("user_protectpwd", "1");
		app.getSettings().setConfig("user_infopwd", "8888");
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.main_page_slideview);
		int position = 0;
		while (!"MyInfo".equals(((Map<?, ?>) grid.getAdapter().getItem(position)).get("tag"))) {
			position++;
		}
		grid.performItemClick(null, position, position);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("1111");
		confirm();
		assertEquals("您输入的密码不符合!", dialogText());
		grid.performItemClick(null, position, position);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("8888");
		confirm();
		assertEquals(PersonActivity.class.getName(), nextName(home));

		// No current contact: several open the picker, none lead to the account list.
		app.setAccountId("");
		VerificationListActivity bindings = open(VerificationListActivity.class, null);
		PersonActivity person = openPerson(bindings);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("2", app.getAccountId());
		assertEquals("联系人【张小明】", person.titleText.getText().toString());
		server.add("User", new JSONObject().put("UserCode", "13900000002").put("Password", "222222"));
		waitUntil(login(null, "13900000002", "222222")::isFinishing);
		app.setAccountId("");
		person = openPerson(bindings);
		assertEquals(UserAccountListActivity.class.getName(), nextName(person));
		assertTrue(person.isFinishing());
	}
}
