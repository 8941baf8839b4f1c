/*
 * Verifies that the QR screen's image encodes the download address of whichever market is chosen.
 * The helper reads the bitmap back out of the ImageView and decodes it with the ZXing reader, so
 * the test checks real QR content rather than which drawable is set. Picking another market
 * through the option dialog must redraw the same ImageView with the new address.
 */
package com.velbenor.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velbenor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {

    /**
     * Copies every ARGB pixel, row by row with a stride equal to the width, into one array, turns
     * it into luminance, binarizes it and decodes; decode throws if no QR code is found.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
    }

    @Test
    public void qrCodeFollowsTheChosenMarket() throws Exception {
        QRActivity qr = Robolectric.buildActivity(QRActivity.class).setup().get();
        ImageView image = qr.findViewById(R.id.qr_image);
        assertEquals(true, decode(image).startsWith("http://shouji.360tpcdn.com/"));

        // Opens the market chooser, selects item 1 and confirms; idling runs the redraw before the
        // image is decoded again, and the new address is expected to carry the app's package name.
        qr.findViewById(R.id.ui_transformer_option_one).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.velbenor.calendar", decode(image));
    }
}
