/*
 * Binds share list rows and starts a thumbnail load for each. getView hides the row's progress
 * bar, tags the image with its position and its full file path, and asks the share helper for the
 * drawable. When an asynchronous load completes, ShareImageLoadListener finds the image by that
 * path tag.
 */
package com.ralderel.pit.setting;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.ralderel.core.util.AppUtils;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.BitmapUtils;

import java.util.List;
import java.util.Map;

final class ShareImageAdapter extends SimpleAdapter
{
  final ShareActivity activity;

  ShareImageAdapter(ShareActivity activity, Context context, List<? extends Map<String, ?>> data, String[] from, int[] to)
  {
    super(context, data, R.layout.sharedetail_list_item, from, to);
    this.activity = activity;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final View getView(
    int position,
    View convertView,
    ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    view.findViewById(R.id.sharedetail_list_item_prog).setVisibility(View.GONE);

    ImageView imgView = (ImageView)view.findViewById(R.id.sharedetail_list_item_img_icon);
    // The position stored under R.string.app_key lets the load listener find this row in
    // shareList.
    imgView.setTag(R.string.app_key, position);

    Map<String, Object> rowItem = activity.shareList.get(position);
    String url = (String)rowItem.get("Url");
    // The tag is reset so a recycled view no longer carries an earlier row's path and cannot be
    // matched by that row's late load.
    imgView.setTag("");
    try
    {
      Drawable iconDraw = null;
      if (!AppUtils.isNullOrEmpty(url))
      {
        String filePath = activity.baseDir + url;
        imgView.setTag(filePath);

        // 设置进度条可见状态
        view.findViewById(R.id.sharedetail_list_item_prog).setVisibility(View.VISIBLE);

        // The helper may return a drawable at once. A null leaves the image empty until
        // activity.dataCallback is called.
        iconDraw = activity.shareHelper.loadDrawable(activity, filePath, filePath, "", -1, -1, false, activity.dataCallback);
        if (iconDraw != null)
        {
          // The drawable is scaled to thumbSize on both sides.
          iconDraw = BitmapUtils.resizeDrawable((BitmapDrawable)iconDraw, activity.thumbSize, activity.thumbSize);
        }
      }
      // Rows with an empty Url get a null image, which clears any picture left in a reused view.
      imgView.setImageDrawable(iconDraw);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return view;
  }
}
