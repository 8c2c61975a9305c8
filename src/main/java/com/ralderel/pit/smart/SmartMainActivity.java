/*
 * Hosts two top tabs for picking a body part, the body model and the part list, under the 智能诊断
 * title. It shows a back view and an 已添 button whose clicks go to MainToSymptomExistClickListener.
 */
package com.ralderel.pit.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralderel.pit.TabItem;
import com.ralderel.pit.TopTabHostActivity;

public class SmartMainActivity extends TopTabHostActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState,true);
    }
    @Override
    protected void initViews() {
        super.initViews();
        // backView is relabelled only when it is a Button; its visibility is set either way.
        if(backView instanceof Button)
            ((Button) backView).setText("返回");
        okButton.setText("已添");
        okButton.setOnClickListener(new MainToSymptomExistClickListener(this));

        backView.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);

        titleView.setText("智能诊断");

        this.addTab(new TabItem(this, "body", "人体模型", new Intent(this, SmartBodyActivity.class)));
        this.addTab(new TabItem(this, "list", "部位列表", new Intent(this, SmartListActivity.class)));
        // Called after both tabs are added, so the body model tab is the one shown first.
        this.selectFirstTab();
    }
}
