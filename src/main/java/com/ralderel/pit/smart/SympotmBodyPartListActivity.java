/*
 * Lists the symptoms of one body part, named by the Code and Name extras. It calls the
 * qryMDSymptomListByBodyPart service with the part code, the paging offset and the search text,
 * and wraps the rows or an error message in a JSONObject for the query base class.
 */
package com.ralderel.pit.smart;

import android.content.Intent;
import android.view.View;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.JsonResponseHelper;

import org.json.JSONObject;

public class SympotmBodyPartListActivity extends SymptomQryActivity {

    @Override
    protected final void resetQuery(View view) {
        loadingView.setLoadingText("症状加载中");
        super.resetQuery(view);
    }
    @Override
    protected final void loadData() {
        Intent intent = this.getIntent();
        this.bodyPartName = intent.getStringExtra("Name");
        this.bodyPartCode = intent.getStringExtra("Code");
    }

    @Override
    protected final void bindEvents() {
        super.bindEvents();
        titleView.setText(bodyPartName);
        okButton.setVisibility(View.VISIBLE);
        findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);
        // The button ends up INVISIBLE, hidden but still taking its place in the layout.
        okButton.setVisibility(View.INVISIBLE);
        loadingView.setLoadingText("["+bodyPartName+"]加载中");
    }

    @Override
    protected final JSONObject buildRequest() {

        // The search text is read from the input on every request; JSONObject.quote adds the
        // quotes and escapes it, while StartPos is sent here as a quoted string.
        this.keyword = queryInput.getText().toString();
        StringBuffer buff = new StringBuffer("{");
        buff.append("\"qryMDSymptomListByBodyPart\":{")
                .append("\"BodyPart\":\"").append(this.bodyPartCode)
                .append("\",\"StartPos\":\"").append(this.rowCount)
                .append("\",\"QryKey\":").append(JSONObject.quote(this.keyword))
                .append("}}");

        String request = buff.toString();
        JSONObject response = new JSONObject();
        try {
            ServerResponse svrResponse = this.app.getDataManager().callPlatformService("qryMDSymptomListByBodyPart", request);

            // A non-zero getRet() yields the SymptomListByBodyPart rows, zero yields the server
            // message as an error, and no response at all yields a fixed empty-data error.
            if (svrResponse != null) {
                if (svrResponse.getRet() != 0)
                    JsonResponseHelper.putResult(response, svrResponse.getDataRows("SymptomListByBodyPart"));
                else
                    JsonResponseHelper.putError(response, svrResponse.getMsg());
            }
            else
                JsonResponseHelper.putError(response, "该部位症状数据为空！");
        } catch (Exception ex) {
            JsonResponseHelper.putError(response, ex);
        }
        return response;
    }
}
