/*
 * On each refresh event, advances the activity's page index, shows which page is loading and
 * starts a search for that page around the current centre point.
 */
package com.ralderel.pit.hospital;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新监听器
 */
final class NearByLoadMoreListener implements com.handmark.pulltorefresh.library.k {
    final HospNearByActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    NearByLoadMoreListener(HospNearByActivity act) {
        activity = act;
    }

    // ==========================================================================
    // 接口方法

    /**
     * 下拉刷新事件
     */
    @Override
    public final void a(PullToRefreshBase refreshView) {
        // 加载下一页数据
        activity.pageIndex++;
        // 更新刷新标签
        String loadingText = "加载" + activity.pageIndex + "页";
        // The label is built after the increment, so with pageIndex 1 it reads page 2, the same
        // page requested by the search below.
        refreshView.h().a(loadingText);
        // 执行查询
        activity.poiSearcher.startSearch(activity.searchKey, activity.centerLatLng, activity.pageSize, activity.pageIndex);
    }
}
