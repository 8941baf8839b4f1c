/*
 * Renders text as a QR code bitmap with ZXing's QRCodeWriter, using UTF-8 as the character set.
 * The encoder's bit matrix is copied into an ARGB pixel array, black for set modules and white for
 * the rest, and that array is loaded into a new bitmap of the requested size.
 */
package com.velbenor.calendar.strokes;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeEncoder {

	public static Bitmap createQrBitmap(String textUrl, int bitmapWidth, int bitmapHeight) {
		Bitmap bmp = null;
		try {

			// Null or empty text returns null without calling the encoder.
			if (textUrl == null || "".equals(textUrl) || textUrl.length() < 1) {
				return null;
			}

			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The matrix is requested at the bitmap's exact size, so the x and y loops below index
			// it one to one.
			BitMatrix matrix = new QRCodeWriter().encode(
					textUrl, BarcodeFormat.QR_CODE, bitmapWidth, bitmapHeight, hst);

			// Pixels are stored row by row: (x, y) sits at y * width + x, and the width is passed
			// as the stride to setPixels.
			int[] pixels = new int[bitmapWidth * bitmapHeight];
			for (int y = 0; y < bitmapHeight; y++) {
				for (int x = 0; x < bitmapWidth; x++) {
					if (matrix.get(x, y)) {
						pixels[y * bitmapWidth + x] = 0xff000000;
					} else {

						pixels[y * bitmapWidth + x] = 0xffffffff;
					}

				}
			}


			bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
					Bitmap.Config.ARGB_8888);
			bmp.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

		} catch (WriterException e) {

			e.printStackTrace();
		}

		return bmp;

}

}
