/*
 * The two request codes serve three roles. Each is the id of its context-menu item, REQUEST_CAMERA
 * is also the permission request code, and both are the activity-result codes, so a menu choice, a
 * permission answer and a returning picker all meet in the same checks. A camera pick goes through
 * takePicture, which keeps the new MediaStore URI in cameraImageUri until onActivityResult reads
 * it; a gallery pick brings its URI in the result intent. Both picks then take the same
 * copy-and-callback path.
 */
package com.g2018.hfcoupons.upload;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.g2018.hfcoupons.common.MyAppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ActivityPackageHelper;

/**
 * Base of the screens that upload a picture (UploadActivity, AddReceiptActivity). The screen
 * registers its add-picture button for the context menu and shows it; the menu offers the camera
 * and the gallery. The chosen picture is copied to a file in the cache directory, which is handed
 * to onImageFileReady, and its decoded bitmap to onImageLoaded.
 */
public abstract class ImageSelectActivity extends MyAppCompatActivity {
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;
	/**
	 * The MediaStore entry the camera writes its picture into; it is read back like a gallery pick.
	 */
	public Uri cameraImageUri;

	/**
	 * Called with the path of the copied picture, the file that is uploaded.
	 */
	public abstract void onImageFileReady(String filePath);

	/**
	 * Called after onImageFileReady with the picture decoded, to be shown.
	 */
	public abstract void onImageLoaded(Bitmap bitmap);

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Add a picture");
		menu.add(0, REQUEST_CAMERA, 0, "Camera");
		menu.add(0, REQUEST_GALLERY, 1, "Gallery");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == REQUEST_CAMERA) {
			// Before Android 10 a new MediaStore entry needs the storage permission.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// The picture is taken later, from onRequestPermissionsResult, and only if the
				// permission is granted; a refusal leaves the menu choice without effect.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
			} else {
				takePicture();
			}
			// The menu choice is consumed either way, so the superclass does not also handle it.
			return true;
		}
		if (item.getItemId() == REQUEST_GALLERY) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// The answer carries the picked content URI in its data, which onActivityResult reads.
			startActivityForResult(intent, REQUEST_GALLERY);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults can be empty when the permission request is interrupted, hence the length
		// check before indexing it.
		if (requestCode == REQUEST_CAMERA && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			takePicture();
		}
	}

	public final void takePicture() {
		// The empty entry gives the camera app a place to write. It must exist before the intent
		// starts, because onActivityResult reads the picture from this URI and not from the result
		// data.
		cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns without any callback, and the previous file and
		// picture stay.
		if (resultCode != RESULT_OK) return;
		Uri uri = null;
		// For the camera the result intent is ignored; the picture is already behind
		// cameraImageUri.
		if (requestCode == REQUEST_CAMERA) uri = cameraImageUri;
		if (requestCode == REQUEST_GALLERY && data != null) uri = data.getData();
		if (uri == null) return;
		// One file per screen: a new pick replaces the previous picture.
		File imageFile = new File(getCacheDir(), "selected_image.jpg");
		try (InputStream in = getContentResolver().openInputStream(uri);
		     OutputStream out = new FileOutputStream(imageFile)) {
			// When opening or copying fails the callbacks are skipped, so a subclass only hears of
			// a file that was fully written.
			ActivityPackageHelper.copy(in, out);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		onImageFileReady(imageFile.getAbsolutePath());
		// decodeFile returns null when the file is not a decodable image, so onImageLoaded can get
		// null although onImageFileReady already got the path.
		onImageLoaded(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
	}
}
