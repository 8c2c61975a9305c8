/*
 * Runs a paged list screen in which a subclass supplies each page through fetchData and this class
 * merges it into the data loaded so far. The merged data goes back to the subclass through
 * onDataLoaded, and the footer text, the loading flag and the scroll position are updated from the
 * page size. loadMode decides the merge order and where the load-more view goes: appended pages
 * with a footer for "morenext", prepended pages with a header for "morepre". Call initActivity (or
 * initListView) before initFooter, loadUrl or refresh, because every one of them uses listView.
 */
package com.ralderel.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.picker.AlertDialogs;

import org.json.JSONArray;

public abstract class PageableListviewActivity extends BaseActivity
{
	protected ListView listView;
	/**
	 * Pixel height read from a dimension resource and forced onto the footer's layout params in
	 * initFooter.
	 */
	private int footerHeight;
	protected View footerView;
	ProgressDialog loadingDialog;
	public String url;

	/**
	 * Read by mergeData, onItemsLoaded and initFooter; any value other than the two merge modes
	 * makes each new page replace the old data.
	 */
	protected String loadMode; // morenext, morepre or morenone
	/**
	 * Expected rows per full page; zero makes every load count as the last page.
	 */
	protected int pageSize;
	/**
	 * Running total of rows loaded since the last reset, used to find where the newest page
	 * starts.
	 */
	protected int itemCount;
	protected boolean pageFull;
	protected TextView footerText;
	protected View loadingView;
	protected int selectedPosition = 0;
	/**
	 * Counts showProgress calls not yet matched by hideProgress, so overlapping requests share one
	 * dialog.
	 */
	protected int pendingRequests = 0;
	/**
	 * True while a page is loading and also after the last page, so it means "do not load now"
	 * rather than strictly "busy".
	 */
	boolean loading;
	public BaseGlobal global;

	public Object data;

	/**
	 * MergeCursor exposes the rows of c1 and then those of c2 without copying them, and closing it
	 * closes both.
	 */
	private static Object mergeCursors(Cursor c1, Cursor c2)
	{
		return new MergeCursor(new Cursor[] { c1, c2 });
	}

	/**
	 * Builds a new array in a1-then-a2 order, leaving both inputs unchanged; optJSONObject yields
	 * null for any element that is not an object.
	 */
	private static Object mergeJsonArrays(JSONArray a1, JSONArray a2)
	{
		JSONArray array = new JSONArray();

		for (int i = 0; i < a1.length(); i++)
		{
			Object obj = a1.optJSONObject(i);
			array.put(obj);
		}

		for (int i = 0; i < a2.length(); i++)
		{
			Object obj = a2.optJSONObject(i);
			array.put(obj);
		}

		return array;
	}

	/**
	 * Row count for either supported result type; null or any other type counts as zero.
	 */
	protected static int countItems(Object result)
	{
		if (result == null)
		{
			return 0;
		}

		if (result instanceof Cursor)
		{
			return ((Cursor) result).getCount();
		}

		if (result instanceof JSONArray)
		{
			return ((JSONArray) result).length();
		}
		return 0;
	}

	protected abstract Object fetchData();

