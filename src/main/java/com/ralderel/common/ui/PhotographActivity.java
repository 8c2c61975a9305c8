/*
 * Gets one image from the camera, the gallery or the launching intent, can crop it to a 384×384
 * square through the system crop activity, and returns it compressed as the "Photograph"
 * byte-array extra. onCreate loads an image passed in the extras, or else starts the camera, and
 * onActivityResult handles each returned request code. Results that are not RESULT_OK are ignored.
 * Two temporary files under the app directory link the steps: cameraPath holds camera output for
 * cropping, and cropPath receives the cropped image, which is decoded and handed to saveResult to
 * finish.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.DateUtil;
import com.ralderel.core.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotographActivity extends BaseActivity
{
	/**
	 * Request code for picking a local image; it is package-visible so an outside click listener
	 * can start that request with the same code.
	 */
	static final int SelectingLocalFileRequest = 8;
	/**
	 * Camera request used when the photo is written to cameraPath; the plain camera request below
	 * returns only a thumbnail in the "data" extra.
	 */
	private static final int CapturingCameraRequestA = 9;
	private static final int CapturingCameraRequest = 10;
	private static final int CROP_REQUEST = 11;

	private BaseGlobal global;
	private ImageView imageView;
	/**
	 * 是否启用简单剪切
	 */
	private boolean cropEnabled;
	private String cropPath;
	/**
	 * Fixed temp file in the app directory, filled either by the camera or by saveBitmap before a
	 * crop.
	 */
	String cameraPath;
	Bitmap bitmap;
	/**
	 * Compression setting from config: 0–100 selects JPEG at that quality, above 100 selects
	 * lossless PNG.
	 */
	private int quality = 70;
	private boolean clearBeforeCapture = false;

	/**
	 * 防止误操作
	 */
	private boolean hasImage = false;

	/**
	 * Without the clear option the camera returns a small bitmap in its result; with it, the old
	 * file is deleted first so that finding cameraPath afterwards proves a new photo was written.
	 */
	final void capturePhoto()
	{
		try
		{
			if (!clearBeforeCapture)
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CapturingCameraRequest);
			}
			else
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				File file = new File(cameraPath);
				if (file.exists())
				{
					file.delete();
				}
				Uri uri = Uri.fromFile(file);

				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CapturingCameraRequestA);
			}
		}
		catch (Exception e)
		{
			Log.d("PhotographActivity", "error:" + e.getMessage());
		}
	}

	/**
	 * 将图像压缩后作为结果返回
	 * 
	 * @param bmp
	 */
	void saveResult(Bitmap bmp)
	{
		// Runs only after some branch has set hasImage; otherwise a warning dialog is shown and
		// the activity stays open.
		if (bmp != null && hasImage)
		{
			Intent intent = new Intent();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// With quality 70 the output is JPEG at quality 70; a configured 120 gives PNG, whose
			// quality argument is ignored.
			if (quality <= 100)
			{
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			else
			{
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			}
			intent.putExtra("Photograph", baos.toByteArray());
			// The view is cleared before recycle so it never draws a recycled bitmap, and the
			// caller must not use bmp after this call.
			imageView.setImageBitmap(null);
			bmp.recycle();
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			AlertDialogs.createWarningDialog(this, "你刚才没有拍照！").show();
		}

	}

	void cropImage(Uri uri)
	{
		// Removing the old crop output means the CROP_REQUEST branch only finds a file this crop
		// produced.
		File file = new File(cropPath);
		if(file.exists())
		{
			file.delete();
		}
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 384);
		intent.putExtra("outputY", 384);
		// 裁剪时是否保留图片的人脸
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, CROP_REQUEST);
	}

	/**
	 * 保存图像
	 * 
	 * @param path
	 * @param mBitmap
	 */
	public static void saveBitmap(String path, Bitmap mBitmap)
	{
		try
		{
			// Overwrites path with the bitmap as full-quality JPEG; any failure is only printed,
			// so the caller cannot tell whether the file was written.
			File f = new File(path);
			if (f.exists())
			{
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 回收图像
	 */
	private void recycleBitmap(){
		// Clears the view before recycling the current bitmap and sets the field to null, so
		// calling it twice is harmless.
		if (bitmap != null && !bitmap.isRecycled())
		{
			imageView.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SelectingLocalFileRequest && resultCode == Activity.RESULT_OK)
		{

			// Gallery result: the image is decoded through the content resolver and, when cropping
			// is on, the same URI is cropped.
			Uri uri = data.getData();

			try
			{
				// 释放原有图片所占用的内存
				recycleBitmap();
				hasImage = true;
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, null);
				imageView.setImageBitmap(bitmap);
				if (cropEnabled)
				{
					cropImage(uri);
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}

		}
		else if (requestCode == CapturingCameraRequestA && resultCode == Activity.RESULT_OK)
		{

			// Full-size camera result: read from cameraPath, which capturePhoto emptied
			// beforehand; a missing file leaves the screen as it was.
			File file = new File(cameraPath);
			try
			{
				if (file.exists())
				{
					// 释放原有图片所占用的内存
					recycleBitmap();
					hasImage = true;

					InputStream inputStream = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(inputStream);
					imageView.setImageBitmap(bitmap);
					if (cropEnabled)
					{
						Uri uri = Uri.fromFile(file);
						cropImage(uri);
					}
					inputStream.close();
				}
			}
			catch (Exception e)
			{
				Log.d("PhotographActivity", "error:" + e.getMessage());

			}

		}
		else if (requestCode == CapturingCameraRequest && resultCode == Activity.RESULT_OK)
		{

			try
			{
				// Thumbnail camera result: the bitmap comes from the "data" extra and is saved to
				// cameraPath only when cropping needs a file URI.
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					// 释放原有图片所占用的内存
					recycleBitmap();
					hasImage = true;

					bitmap = (Bitmap) extras.get("data");

					imageView.setImageBitmap(bitmap);
					if (cropEnabled)
					{
						saveBitmap(cameraPath, bitmap);
						Uri uri = Uri.fromFile(new File(cameraPath));
						cropImage(uri);
					}

				}

			}
			catch (Exception e)
			{
				Log.d("PhotographActivity", "error:" + e.getMessage());
			}
		}
		else if (requestCode == CROP_REQUEST && resultCode == Activity.RESULT_OK)
		{
			// Crop result: the file decoded from cropPath goes straight to saveResult, which
			// finishes the activity; a missing file reaches the warning through a null bitmap.
			File file = new File(cropPath);
			try
			{
				if (file.exists())
				{
					hasImage = true;
					InputStream inputStream = new FileInputStream(file);
					// 接收裁剪后的图像
					saveResult(BitmapFactory.decodeStream(inputStream));
					inputStream.close();
				}
				else
				{
					saveResult(null);
				}
			}
			catch (Exception e)
			{
				Log.d("PhotographActivity", "error:" + e.getMessage());
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.z);
		global = (BaseGlobal) getApplication();
		boolean initSucess = false;
		// Both temp paths sit directly under the app directory, whose parent folders are created
		// so the camera and crop steps can write there.
		cameraPath = global.getAppDir() + "tmpcamera.png";
		cropPath = global.getAppDir() + "tmpcropimage.png";
		FileUtil.makeParentDirs(cameraPath);
		FileUtil.makeParentDirs(cropPath);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Button closeBtn;
		Button photoAlbumBtn;
		Button takePhotoBtn;
		Button confirmPhotoBtn;
		Button sendPhotoBtn;
		imageView = (ImageView) findViewById(ViewIds.ci);
		closeBtn = (Button) findViewById(ViewIds.aB);
		closeBtn.setOnClickListener(new PhotographCloseListener(this));
		photoAlbumBtn = (Button) findViewById(ViewIds.as);
		photoAlbumBtn.setOnClickListener(new PhotoAlbumClickListener(this));

		takePhotoBtn = (Button) findViewById(ViewIds.L);
		takePhotoBtn.setOnClickListener(new PhotographTakeListener(this));

		confirmPhotoBtn = (Button) findViewById(ViewIds.bu);
		confirmPhotoBtn.setOnClickListener(new PhotographConfirmListener(this));
		sendPhotoBtn = (Button) findViewById(ViewIds.cs);
		sendPhotoBtn.setVisibility(View.VISIBLE);
		sendPhotoBtn.setOnClickListener(new PhotographSendListener(this));

		quality = 70;
		try
		{
			// A value that is missing or not a number falls back to 70.
			quality = Integer.parseInt(global.getConfig().getCategoryConfig("Sheet/Device", "CameraCompress", "70"));
		}
		catch (Exception exu)
		{
			quality = 70;
		}
		
		clearBeforeCapture = "true".equals(global.getConfig().getCategoryConfig("Sheet/Device", "CameraClear", "false"));

		Bundle extras = getIntent().getExtras();

		if (extras != null)
		{
			// Cropping is on only when "CropBmp" is exactly "1"; the "Image" bytes take priority
			// over "FileName".
			cropEnabled = "1".equals(extras.getString("CropBmp"));

			if (extras.containsKey("Image"))
			{
				byte[] imageBytes = extras.getByteArray("Image");
				bitmap = DateUtil.bytesToBitmap(imageBytes);
				imageView.setImageBitmap(bitmap);
				initSucess = true;
			}
			else
			{
				if (extras.containsKey("FileName"))
				{
					InputStream inputStream = null;
					File file = new File(extras.getString("FileName"));
					if (file.exists())
					{
						try
						{

							inputStream = new FileInputStream(file);
							bitmap = BitmapFactory.decodeStream(inputStream);
							imageView.setImageBitmap(bitmap);
							initSucess = true;
							if (cropEnabled)
							{
								cropImage(Uri.fromFile(file));
							}
							inputStream.close();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
					

				}
			}
		}

		// When nothing was loaded from the extras, a placeholder image is shown and the camera
		// starts at once.
		if (!initSucess)
		{
			imageView.setImageResource(DrawableIds.g);
			capturePhoto();
		}
	}

}
