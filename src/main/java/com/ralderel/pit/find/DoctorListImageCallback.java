package com.ralderel.pit.find;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralderel.util.ImageLoadCallback;

final class DoctorListImageCallback
  implements ImageLoadCallback
{
  DoctorListImageCallback(DoctorListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void imageLoaded(Drawable imageDrawable, String imageUrl)
  {
    if (imageDrawable != null)
    {
      // The view is found by its URL tag. If no view in the list carries that tag now, the image
      // is dropped.
      ImageView imageView = (ImageView)this.activity.listView
        .findViewWithTag(imageUrl);
      if (imageView != null) imageView.setImageDrawable(imageDrawable);
    }
  }

  final DoctorListActivity activity;
}
