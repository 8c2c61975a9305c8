/*
 * Captures a signature on a GraffitiView. onCreate sets up the title and the back, confirm and
 * clear buttons. It reads the pen width and image scale from the "Signature" config category,
 * falling back to the defaults when parsing fails. If the extras carry "PatSign" bytes, the image
 * is decoded, doubled in size and placed on the view, which sets hasSignature and, when "Retain"
 * is "1", retainSignature.
 */
package com.ralderel.common.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.view.GraffitiView;

public class SignatureActivity extends BaseActivity {
	GraffitiView signatureView;
	
	boolean hasSignature;
	boolean retainSignature;

	private BaseGlobal appGlobal;
	
	/**
	 * Replaced in onCreate by the configured ImageScale, or 0.3 when parsing fails.
	 */
	float imageScale = 0.3F;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView; setFeatureInt below needs the content view already set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(LayoutIds.signature_activity);
		
		this.appGlobal = (BaseGlobal) this.getApplication();

		Window window = this.getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.custom_title);
		// Full screen only when CommonConfig.fullScreen is set.
		if(CommonConfig.fullScreen) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// 设置标题
    	TextView tv=(TextView)findViewById(ViewIds.title_text);
    	tv.setText("签名");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(DimenIds.title_text_size));

        // 设置返回按钮
        Button btn = (Button)findViewById(ViewIds.back_button);
        btn.setOnClickListener(new FinishClickListener(this));

		// 设置确定按钮
		btn = (Button) findViewById(ViewIds.ok_button);
		btn.setText("确定");
		btn.setVisibility(View.VISIBLE);
		
		btn.setOnClickListener(new SignatureSaveListener(this));

		// 设置清除按钮
		btn = (Button) findViewById(ViewIds.clear_button);
		btn.setText("清除");
		btn.setVisibility(View.VISIBLE);
		
		btn.setOnClickListener(new SignatureClearListener(this));

		this.signatureView = (GraffitiView) findViewById(ViewIds.graffiti_view);
		
		float pw = 6.0f;
		try {
			// A missing key falls back to "6", and any parse error also falls back to 6.0.
			pw = Float.parseFloat(appGlobal.getConfig().getCategoryConfig("Signature", "PenWidth", "6"));
		} catch(Exception e) {
			pw = 6.0f;
		}
		
		float iscale = 0.3f;
		try {
			iscale = Float.parseFloat(appGlobal.getConfig().getCategoryConfig("Signature", "ImageScale", "0.3"));
		} catch(Exception e) {
			iscale = 0.3f;
		}
		
		this.signatureView.setPenWidth(pw);
		this.imageScale = iscale;
		
		Bundle b = this.getIntent().getExtras();
		if(b != null) {
			if(b.containsKey("PatSign")) {
				byte[] data = b.getByteArray("PatSign");
				
				Bitmap input = null;
				// A null or empty array is never decoded; bytes that cannot be decoded leave input
				// null, so no image is shown.
				if(data != null && data.length != 0) {
					input = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				
				if(input != null) {
					Matrix matrix = new Matrix();
					// Doubles each dimension, e.g. 200x100 becomes 400x200.
					matrix.postScale(2.0f, 2.0f);
					
					Bitmap output = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);

					this.signatureView.setBitmap(output);
					// Set only after an image was actually loaded.
					this.hasSignature = true;
					// The earlier signature is retained only when "Retain" is "1".
					this.retainSignature = "1".equals(b.getString("Retain"));
				}
			}
		}
	}
}
