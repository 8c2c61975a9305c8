/*
 * Specialises NearByItemAdapter for the nearby list, passing every argument through and keeping
 * its own reference to the activity beside the one the parent holds.
 */
package com.ralderel.pit.hospital;

import android.content.Context;

import org.json.JSONArray;

/////////////////////////////////////////////////////////////////////////
// 列表适配器
/////////////////////////////////////////////////////////////////////////
final class NearByListAdapter extends NearByItemAdapter {
    final HospNearByActivity activity3;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    NearByListAdapter(HospNearByActivity activity3, Context ctx, JSONArray data, int resource,
                      String[] from, int[] to) {
        super(activity3, ctx, data, resource, from, to);
        // Both activity fields end up pointing to the same activity.
        this.activity3 = activity3;
    }
}
