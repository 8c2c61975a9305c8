package com.ralderel.common.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.TagIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a suggestion panel for an EditText as a system-alert window at the bottom of the screen.
 * It has category tabs and a grid of item buttons paged by first, prev, next and last buttons.
 * createView must run first, since attachTo adds the window only when a view exists. attachTo then
 * hooks the edit's focus listener and shows the window. search asks the SuggestProvider for tabs
 * and selects the first, and TabClickListener loads that tab's items and shows the first page.
 * dismiss restores the edit's own focus listener and removes the window.
 */
public final class SuggestPopup {

	private Context context = null;

	private View popupView = null;

	/**
	 * The edit the popup serves; null once detached.
	 */
	EditText targetEdit = null;
	
	private View tabBar;
	
	private TableRow tabRow;
	
	private TableLayout gridLayout;
	
	private View firstButton; //首页
	
	View prevButton; //上页
	
	View nextButton; //下页
	
	private View lastButton; //末页

	SuggestProvider provider;
	
	private boolean showing;

	List items;
	
	private List tabs;
	
	Button selectedTab;
	
	Resources resources;
	
	private View.OnFocusChangeListener focusListener = new FocusListener(this);
	
	/**
	 * Saved by attachTo so dismiss can put it back.
	 */
	View.OnFocusChangeListener originalFocusListener;
	
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	
	private View.OnClickListener navClickListener = new NavClickListener(this);
	
	private View.OnClickListener pageClickListener = new PageClickListener(this);
	
	String keyword;
	
	/**
	 * Index of the first item shown, not a page number.
	 */
	int page;
	
	List pageButtons;
	
	public SuggestPopup(Context context) {
		this.context = context;
		this.resources = context.getResources();
		this.pageButtons = new ArrayList();
		this.tabs = new ArrayList();
		this.items = new ArrayList();
	}

	// 显示指定起始位置的一页候选项，并更新翻页按钮状态
	final void showPage(int page) {
		this.page = page;
		this.prevButton.setEnabled(page > 0);
		this.nextButton.setEnabled(this.pageButtons.size() + page < this.items.size());
		for (int i = 0;i < this.pageButtons.size();i ++) {
			((Button) this.pageButtons.get(i)).setText(page + i < this.items.size() ? 
					(String) this.items.get(page + i) : "");
		}
	}

	final void dismiss() {
		// Restores only while our listener is still installed, so a listener set later by others
		// is kept.
		if (this.targetEdit != null && 
				this.focusListener == this.targetEdit.getOnFocusChangeListener()) {
			this.targetEdit.setOnFocusChangeListener(this.originalFocusListener);
		}
		if (this.popupView != null) {
			this.targetEdit = null;
			// The flag stops removeView on a window never added or already removed.
			if (this.showing) {
				this.showing = false;
				WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
				wm.removeView(this.popupView);
			}
		}
	}
	
	public final View createView() {
		int vid = LayoutIds.suggest_popup;
		// Cleared first so repeated calls do not keep buttons from an earlier view.
		this.pageButtons.clear();
		this.tabs.clear();
		this.items.clear();
		LayoutInflater inflater = LayoutInflater.from(this.context);
		this.popupView = inflater.inflate(vid, null);
		this.tabBar = this.popupView.findViewById(ViewIds.tab_bar);
		this.tabRow = (TableRow) this.popupView.findViewById(ViewIds.tab_row);
		this.firstButton = this.popupView.findViewById(ViewIds.btn_first);
		this.prevButton = this.popupView.findViewById(ViewIds.btn_prev);
		this.nextButton = this.popupView.findViewById(ViewIds.btn_next);
		this.lastButton = this.popupView.findViewById(ViewIds.btn_last);
		this.firstButton.setOnClickListener(this.navClickListener);
		this.prevButton.setOnClickListener(this.navClickListener);
		this.nextButton.setOnClickListener(this.navClickListener);
		this.lastButton.setOnClickListener(this.navClickListener);
		this.gridLayout = (TableLayout) this.popupView.findViewById(ViewIds.grid_layout);
		// Four rows of five buttons give the 20 item buttons per page.
		for (int i = 0;i < 4;i ++) {
			View row = inflater.inflate(LayoutIds.suggest_row, null);
			this.pageButtons.add((Button) row.findViewById(ViewIds.btn_item1));
			this.pageButtons.add((Button) row.findViewById(ViewIds.btn_item2));
			this.pageButtons.add((Button) row.findViewById(ViewIds.btn_item3));
			this.pageButtons.add((Button) row.findViewById(ViewIds.btn_item4));
			this.pageButtons.add((Button) row.findViewById(ViewIds.btn_item5));
			this.gridLayout.addView(row);
		}
		for (int i = 0;i < this.pageButtons.size();i ++) {
			((Button) this.pageButtons.get(i)).setOnClickListener(this.pageClickListener);
		}
		return this.popupView;
	}
	
	public final void attachTo(EditText edit) {
		if (edit != null) {
			// The original is saved only when switching edits, so attaching the same edit twice
			// does not save our own listener as the original.
			if (this.targetEdit != edit) {
				this.originalFocusListener = edit.getOnFocusChangeListener();
				edit.setOnFocusChangeListener(this.focusListener);
			}
			if (this.popupView != null) {
				if (!this.showing) {
					this.showing = true;
					WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
					// The alert type floats over other windows; FLAG_NOT_FOCUSABLE keeps focus and
					// typing in the edit.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				    WindowManager.LayoutParams.FILL_PARENT, 
				    WindowManager.LayoutParams.WRAP_CONTENT, 
				    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				    PixelFormat.RGBA_8888);
					lp.gravity = Gravity.BOTTOM; 
					// 180 of 255 leaves the background partly transparent.
					this.popupView.getBackground().setAlpha(180);
					wm.addView(this.popupView, lp);
				}
			}
		}
		else {
			// A null edit detaches the popup and hides it.
			this.dismiss();
		}
		this.targetEdit = edit;
	}
	
	public final void setProvider(SuggestProvider provider) {
		this.provider = provider;
	}
	
	public final void search(String keyword) {
		this.keyword = keyword;
		this.tabs.clear();
		this.selectedTab = null;
		if (this.provider != null) {
			// Each tab is a HashMap whose "Name" becomes the button text and whose "Code" is
			// stored as the tag for getItems.
			this.tabs.addAll(this.provider.getTabs(keyword));
			if (this.tabRow != null) {
				this.tabRow.removeAllViews();
				for (int i = 0;i < this.tabs.size();i ++) {
					Button button = new Button(this.context);
					if (this.selectedTab == null) {
						this.selectedTab = button;
					}
					button.setTextColor(Color.WHITE);
					button.setBackgroundDrawable(this.resources.getDrawable(DrawableIds.tab_normal));
					button.setOnClickListener(this.tabClickListener);
					button.setText((CharSequence) ((HashMap) this.tabs.get(i)).get("Name"));
					button.setTag(TagIds.tag_code, ((HashMap) this.tabs.get(i)).get("Code"));
					this.tabRow.addView(button, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT);
				}
			}
			// The tab bar shows only when there is more than one tab.
			this.tabBar.setVisibility(this.tabs.size() > 1 ? View.VISIBLE : View.GONE);
			// Selects the first tab and loads its items; with no tabs selectedTab is null and the
			// call changes nothing.
			this.tabClickListener.onClick(this.selectedTab);
		}
	}

	/**
	 * Also drops the view, so createView is needed before showing again.
	 */
	public final void destroy() {
		this.dismiss();
		this.pageButtons.clear();
		this.tabs.clear();
		this.items.clear();
		this.popupView = null;
	}
	
}
