/*
 * Click handler for the title bar's message view; it starts MsgListActivity from the owning
 * TitleBar's activity, with no extras.
 */
package com.ralderel.ui;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.msg.MsgListActivity;

final class MsgClickListener implements View.OnClickListener {

    final TitleBar owner;

    MsgClickListener(TitleBar titleBar) {
        owner = titleBar;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner.activity, MsgListActivity.class);
        owner.activity.startActivity(intent);
    }
}
