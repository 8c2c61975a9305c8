/*
 * Click handler for the second button of dialog x in c.i(); it shows a toast with a string
 * resource, using the controller's application context.
 */
package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNDialog.OnNaviClickListener;
import com.baidu.navisdk.util.jar.JarUtils;
import com.ralderel.pitcqflzx.R;

class n implements OnNaviClickListener {
    final c a;

    n(c controller) {
        a = controller;
    }
    
    @Override
    public void onClick() {
        TipTool.onCreateToastDialog(a.f, JarUtils.getResources()
                .getString(R.id.attachment_item_del));
    }
}
