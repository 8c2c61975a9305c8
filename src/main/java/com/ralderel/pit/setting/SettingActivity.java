/*
 * Hub of the settings screen. bindEvents inflates the themed page and attaches one click listener
 * to each panel. It then fills four combo boxes (theme, text size, message switch and poll
 * interval) from ThemeUtil and the stored settings, each with its own item listener. loadData
 * records the theme active on entry; exitActivity compares it with the current one, so a theme
 * change made here restarts the main screen.
 */
package com.ralderel.pit.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralderel.common.view.ComboBox;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pit.HospMainActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pit.mine.UserPassWordActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

/**
 * <p>更多设置：清除缓存、检测网络等</p>
 */
public class SettingActivity extends BaseActivity {

    Resources resources;

    private ComboBox textSizeBox, msgServerBox, msgPollBox;

    ComboBox styleBox;

    /**
     * Item order fixes the index mapping used in bindEvents. Text size runs small, normal, large
     * at 0 to 2; the switch is off at 0 and on at 1; intervals of 3, 5, 15, 30 and 60 minutes sit
     * at indices 0 to 4.
     */
    private String[] textSizeItems = {"小号", "正常", "大号"}, switchItems = {"关闭",
            "打开"}, intervalItems = {"3分钟", "5分钟", "15分钟", "30分钟", "1小时"};

    /**
     * Theme flag in force when this screen opened; exitActivity compares against it.
     */
    protected int oldStyle;

    // 已登录则修改密码，否则跳转登录
    final void openPasswordPage() {
        // When logged in, the password page opens on top of this screen; otherwise the login page
        // opens and this screen finishes.
        if (app.isLoggedIn()) {
            startActivity(new Intent(this, UserPassWordActivity.class));
        } else {
            startActivity(new Intent(this, UserLoginActivity.class));
            finish();
        }
    }

    @Override
    protected final void loadData() {
        super.loadData();
        Intent intent = getIntent();
        // Falls back to the current theme, so with no intent or no "OldStyle" extra the theme
        // counts as unchanged until the user picks another.
        if (intent == null) {
            oldStyle = ThemeUtil.themeFlag;
        } else {
            oldStyle = intent.getIntExtra("OldStyle", ThemeUtil.themeFlag);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected final void bindEvents() {
        super.bindEvents();
        okButton.setVisibility(View.INVISIBLE);
        this.resources = this.getResources();
        titleView.setText("更多设置");
        addContentView(inflater.inflate(
                ThemeUtil.getLayoutId(this, "settingpage"), null));
        ((RelativeLayout) findViewById(R.id.set_pnl_account))
                .setOnClickListener(new SettingEmptyClickListener(this));
        ((RelativeLayout) findViewById(R.id.set_pnl_password))
                .setOnClickListener(new SettingRefreshClickListener(this));
        ((RelativeLayout) findViewById(R.id.set_pnl_about))
                .setOnClickListener(new AboutOpenClickListener(this));
        ((RelativeLayout) findViewById(R.id.set_pnl_declaration))
                .setOnClickListener(new DeclarationClickListener(this));
        ((RelativeLayout) findViewById(R.id.set_pnl_share))
                .setOnClickListener(new OpenShareClickListener(this));
        ((RelativeLayout) findViewById(R.id.set_pnl_update))
                .setOnClickListener(new OpenUpgradeClickListener(this));
        ((RelativeLayout) findViewById(R.id.set_pnl_checknet))
                .setOnClickListener(new OpenNetCheckClickListener(this));
        ((RelativeLayout) findViewById(R.id.set_pnl_feedback))
                .setOnClickListener(new FeedbackClickListener(this));
        ((RelativeLayout) findViewById(R.id.set_pnl_cleardb))
                .setOnClickListener(new ClearCacheClickListener(this));
        ((RelativeLayout) findViewById(R.id.set_pnl_exit))
                .setOnClickListener(new LogoutClickListener(this));

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.set_pnl_exportdb);
        // The export panel is shown only when ThemeUtil.exportDbEnabled is set; its listener is
        // attached either way.
        layout.setVisibility(ThemeUtil.exportDbEnabled ? View.VISIBLE : View.GONE);
        layout.setOnClickListener(new ExportDataClickListener(this));
        this.textSizeBox = (ComboBox) findViewById(R.id.config_textsize_cbx);
        this.msgServerBox = (ComboBox) findViewById(R.id.msgsvr_cbxtype);
        this.msgPollBox = (ComboBox) findViewById(R.id.msgpoll_cbxtype);
        this.styleBox = (ComboBox) findViewById(R.id.config_style_cbx);
        this.styleBox.setListItems(ThemeUtil.themes, "Name");
        // The index is the base-2 logarithm of themeFlag, truncated, so themeFlag is treated as a
        // single-bit value. For example, 4 gives index 2, which must match that theme's position
        // in ThemeUtil.themes.
        styleBox.setSelectedIndex((int) (Math.log(ThemeUtil.themeFlag) / Math
                .log(2)));
        this.styleBox.setOnItemClickListener(new StyleItemClickListener(this));
        this.textSizeBox.setArrayItems(textSizeItems);
        this.textSizeBox
                .setOnItemClickListener(new TextSizeItemClickListener(this));
        this.msgServerBox.setArrayItems(switchItems);
        this.msgServerBox
                .setOnItemClickListener(new MsgSwitchItemClickListener(this));
        this.msgPollBox.setArrayItems(intervalItems);
        this.msgPollBox
                .setOnItemClickListener(new IntervalItemClickListener(this));

        // 设置控件
        String textSize = settings.getConfigValue("app_textsize");
        // A stored "-1" selects small and "1" selects large; anything else, including no value,
        // selects normal.
        if ("-1".equals(textSize)) {
            this.textSizeBox.setSelectedIndex(0);
        } else if ("1".equals(textSize)) {
            this.textSizeBox.setSelectedIndex(2);
        } else {
            this.textSizeBox.setSelectedIndex(1);
        }
        // A missing MsgSwitch counts as "1", so the switch shows as on by default.
        if ("1".equals(settings.getConfigOrDefault("MsgSwitch", "1"))) {
            this.msgServerBox.setSelectedIndex(1);
        } else {
            this.msgServerBox.setSelectedIndex(0);
        }
        // The interval is stored in minutes as text. The default "5", and any value not listed,
        // selects index 1.
        String interval = settings.getConfigOrDefault("down_msg_interval", "5");
        if ("3".equals(interval)) {
            this.msgPollBox.setSelectedIndex(0);
        } else if ("15".equals(interval)) {
            this.msgPollBox.setSelectedIndex(2);
        } else if ("30".equals(interval)) {
            this.msgPollBox.setSelectedIndex(3);
        } else if ("60".equals(interval)) {
            this.msgPollBox.setSelectedIndex(4);
        } else {
            this.msgPollBox.setSelectedIndex(1);
        }
    }

    @Override
    public final void exitActivity() {
        // Only after a theme change is HospMainActivity started, with FLAG_ACTIVITY_CLEAR_TOP so
        // activities above an existing instance in the task are closed. This screen then finishes
        // in either case with the reverse slide.
        if (oldStyle != ThemeUtil.themeFlag) {
            Intent intent = new Intent(this, HospMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
