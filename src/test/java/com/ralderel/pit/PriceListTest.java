package com.ralderel.pit;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.ralderel.pit.price.PriceListActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceListTest extends FindTestBase {
	private static String shown(PriceListActivity list, int row, int id) {
		return ((TextView) list.adapter.getView(row, null, list.listView).findViewById(id)).getText().toString();
	}

	@Test
	public void priceListFiltersAndPages() throws Exception {
		for (int i = 10; i < 30; i++) {
			server.add("ChargeItem", new JSONObject().put("TenantID", 1001).put("Code", "Z" + i).put("Name", "治疗" + i).put("PY", "zl" + i).put("Spec", "次").put("Price", i));
		}
		PriceListActivity list = (PriceListActivity) fromHome("Price");
		loaded(list);
		assertEquals(20, list.rows.length());
		list.refreshListener.a(list.pullList);
		waitUntil(() -> list.rows.length() > 20);
		assertEquals(25, list.rows.length());

		search(list, "xcg");
		assertEquals(1, list.rows.length());
		assertEquals("血常规", shown(list, 0, R.id.price_list_item_name));
		assertEquals("20", shown(list, 0, R.id.price_list_item_price));
		search(list, "无此项");
		assertEquals(0, list.rows.length());
		assertEquals(View.GONE, list.listView.getVisibility());

		server.actions.put("getChargeItem", (call, p) -> {
			call.ret = 0;
			call.msg = "价格服务暂停";
		});
		search(list, "");
		assertEquals("价格服务暂停", ((TextView) list.findViewById(R.id.loadpage_txt)).getText().toString());
	}
}
