/*
 * Gathers one coupon upload and sends it to the upload endpoint. The upload holds an image
 * supplied through the ImageSelectActivity callbacks, a type chosen with three radio buttons, an
 * item number or description, and an expiry date. couponType decides both the input field's format
 * and how btnUpload validates it. When the checks pass, a non-cancelable progress dialog is shown
 * and handed, through UploadCallback, to a CouponUploadTask built from the form values. An ad
 * banner follows the activity lifecycle.
 */
package com.g2018.hfcoupons.upload;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aries.scaleimageview.ScaleImageView;
import com.g2018.hfcoupons.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ActivityPackageHelper;
import unnamed.AdBanner;
import unnamed.CouponUploadTask;
import unnamed.DatePickerHelper;
import unnamed.UploadCallback;

public class UploadActivity
		extends ImageSelectActivity implements View.OnClickListener {
	public Button addCouponButton;
	public ScaleImageView couponImage;
	public TextView expireDateText;
	public RadioButton productRadio;
	public RadioButton freeRadio;
	public RadioButton percentRadio;
	public EditText itemNumberInput;
	public TextView itemLabel;
	/**
	 * Only onImageFileReady sets this, and btnUpload will not upload until it is true.
	 */
	public Boolean hasImage = false;
	/**
	 * The values are 0 for product, 1 for free and 2 for percent, matching the radio clicks. Type
	 * 2 turns the input into free text.
	 */
	public int couponType = 0;
	public String expireDate;
	public String imagePath;
	public AdBanner adManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_activity);
		couponImage = findViewById(R.id.ivUploadingCoupon);
		itemNumberInput = findViewById(R.id.edtItemNumber);
		expireDateText = findViewById(R.id.tvExpireDate);
		itemLabel = findViewById(R.id.tvItemNumber);

		// Starts from daysAgo(0) and is displayed with the same formatter used after a date
		// is picked.
		expireDate = ActivityPackageHelper.daysAgo(0);
		expireDateText.setText(ActivityPackageHelper.toDisplayDate(expireDate));

		findViewById(R.id.btnUpload).setOnClickListener(this);
		findViewById(R.id.btnExpireDate).setOnClickListener(this);

		addCouponButton = findViewById(R.id.btnAddCoupon);
		addCouponButton.setOnClickListener(this);
		productRadio = findViewById(R.id.rbProduct);
		freeRadio = findViewById(R.id.rbFree);
		percentRadio = findViewById(R.id.rbPercent);
		// This matches couponType's initial 0. setChecked does not fire the click listener, so
		// updateInputForType does not run until a radio is tapped.
		productRadio.setChecked(true);
		productRadio.setOnClickListener(this);
		freeRadio.setOnClickListener(this);
		percentRadio.setOnClickListener(this);
		adManager = new AdBanner(this, R.id.google_ad);
	}

	@Override
	public void onClick(View view) {
		String msg = "";
		switch (view.getId()) {
			case R.id.rbProduct:
				couponType = 0;
				updateInputForType(couponType);
				break;
			case R.id.rbFree:
				couponType = 1;
				updateInputForType(couponType);
				break;

			case R.id.rbPercent:
				couponType = 2;
				updateInputForType(couponType);
				break;
			case R.id.btnAddCoupon:
				// Registering the button and then calling showContextMenu opens its context menu
				// on an ordinary tap.
				registerForContextMenu(addCouponButton);
				addCouponButton.showContextMenu();
				break;
			case R.id.btnExpireDate:
				new DatePickerHelper(this, new DatePickerHelper.OnDateSetListener() {
					@Override
					public void onDateSet(int y, int m, int d) {
						// m arrives zero-based, as the +1 shows. For example, m=0 and d=5 produce
						// month "01" and day "05", and the year is padded to four digits.
						expireDate = String.format("%04d-%02d-%02d", y, m + 1, d);
						expireDateText.setText(ActivityPackageHelper.toDisplayDate(expireDate));
					}
				});
				break;
			case R.id.btnUpload:
				String item = itemNumberInput.getText().toString();
				// Types 0 and 1 need exactly five characters, so "1234" fails here. For those
				// types the empty check below can never trigger, which means it applies only to
				// the percent type.
				if (couponType != 2 && 5 != item.length()) {
					msg = "The item number should be 5 digital number!";
				} else if (item.isEmpty()) {
					msg = "Error! The description is empty!";
				} else if (hasImage) {
					GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
					String account = (null != signInAccount) ? signInAccount.getEmail() : "";
					SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
					dlg.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
					dlg.setTitleText("Uploading");
					dlg.setCancelable(false);
					dlg.show();
					// account may be "" when nobody is signed in. The request goes to the fixed
					// upload.php URL with imagePath.
					CouponUploadTask task = new CouponUploadTask(this, null, itemNumberInput.getText().toString(), couponType, expireDate, account, new UploadCallback(this, dlg));
					task.execute("https://www.coupons-app.example/harbor_freight/upload.php", imagePath);
				} else {
					msg = "Error! Please add coupon picture.";
				}
				// Only a failed check sets msg, so a started upload shows no toast.
				if (!msg.isEmpty()) {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	// Percent coupons take a free-text description, the other types a 5-digit item number
	public final void updateInputForType(int type) {
		if (2 == type) {
			itemLabel.setText("Description:");
			itemNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
			// The 250 cap applies to descriptions. The 5 cap matches the exact length that
			// btnUpload requires for the other types.
			itemNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
		} else {
			itemLabel.setText("Item Number:");
			itemNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			itemNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		}
		// The field is cleared on every type switch, so text typed under one format is never
		// validated under the other.
		itemNumberInput.setText("");
	}

	@Override
	public void onImageLoaded(Bitmap bmp) {
		couponImage.setImageBitmap(bmp);
	}

	@Override
	public void onImageFileReady(String filePath) {
		// Both fields are set together, so hasImage being true means imagePath holds the file to
		// upload.
		imagePath = filePath;
		hasImage = true;
	}

	@Override
	public void onDestroy() {
		adManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		adManager.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adManager.resume();
	}
}
