/*
 * Base for screens with a row of title tabs above a ViewPager; the TabHost hosts the tab
 * activities through a LocalActivityManager. onCreate calls initActivity, which sets the content
 * view or a TitleBar and then runs initViews to wire the pager, adapter and listeners. Subclasses
 * add TabItem entries with addTab, then call initTabs or selectFirstTab. That creates one TabHost
 * tab and one clickable title TextView per item and places the sliding indicator image. slideToTab
 * moves the indicator and updates currentIndex, highlightTab recolors the titles, and
 * onResume/onPause register this screen with AppGlobal.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.TitleBar;
import com.ralderel.util.ThemeUtil;

import java.util.ArrayList;

public class TopTabHostActivity extends Activity {
	
    /* 逻辑变量 */
    protected LocalActivityManager activityManager;
    protected LayoutInflater inflater;

    /* 确保Tab和Page一致 */
    protected TabHost tabHost;
    protected ViewPager viewPager;
    /**
     * Holds TabItem objects. Their order sets each index used by the TabHost tabs, the title views
     * and getTabView.
     */
    protected ArrayList tabItems;
    /**
     * Index of the selected tab. slideToTab uses it as the start of the indicator animation.
     */
    protected int currentIndex;
    
    /* Title设置 */
    protected TitleBar viewFinder;
    protected View backView;
    protected Button okButton;
    protected TextView titleView;
    /**
     * Screen width divided by the tab count, set in initTabs. slideToTab multiplies indices by it
     * to get pixel offsets.
     */
    protected int tabWidth;
	protected LinearLayout titleLayout;
	protected ImageView spiderImage;
	
    /* 页面切换监听 */
    protected ViewPager.OnPageChangeListener pageChangeListener = new TopTabPageChangeListener(this);

    // 取得指定位置Tab的视图，越界时返回null
    View getTabView(int index) {
        // Returns null for any index outside the list; for example, with 3 tabs an index of 3 or
        // -1 gives null.
        return index >= 0 && index < tabItems.size() ? ((TabItem) tabItems.get(index)).getView() : null;
    }

    // 查找Tab
    protected final int indexOfTab(String id) {
        // Returns the index of the first tab whose id matches, or -1 if none does. id must not be
        // null, since equals is called on it.
        int size = tabItems.size();
        int result = -1;
        for (int i = 0; i < size; i ++) {
            String tabId = ((TabItem) tabItems.get(i)).getId();
            if (id.equals(tabId)) {
                result = i;
                break;
            }
        }
        return result;
    }

    protected void initViews() {
    	final LinearLayout layout = (LinearLayout)findViewById(R.id.toptabhost_title);
        titleLayout = layout;
        final ViewPager pager = (ViewPager)findViewById(R.id.toptabhost_viewpager);
        this.viewPager = pager;
        final TabHost host = (TabHost)findViewById(R.id.toptabhost_tabhost);
        this.tabHost = host;
        final ImageView spider = (ImageView)findViewById(R.id.toptabhost_spider);
        spiderImage = spider;

        // TabHost.setup with a LocalActivityManager is needed before any tab whose content is an
        // Intent can be added in initTabs.
        host.setup(this.activityManager);

        TabPagerAdapter adapter = new TabPagerAdapter(this);
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(this.pageChangeListener);
        pager.setOnTouchListener(new TopTabHostTouchListener(this));
    }

    protected final void initTabs(int startIndex) {
    	
    	// The indicator bitmap's width is stored in `height` and used as the indicator's width
    	// when centering it.
    	Bitmap spiderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_tabwidget_spider);
        int height = spiderBitmap.getWidth();
     
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int i = 0;
        if (!this.tabItems.isEmpty()) {
            // For example, a screen 1080 px wide with 3 tabs gives tabWidth 360. A 120 px wide
            // indicator then gets offset (360 - 120) / 2 = 120, which centers it under the first
            // tab. With no tabs, tabWidth is left unchanged and the offset stays 0.
            this.tabWidth = (metrics.widthPixels / this.tabItems.size());
            i = (metrics.widthPixels / this.tabItems.size() - height) / 2;
        }

        Matrix matrix = new Matrix();
        matrix.postTranslate(i, 0.0F);
        this.spiderImage.setImageMatrix(matrix);
        
        int size = this.tabItems.size();
        for (int index = 0; index < size; index ++) {
            TabItem tabItem = (TabItem) this.tabItems.get(index);
            // The TabHost indicator is empty; the visible titles are the TextViews added to
            // titleLayout below, in the same order as the tabs.
            TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(tabItem.getId()).setIndicator("").setContent(tabItem.getIntent());
            this.tabHost.addTab(tabSpec);

            /* tabItem.getTitle() for Title */
            String tabId = tabItem.getId();
            String tabTitle = tabItem.getTitle();
            TextView tabView = new TextView(this);
            tabView.setClickable(true);
            // The tag carries the tab id, and every title view shares one kind of click listener.
            tabView.setTag(tabId);
            tabView.setText(tabTitle);
            tabView.setTextSize(16.0F);
            tabView.setBackgroundColor(Color.TRANSPARENT);
            // Weight 1.0 gives every title an equal share of the row.
            tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
            tabView.setTextColor(Color.BLACK);
            tabView.setGravity(Gravity.CENTER);
            tabView.setOnClickListener(new TopTabClickListener(this));
            this.titleLayout.addView(tabView);
        }
        // Selects the start page, records it and highlights it. The indicator is still at the
        // first tab's offset, because the matrix above always uses tab 0.
        this.viewPager.setCurrentItem(startIndex);
        this.currentIndex = startIndex;
        this.highlightTab(this.currentIndex);
    }

    /**
     * 关键！！！ 初始化
     * @param savedInstanceState
     * @param initTitle
     */
    protected void initActivity(Bundle savedInstanceState, boolean initTitle) {
        // Activity.onCreate is called here; this class's onCreate only forwards with initTitle
        // false. A subclass that wants a title bar calls initActivity with true instead of
        // super.onCreate.
        super.onCreate(savedInstanceState);
        // tabItems is created here, so addTab works only after initActivity.
        this.tabItems = new ArrayList();
        this.inflater = LayoutInflater.from(this);
        // The manager gets the saved state before any tab activity is created through it.
        this.activityManager = new LocalActivityManager(this, true);
        this.activityManager.dispatchCreate(savedInstanceState);
        /* 根据参数设置Title */
        if(initTitle) {
            TopTabHostViewCallback callback = new TopTabHostViewCallback(this);
            this.viewFinder = new TitleBar(this, initTitle, callback);
        } else {
            // Without a title bar the themed "toptabhost" layout becomes the content view, and the
            // title fields below stay null.
            this.setContentView(ThemeUtil.getLayoutId(this, "toptabhost"));
        }
        // viewFinder is only assigned when initTitle is true. Otherwise titleView, okButton and
        // backView stay null.
        if (this.viewFinder != null) {
            this.titleView = (TextView)this.viewFinder.getView("TXT_TITLE");
            this.titleView.setSingleLine(true);
            this.titleView.setGravity(Gravity.CENTER);
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            // The dimension is already converted to pixels.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
            this.okButton = ((Button)this.viewFinder.getView("BTN_OK"));
            this.backView = this.viewFinder.getView("BTN_BACK");
            this.backView.setOnClickListener(new TopTabHostClickListener(this));
        }

        // Runs last because it looks up views that exist only after the content view or TitleBar
        // is set up.
        initViews();
    }

    /**
     * 需要Tab的话
     * @param tabItem
     */
    protected final void addTab(TabItem tabItem) {
        this.tabItems.add(tabItem);
    }
    
    /**
     * Returns false by default; subclasses can override it.
     */
    protected boolean handleTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * 第一页
     */
    protected final void selectFirstTab() {
        // Same as initTabs(0); it must be called after every tab has been added.
        this.initTabs(0);
    }

    /**
     * 这动画
     * @param toIndex
     */
    protected final void slideToTab(int toIndex) {
    	// The indicator moves from currentIndex * tabWidth to toIndex * tabWidth. For example,
    	// with tabWidth 360, going from tab 0 to tab 2 moves it from 0 to 720 px, added to the
    	// centering offset set in initTabs.
    	Animation animation = new TranslateAnimation(this.currentIndex * tabWidth, tabWidth * toIndex, 0.0F, 0.0F);
        /* 写的是当前页的位置 */
        this.currentIndex = toIndex;
        // Fill-after keeps the indicator at the target position once the 200 ms animation ends.
        animation.setFillAfter(true);
        animation.setDuration(200L);
        highlightTab(toIndex);
        this.spiderImage.startAnimation(animation);
    }

    /**
     * 关闭页面过渡是要指定的
     */
    protected final void closeActivity() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
    
    protected final void highlightTab(int newIndex) {
        final int colorHighlighted = this.getResources().getColor(R.color.lightblue);
        final int tabCount = this.tabItems.size();
        for (int index = 0; index < tabCount; ++index) {
        	// Assumes child i of titleLayout is the title of tab i. Children that are not
        	// TextViews are skipped.
        	final View colum = this.titleLayout.getChildAt(index);
            if (colum instanceof TextView) {
                if (index == newIndex) {
                    ((TextView) colum).setTextColor(colorHighlighted);
                } else {
                    ((TextView) colum).setTextColor(Color.BLACK);
                }
            }

        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState, false);
	}
	
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back closes the screen with the slide-out transition and consumes the event. Other keys
        // return the default result.
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keycode) {
        	this.closeActivity();
        } else {
            if (!super.onKeyDown(keycode, event)) {
                result = false;
            }
        }
        return result;
    }
	
	@Override
	protected void onPause() {
		// Clears the app's current activity while paused; onResume sets it back to this screen.
		super.onPause();
		 ((AppGlobal) this.getApplication()).setActivity((Activity) null);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		((AppGlobal) this.getApplication()).setActivity(this);
		
	}
}
