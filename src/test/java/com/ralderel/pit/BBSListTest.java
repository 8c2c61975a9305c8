package com.ralderel.pit;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralderel.pit.bbs.BBSDetailActivity;
import com.ralderel.pit.bbs.BBSListActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BBSListTest extends FindTestBase {
	private void article(String category, String code, String group, String name, int fmt, String content) throws Exception {
		server.add("BasicInfo", new JSONObject().put("TenantID", 1001).put("Category", category).put("Code", code).put("Name", name)
				.put("Enabled", 1).put("Ord", code).put("PropCount", fmt).put("Reserved1", group).put("Reserved2", content));
	}

	@Test
	public void guideListsArticlesByCategoryAndOpensThem() throws Exception {
		article("HospGuide", "G4", "就诊流程", "检查预约", 0, "检查请提前预约。");
		article("HospGuide", "G5", "就诊流程", "取报告", 0, "报告可在自助机打印。");
		article("HospGuide", "G6", "医保须知", "医院公告", -1, "BullitBoard");
		article("BullitBoard", "B1", "公告", "停车须知", 0, "地下车库入口在东门。");
		BBSListActivity guide = (BBSListActivity) fromHome("BBS");
		ListView list = guide.findViewById(R.id.health_guidelist_list);
		// 就诊流程 (4 articles, 3 shown) and 医保须知 (2 articles)
		assertEquals(7, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.health_guidelist_item_more).performClick();
		assertEquals(8, list.getAdapter().getCount());

		list.performItemClick(null, 1, 0);
		Intent intent = next(guide);
		assertEquals("门诊就诊流程", intent.getStringExtra("Title"));
		BBSDetailActivity detail = open(BBSDetailActivity.class, intent);
		WebView web = detail.findViewById(R.id.health_guidedetail_web);
		assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("挂号→候诊"));

		// an entry of format -1 opens the category its content names
		list.performItemClick(null, 7, 0);
		BBSListActivity board = (BBSListActivity) follow(guide);
		ListView boardList = board.findViewById(R.id.health_guidelist_list);
		assertEquals(2, boardList.getAdapter().getCount());
		assertEquals(View.VISIBLE, boardList.getVisibility());
	}
}
