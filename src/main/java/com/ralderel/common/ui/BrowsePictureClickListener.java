/*
 * Maps each toolbar button's action code to one call: code 7 finishes the activity, and the other
 * eight codes drive the activity's image view to restore, fit to screen, zoom, flip or rotate.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.TagIds;

/**
 * Dispatches image toolbar clicks by the Integer under TagIds.imageAction, as BrowsePictureActivity
 * tags its buttons. An unknown value does nothing.
 */
final class BrowsePictureClickListener implements View.OnClickListener
{
    /**
     * Activity whose seeImgView receives every image operation, and which code 7 finishes.
     */
    final BrowsePictureActivity activity;

    private BrowsePictureClickListener(BrowsePictureActivity activity){
        this.activity = activity;
    }          

    BrowsePictureClickListener(BrowsePictureActivity activity, byte b){
        this(activity);
    }

    public final void onClick(View view){
        // Each clicked view must carry an Integer under TagIds.imageAction, because the tag is
        // cast and unboxed with no check.
        switch (((Integer) view.getTag(TagIds.imageAction)).intValue()) {
            case 7:
                activity.finish();
                break;

            case 9:
                activity.seeImgView.restoreImage();
                break;

            case 3:
                activity.seeImgView.fitToScreen();
                break;

            case 2:
                // Codes 2 and 1 pass fixed factors to zoom, 1.25 to zoom in and 0.75 to zoom out.
                activity.seeImgView.zoom(1.25F);
                break;

            case 1:
                activity.seeImgView.zoom(0.75F);
                break;

            case 5:
                activity.seeImgView.flipHorizontal();
                break;

            case 4:
                activity.seeImgView.flipVertical();
                break;

            case 6:
                activity.seeImgView.rotate(90F);
                break;

            case 8:
                activity.seeImgView.rotate(-90F);
                break;
        }
    }
}
