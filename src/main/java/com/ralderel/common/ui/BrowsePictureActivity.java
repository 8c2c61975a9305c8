/*
 * Shows one picture full screen in a SeeImgView that the user can pan, zoom, flip and rotate.
 * onCreate picks the image source from the intent extras. It uses a file path under "FileName"
 * when that is non-empty, otherwise raw bytes under "Byte", and falls back to the default drawable
 * when neither gives a bitmap. Nine toolbar buttons share one click listener, which tells them
 * apart by the number stored under TagIds.imageAction. Touch and focus events go straight to the
 * view.
 */
package com.ralderel.common.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.view.SeeImgView;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 浏览图片类.
 */
public class BrowsePictureActivity extends BaseActivity {
	SeeImgView seeImgView;
	
	private Bitmap bitmap;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls stay ahead
		// of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(LayoutIds.browsePicture);

		Bundle bundle = this.getIntent().getExtras();
		String fileName = bundle.getString("FileName");
		if (!AppUtils.isNullOrEmpty(fileName)) {
			try {
				// A missing path shows a warning and leaves bitmap null, and the fallback below
				// then replaces it.
				if(new File(fileName).exists()) {
					InputStream fis = new FileInputStream(fileName); 
					bitmap = BitmapFactory.decodeStream(fis); 
					fis.close();
				} else {
					AlertDialogs.createWarningDialog(this, "文件不存在！");
				}
			} catch(Exception e) {
				e.printStackTrace();
				AlertDialogs.createWarningDialog(this, "打开文件失败！\n" + e.getMessage());
			}
		} else {
			// Reached only when "FileName" is null or empty, in which case the picture is read as
			// a byte array.
			byte[] content = bundle.getByteArray("Byte");
			bitmap = DateUtil.bytesToBitmap(content);
		}
		
		// This covers a missing file, a failed decode and empty bytes in the same way, so the view
		// below still gets an image in those cases.
		if (bitmap == null){
			bitmap = BitmapFactory.decodeResource(this.getResources(), DrawableIds.defaultImage);
		}

		seeImgView = (SeeImgView) this.findViewById(ViewIds.seeImgView);
		seeImgView.initImage();
		seeImgView.initMoveRange();
		seeImgView.initTouchMode();
		seeImgView.setImage(bitmap);
		
		//图片大于屏幕时缩小显示
		WindowManager wm = this.getWindowManager();
		int winheight = wm.getDefaultDisplay().getHeight();
		int winwidth = wm.getDefaultDisplay().getWidth();
		// Shrinks when either side is larger than the screen. A 2000x800 image on a 1080x1920
		// display shrinks because 2000 > 1080, even though its height fits.
		if (bitmap.getWidth() > winwidth || bitmap.getHeight() > winheight) {
			seeImgView.shrink();
		}
		
		ImageButton zoomOut = (ImageButton) this.findViewById(ViewIds.btnZoomOut);
		// Values 1 to 9, one per button, are the action codes the shared listener reads back from
		// TagIds.imageAction.
		zoomOut.setTag(TagIds.imageAction, 1);
		ImageButton zoomIn = (ImageButton) this.findViewById(ViewIds.btnZoomIn);
		zoomIn.setTag(TagIds.imageAction, 2);
		ImageButton scaleType = (ImageButton) this.findViewById(ViewIds.btnScaleType);
		scaleType.setTag(TagIds.imageAction, 3);
		ImageButton flipV = (ImageButton) this.findViewById(ViewIds.btnFlipV);
		flipV.setTag(TagIds.imageAction, 4);
		ImageButton flipH = (ImageButton) this.findViewById(ViewIds.btnFlipH);
		flipH.setTag(TagIds.imageAction, 5);
		ImageButton rotate = (ImageButton) this.findViewById(ViewIds.btnRotate);
		rotate.setTag(TagIds.imageAction, 6);
		ImageButton up = (ImageButton) this.findViewById(ViewIds.btnUp);
		up.setTag(TagIds.imageAction, 7);
		ImageButton down = (ImageButton) this.findViewById(ViewIds.btnDown);
		down.setTag(TagIds.imageAction, 8);
		ImageButton initialSize = (ImageButton) this.findViewById(ViewIds.btnInitialSize);
		initialSize.setTag(TagIds.imageAction, 9);
		
		BrowsePictureClickListener clickListener = new BrowsePictureClickListener(this, (byte) 0);
		zoomOut.setOnClickListener(clickListener); 
		flipV.setOnClickListener(clickListener); 
		scaleType.setOnClickListener(clickListener); 
		flipH.setOnClickListener(clickListener); 
		rotate.setOnClickListener(clickListener); 
		up.setOnClickListener(clickListener); 
		zoomIn.setOnClickListener(clickListener);
		down.setOnClickListener(clickListener); 
		initialSize.setOnClickListener(clickListener);
	}

	/**
	 * Hands every touch on the activity to the image view, whose return value decides whether the
	 * event counts as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return seeImgView.handleTouch(event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		seeImgView.handleFocusChange();
	}
}