	/**
	 * Data is null before the first page, so the running count restarts there; a null fetch result
	 * leaves the data, the count and the list untouched.
	 */
	private void appendPage()
	{
		if (data == null)
		{
			itemCount = 0;
		}
		Object result = fetchData();

		if (result != null)
		{
			int count = countItems(result);

			data = mergeData(data, result);
			onDataLoaded(data);
			onItemsLoaded(count);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With dataA holding 20 rows and dataN 20 new rows, "morenext" returns old-then-new and
	 * "morepre" returns new-then-old, 40 rows either way; in any other mode dataN is returned
	 * alone. When either side is null the non-null one is returned, and the cursor branch assumes
	 * both arguments are of the same type.
	 */
	protected final Object mergeData(Object dataA, Object dataN)
	{

		if (dataA != null && dataN != null)
		{
			if (dataN instanceof Cursor)
			{
				if ("morenext".equals(loadMode))
				{
					dataN = mergeCursors((Cursor) dataA, (Cursor) dataN);
				}
				else
				{
					if ("morepre".equals(loadMode))
					{
						dataN = mergeCursors((Cursor) dataN, (Cursor) dataA);
					}
				}

			}

			else
			{
				if (dataN instanceof JSONArray)
				{
					if ("morenext".equals(loadMode))
					{
						dataN = mergeJsonArrays((JSONArray) dataA, (JSONArray) dataN);
					}
					else
					{
						if ("morepre".equals(loadMode))
						{
							dataN = mergeJsonArrays((JSONArray) dataN, (JSONArray) dataA);
						}
					}
				}
			}
		}
		else
		{
			if (dataA != null)
			{
				dataN = dataA;
			}
		}
		return dataN;

	}

	public abstract void reset();

	protected void initListView()
	{
		listView = (ListView) findViewById(ViewIds.cr);
		listView.setClickable(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new PageableItemClickListener(this));
		itemCount = 0;

	}

	/**
	 * A page shorter than pageSize marks the end: with pageSize 20, a page of 20 keeps paging
	 * open, while a page of 15 or 0 shows the no-more footer.
	 */
	protected void onItemsLoaded(int count)
	{
		itemCount += count;
		if (count == 0 || this.pageSize == 0 || count % this.pageSize > 0)
		{
			setHasMore(false);
		}
		else
		{
			this.pageFull = true;
			setLoading(false);
		}
		
		// For "morenext" the index passed is the first new row (itemCount 40 after a second page
		// of 20 gives 20); for "morepre" it is the last prepended row.
		if (count > 0 && itemCount > 0)
		{

			if ("morenext".equals(loadMode))
			{
				scrollTo(itemCount - count, count);
			}
			else
			{
				if ("morepre".equals(loadMode))
				{
					scrollTo(count - 1, count);
				}
			}
		}
	}

	/**
	 * Only moves the list when the target row is off screen, and then selects one row above it so
	 * a bit of context stays visible, for example index 20 selects row 19.
	 */
	protected void scrollTo(int index, int count)
	{
		int firstVisibleIndex = listView.getFirstVisiblePosition();
		int lastVisibleIndex = listView.getLastVisiblePosition();

		if (firstVisibleIndex > index || lastVisibleIndex <= index)
		{
			int pos = index == 0 ? 0 : index - 1;
			listView.setSelection(pos);
		}
	}

	/**
	 * Calls super.onCreate itself, so a subclass uses this in place of its own super call; the
	 * title feature has to be requested before setContentView.
	 */
	public final void initActivity(Bundle savedInstanceState, boolean customTitle)
	{
		super.onCreate(savedInstanceState);
		if (customTitle)
		{
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		setContentView(LayoutIds.J);

		global = (BaseGlobal) getApplication();
		initListView();

	}

	protected void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		selectedPosition = position;
	}

	protected abstract void onDataLoaded(Object data);

	/**
	 * loadingView is shown while loading and hidden otherwise; the texts change only once the
	 * footer exists.
	 */
	public final void setLoading(boolean loading)
	{
		this.loading = loading;
		if (footerText != null)
		{
			if (loading)
			{
				loadingView.setVisibility(View.VISIBLE);
				footerText.setText("读取中，请稍候...");
			}
			else
			{
				loadingView.setVisibility(View.INVISIBLE);
				footerText.setText("加载更多");
			}
		}
	}

	/**
	 * Ending paging sets loading to true so the load-more state stays blocked until resetList
	 * calls this with true.
	 */
	private void setHasMore(boolean hasMore)
	{
		if (hasMore)
		{
			loading = false;
		}
		else
		{
			loading = true;
			if (footerText != null)
			{
				loadingView.setVisibility(View.INVISIBLE);
				footerText.setText("没有再多的信息");
			}
		}
	}

	@Override
	protected final void showProgress(String msg)
	{
		if (loadingDialog == null)
		{
			loadingDialog = AlertDialogs.createProgressDialog(this, msg);
		}
		else
		{
			loadingDialog.setMessage(msg);
		}
		loadingDialog.show();
		pendingRequests++;
	}

	@Override
	public final void hideProgress()
	{
		pendingRequests--;
		// The dialog closes only when the last outstanding request finishes: two shows followed by
		// one hide leave it open.
		if (loadingDialog != null && pendingRequests <= 0)
		{
			loadingDialog.cancel();
		}
	}

	/**
	 * Clears the list and counters before storing the new url, so the subclass's fetchData sees
	 * the new address on a fresh list.
	 */
	public final void loadUrl(String url)
	{
		resetList();

		this.url = url;
		appendPage();
	}

	protected void initFooter()
	{
		// Inflated against listView without attaching, so it gets list layout params whose height
		// can be overridden below.
		footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.f,
				listView, false);
		footerHeight = (int) getResources().getDimension(DimenIds.k);
		footerView.getLayoutParams().height = footerHeight;
		loadingView = footerView.findViewById(ViewIds.G);
		footerText = (TextView) footerView.findViewById(ViewIds.de);
		
		if(footerView!=null){
			// The same view acts as footer in "morenext" and header in "morepre"; the view counts
			// stop a second copy from being added on repeated calls.
			if ("morenext".equals(loadMode))
			{
				if (listView.getFooterViewsCount() == 0)
				{
					listView.addFooterView(footerView);
				}
			}
			else if ("morepre".equals(loadMode)) {
				if (listView.getHeaderViewsCount() == 0)
				{
					listView.addHeaderView(footerView);
				}
			}
		}
		setLoading(false);
		if (!"morenone".equals(loadMode))
		{
			footerView.setOnClickListener(new PageableLoadMoreListener(this));
		}
	}

	/**
	 * Appends the next page for the current url without clearing the data already loaded.
	 */
	protected void refresh()
	{
		appendPage();
	}

	/**
	 * Hides the list until the next page arrives, reopens paging, lets the subclass clear its
	 * data, then zeroes the running count.
	 */
	public final void resetList()
	{
		listView.setVisibility(View.GONE);
		setHasMore(true);
		setLoading(false);
		reset();
		itemCount = 0;
	}

	@Override
	protected void onDestroy()
	{
		reset();
		super.onDestroy();
	}
}
