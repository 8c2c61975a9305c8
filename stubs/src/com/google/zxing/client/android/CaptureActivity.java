// Stand-in for the Barcode Scanner app's com.google.zxing.client.android.CaptureActivity (action
// com.google.zxing.client.android.SCAN), a camera device. Setting: the picture the camera would take is
// the image file the system property "zxing.picture" names. It is decoded with ZXing core, looking only
// for the formats of the SCAN_FORMATS extra ("QR_CODE,EAN_13"; any when absent). A code found is
// returned as RESULT_OK with its text in SCAN_RESULT; no picture or no code in it as RESULT_CANCELED.
// The screen closes at once.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty("zxing.picture", ""), getIntent().getStringExtra("SCAN_FORMATS"));
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent(getIntent().getAction()).putExtra("SCAN_RESULT", text));
		}
		finish();
	}

	/** The text of the code in the picture file, or null without a readable picture or a code in it. */
	private static String decode(String file, String formats) {
		Bitmap picture = BitmapFactory.decodeFile(file);
		if (picture == null)
			return null;
		int width = picture.getWidth(), height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (formats != null) {
			List<BarcodeFormat> wanted = new ArrayList<BarcodeFormat>();
			for (String format : formats.split(","))
				wanted.add(BarcodeFormat.valueOf(format.trim()));
			hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
		}
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints)
					.getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
