package com.ralderel.pit.find;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ImageLoadCallback;

final class DoctorIntroImageCallback
  implements ImageLoadCallback
{
  DoctorIntroImageCallback(DoctorIntroduceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void imageLoaded(Drawable imageDrawable, String imageUrl)
  {
    if (imageDrawable != null)
    {
      // The photo view is looked up through the stored host activity rather than the tab itself. A
      // null drawable or a missing view leaves the photo unchanged.
      ImageView imageView = (ImageView)((Activity)this.activity.activity)
        .findViewById(R.id.doctordetail_img);
      if (imageView != null) imageView.setImageDrawable(imageDrawable);
    }
  }

  final DoctorIntroduceActivity activity;
}
