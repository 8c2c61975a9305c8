/*
 * Shows a short toast with the Code and Desc values of the tapped row, reading that row's map from
 * the activity's areaItems list by the clicked position.
 */
package com.ralderel.pit.hospital;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

/**
 * 详情列表项目点击器
 */
final class DetailItemClickListener implements AdapterView.OnItemClickListener {
    final HotMapDetailActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    DetailItemClickListener(HotMapDetailActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 公共方法

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 选中
        Map item = (Map) activity.areaItems.get(position);
        // The position indexes areaItems directly, so the list must keep the order of the rows
        // shown; a missing key prints as null in the text.
        Toast.makeText(activity, (String) item.get("Code") + ":" + (String) item.get("Desc"), Toast.LENGTH_SHORT).show();
    }
}
