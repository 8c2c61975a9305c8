/*
 * Shows a static declaration page: loadData sets the title and hides the confirm button, and
 * bindEvents inflates the themed "declaration_page" layout into the content area.
 */
package com.ralderel.pit.setting;

import android.annotation.SuppressLint;
import android.view.View;

import com.ralderel.pit.BaseActivity;
import com.ralderel.util.ThemeUtil;

/**
 * <p>应用声明</p>
 */
public class DeclarationActivity extends BaseActivity {

    @Override
    protected final void loadData() {
        super.loadData();
        titleView.setText("应用声明");
        // INVISIBLE keeps the button's space in the title bar.
        okButton.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("InflateParams")
    @Override
    protected final void bindEvents() {
        super.bindEvents();
        addContentView(inflater.inflate(
                ThemeUtil.getLayoutId(this, "declaration_page"), null));
    }
}
