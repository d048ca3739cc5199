/*
 * Stand-in for the QR scanner screen com.google.zxing.client.android.CaptureActivity (no camera here, and the
 * served zxing packages have no such class): takes its frame from the image file named by the system property
 * "standin.qr.image" (else <app files>/qr.png), decodes it with zxing core, sends the text as the app's "QrCode"
 * broadcast with the extra "QRCODERESULT", and closes.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.cydenix.jmbookstore.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String file = System.getProperty("standin.qr.image", new File(getFilesDir(), "qr.png").getPath());
		String text = decode(file);
		if (text == null) {
			Toast.makeText(this, getString(R.string.standin_qr_not_found, file), Toast.LENGTH_SHORT).show();
		} else {
			Intent result = new Intent("QrCode");
			result.setPackage(getPackageName());
			result.putExtra("QRCODERESULT", text);
			sendBroadcast(result);
		}
		// Closes at once even when nothing was decoded, unlike zxing's scanner screen, which keeps
		// reading camera frames until a code is found.
		finish();
	}

	/** The text of the first code found in the image, or null. */
	static String decode(String file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file);
		if (bitmap == null)
			return null;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
