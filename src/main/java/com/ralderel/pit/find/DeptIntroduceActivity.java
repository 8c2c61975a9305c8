/*
 * Shows a department's description and address in two WebViews inside a tab. loadData reads the
 * cached department row. bindEvents renders that row directly when its DownDetail is "1";
 * otherwise it sends a getDeptDetail request. The reply or error reaches the callbacks, which post
 * it to DeptIntroduceHandler; the handler stores any returned rows and calls showDeptDetail, which
 * re-reads the local row and renders it.
 */
package com.ralderel.pit.find;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

public class DeptIntroduceActivity extends WebBaseActivity
{
  String deptCode;
  WebView introduceView;
  WebView addressView;
  protected ErrorCallback errorCallback = new DeptIntroduceErrorListener(this);
  protected DataCallback resultCallback = new DeptIntroduceResultListener(this);
  Handler handler = new DeptIntroduceHandler(this);
  private String describe;
  private String place;
  private String downDetail;

  // Shows the department description and address stored locally
  void showDeptDetail()
  {
    // Both strings start empty, so loadHtml is still called for both views when no row or column
    // matches.
    String describe = "";
    String place = "";
    // The table is queried again instead of reusing the fields from loadData, so rows written by
    // the sync manager after a download are picked up.
    Cursor cursor = this.app.getSettings().queryDeptByCode(this.deptCode);
    if (cursor != null)
    {
      if (cursor.getCount() > 0)
      {
        cursor.moveToFirst();
        int index = cursor.getColumnIndex("Describe");
        if (index != -1) describe = cursor.getString(index);
        index = cursor.getColumnIndex("Place");
        if (index != -1) place = cursor.getString(index);
      }

      cursor.close();
    }

    loadHtml(this.introduceView, describe);
    loadHtml(this.addressView, place);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.initView(savedInstanceState, false);
    this.activity = getParent();
  }

  @Override
  protected final void initViews()
  {
    View pageView = this.inflater.inflate(
      ThemeUtil.getLayoutId(this, "deptdetail_page"), null);
    addContentView(pageView);

    this.addressView = ((WebView)findViewById(R.id.deptdetail_web_address));
    this.introduceView = ((WebView)findViewById(R.id.deptdetail_web_introduce));
  }

  @Override
  protected final void loadData()
  {
    Bundle bundle = getIntent().getExtras();
    this.deptCode = bundle.getString("DeptCode");

    Cursor cursor = this.app.getSettings().queryDeptByCode(this.deptCode);
    if (cursor != null)
    {
      // Only an exact single match is read; with zero or several rows the fields stay null,
      // downDetail is not "1", and bindEvents asks the server.
      if (cursor.getCount() == 1)
      {
        cursor.moveToFirst();
        this.describe = cursor.getString(cursor.getColumnIndex("Describe"));
        this.place = cursor.getString(cursor.getColumnIndex("Place"));
        this.downDetail = cursor.getString(cursor.getColumnIndex("DownDetail"));
      }

      cursor.close();
    }
  }

  @Override
  protected final void bindEvents()
  {
    super.bindEvents();

    if ("1".equals(this.downDetail))
    {
      loadHtml(this.introduceView, this.describe);
      loadHtml(this.addressView, this.place);
    }
    else
    {
      showProgress("部门数据加载中...");
      DataLoader dataLoader = this.requestManager;
      // Builds the request text by hand, e.g. code D01 gives {"getDeptDetail":{"Code":"D01"}}.
      StringBuilder requestJson = new StringBuilder("{");
      requestJson.append("\"getDeptDetail\":{\"Code\":\"").append(this.deptCode)
        .append("\"}}");
      // Request id 20 comes back as the message what value that DeptIntroduceHandler checks for;
      // the progress shown above is hidden there on both success and error.
      dataLoader.sendRequest(20, "CommonSvr", requestJson.toString(), 
        this.resultCallback, this.errorCallback, true);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Returning false leaves Back unhandled by this tab.
    if (keyCode == KeyEvent.KEYCODE_BACK) return false;
    return super.onKeyDown(keyCode, event);
  }
}
