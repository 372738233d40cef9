/*
 * Encodes a string as a square black-on-white QR bitmap with ZXing.
 */
package com.ralsadex.tv.qqMonent;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRImage {

	/**
	 * A width x width QR code of str, black on white.
	 */
	public static Bitmap createQRCode(String str, int width) throws WriterException {
		// The writer scales the code to width x width itself and throws WriterException when the
		// text cannot be encoded.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, width);
		int[] pixels = new int[width * width];
		for (int y = 0; y < width; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major: pixel (x, y) sits at y * width + x.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
		return bitmap;
	}
}
