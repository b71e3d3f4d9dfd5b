// Stand-in for the camera-preview QR scanner: zxing decodes the PNG named by the property camera.frame.
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.*;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", new MultiFormatReader().decode(new BinaryBitmap(
					new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(new File(System.getProperty(
							"camera.frame"))))))).getText()));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
