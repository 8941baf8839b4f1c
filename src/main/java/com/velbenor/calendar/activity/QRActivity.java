/*
 * Shows a QR code for one of three download links and lets the user switch links through a
 * single-choice dialog. marketNames and downloadUrls are parallel arrays indexed by
 * selectedMarket. The dialog is built with this activity passed to its listeners, and showQrCode
 * rebuilds the bitmap for the current index.
 */
package com.velbenor.calendar.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbenor.calendar.R;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.strokes.QrCodeEncoder;

public class QRActivity extends BaseActivity implements View.OnClickListener {

	private ImageView qrImage;

	private LinearLayout marketButton;

	/**
	 * Package-private index into both arrays; showQrCode puts any out-of-range value back to 0
	 * before using it.
	 */
	int selectedMarket = 0;

	/**
	 * Must stay the same length and order as downloadUrls, since one index picks from both.
	 */
	private static final String[] marketNames = { "360市场", "应用宝（腾讯）", "安卓市场（百度）" };
	private static final String[] downloadUrls = { "http://shouji.360tpcdn.com/141013/f10c2d0eb8fce931d7fb465df27cf356/com.velbenor.calendar_4.apk", "http://a.app.qq.com/o/simple.jsp?pkgname=com.velbenor.calendar", "http://resget.91.com/Soft/Controller.ashx?action=download&tpl=1&id=41054676" };

	private void showMarketDialog() {
		// The dialog opens with the current choice already selected.
		new AlertDialog.Builder(this).setTitle("选择推广市场").setIcon(android.R.drawable.ic_dialog_alert).setSingleChoiceItems(marketNames,
				selectedMarket, new QRSelectListener(this)).setPositiveButton("确定", new QRConfirmListener(this)).setNegativeButton("取消", new QRCancelListener(this)).create()
				.show();
	}

	final void showQrCode() {
		if (selectedMarket < 0 || selectedMarket >= downloadUrls.length) {
			selectedMarket = 0;
		}
		// The code is drawn as a square of 120 dp on each side, converted to pixels by
		// AppUtils.dpToPx.
		Bitmap qrCodeBitmap = QrCodeEncoder.createQrBitmap(downloadUrls[selectedMarket], 
				AppUtils.dpToPx(this, 120), AppUtils.dpToPx(this, 120));
		qrImage.setImageBitmap(qrCodeBitmap);
	}

	@Override
	public void onClick(View v) {
		if (v == marketButton) {
			showMarketDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.qr_img_activity);
		qrImage = (ImageView) findViewById(R.id.qr_image);
		marketButton = (LinearLayout) findViewById(R.id.ui_transformer_option_one);
		marketButton.setOnClickListener(this);
		showQrCode();
	}
}
