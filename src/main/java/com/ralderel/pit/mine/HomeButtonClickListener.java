/*
 * Goes back from the report detail screen to HospMainActivity on each click of the home button,
 * clearing the screens above it as the flag below describes.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

final class HomeButtonClickListener implements View.OnClickListener {

    final ReportDetailActivity activity;

    HomeButtonClickListener(ReportDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, HospMainActivity.class);
        //从栈顶部开始查找activity，有则将其上方的activity全部清除
        //并且将启动的activity放置于首位
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }

}
