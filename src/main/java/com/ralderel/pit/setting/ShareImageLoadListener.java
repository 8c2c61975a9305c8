/*
 * Completes asynchronous thumbnail loads for the share list. It finds the image view by the path
 * tag set in ShareImageAdapter and hides its progress bar. It then shows the scaled drawable, or
 * marks the row as having no image when the load returned nothing.
 */
package com.ralderel.pit.setting;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralderel.pitcqflzx.R;
import com.ralderel.util.BitmapUtils;
import com.ralderel.util.ImageLoadCallback;

import java.util.HashMap;

final class ShareImageLoadListener implements ImageLoadCallback
{
  final ShareActivity activity;

  ShareImageLoadListener(ShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void onLoaded(String path, String type, Object data)
  {
    View view = activity.listView.findViewWithTag(path);
    // A null view means no shown view has this path, e.g. the row was rebound to another item, so
    // the result is dropped.
    if (view != null)
    {
      // 设置进度条可见状态
      View loadingView = ((RelativeLayout)view.getParent()).findViewById(R.id.sharedetail_list_item_prog);
      loadingView.setVisibility(View.GONE);

      try
      {
        Drawable resultDraw = (Drawable)data;
        if (resultDraw == null)
        {
          // After a failed load the row's Url is blanked, so later getView calls skip loading and
          // show no image.
          int position = (Integer)view.getTag(R.string.app_key);

          HashMap<String, Object> rowItem = (HashMap<String, Object>)activity.shareList.get(position);
          rowItem.put("Url", "");
        }
        else
        {
          // The drawable is scaled to the same thumbSize square that the adapter uses for
          // immediate results.
          resultDraw = BitmapUtils.resizeDrawable((BitmapDrawable)resultDraw, activity.thumbSize, activity.thumbSize);
        }
        ((ImageView)view).setImageDrawable(resultDraw);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }
}
