/*
 * Sets up an activity's custom title bar and keeps its views under string keys. The constructor
 * applies the WindowTheme style and, when asked, requests the custom title feature. It then has
 * the ContentViewInterface set the content view, installs the titlebar_app layout, and collects
 * the back, OK, refresh, title and message views. With flag false it stops after the theme and
 * collects no views.
 */
package com.ralderel.ui;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

import java.util.HashMap;

public final class TitleBar {
    protected Activity activity;
    protected HashMap views;
    /**
     * Built during field initialization, so it already exists when the constructor attaches it to
     * the message view.
     */
    protected View.OnClickListener msgClickListener = new MsgClickListener(this);

    public TitleBar(Activity activity) {
        this(activity, true, null, false);
    }

    /**
     * Always requests the custom title, so contentViewInterface must be non-null or the
     * constructor throws.
     */
    public TitleBar(Activity activity, boolean flag, ContentViewInterface contentViewInterface) {
        this(activity, flag, contentViewInterface, true);
    }

    private TitleBar(Activity activity, boolean flag, ContentViewInterface contentViewInterface, boolean flag1) {
        super();
        // This check runs before anything about the activity is changed.
        if (flag1 && contentViewInterface == null) {
            throw new RuntimeException("requestWindowFeature is call but ContentViewInterface is null !");
        }
        activity.setTheme(ThemeUtil.getResourceId(activity, "WindowTheme", "style"));
        if (!flag)
            return;
        this.activity = activity;
        views = new HashMap();
        if (flag1) {
            // It must be requested before setContentView.
            activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        if (contentViewInterface != null) {
            // The content view must be set before setFeatureInt installs the title layout and
            // before the title views are looked up.
            contentViewInterface.setupContentView();
        }
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, ThemeUtil.getResourceId(activity, "titlebar_app", "layout"));
        views.put("BTN_BACK", activity.findViewById(R.id.title_btn_back));
        views.put("BTN_OK", activity.findViewById(R.id.title_btn_common));
        views.put("BTN_REF", activity.findViewById(R.id.title_btn_refresh));
        views.put("TXT_TITLE", activity.findViewById(R.id.title_text));
        View view = activity.findViewById(R.id.title_msg);
        // The title_bag view is stored as the message view's tag, so code holding TXT_BAG can
        // reach it.
        view.setTag(activity.findViewById(R.id.title_bag));
        views.put("TXT_BAG", view);
        view.setOnClickListener(msgClickListener);
        // The keyboard stays closed when the screen opens.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Keys are BTN_BACK, BTN_OK, BTN_REF, TXT_TITLE and TXT_BAG; any other key returns null.
     */
    public final View getView(String key) {
        return (View) views.get(key);
    }

}
