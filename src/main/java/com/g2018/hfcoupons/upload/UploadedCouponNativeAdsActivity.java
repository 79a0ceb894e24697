/*
 * Shows the signed-in user's uploaded coupons in a list, with native ad rows mixed in unless a
 * purchase is recorded. It also lets the user open a coupon, search, sort and upload a new one.
 * onCreate queues a network load and then at once shows the last cached answer. Every answer,
 * cached or fresh, goes through showCoupons, which rebuilds items and sets a new adapter, and
 * non-empty answers are written back to the cache. A pull to refresh, or an upload that returns
 * RESULT_OK, runs loadCoupons again, and that request's response or error listener clears the
 * swipe spinner.
 */
package com.g2018.hfcoupons.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.g2018.hfcoupons.BigCouponSearchActivity;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.common.MyAppCompatActivity;
import com.g2018.hfcoupons.search.SearchNativeAdsActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ActivityPackageHelper;
import unnamed.AdBanner;
import unnamed.CouponCache;
import unnamed.CouponItem;
import unnamed.CouponNativeAdapter;
import unnamed.NativeAdId;
import unnamed.NativeAdItem;
import unnamed.PurchaseHelper;
import unnamed.UploadedCouponClickListener;

public class UploadedCouponNativeAdsActivity extends MyAppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
		AdapterView.OnItemClickListener  {

	/**
	 * Holds CouponItem entries parsed from the server and NativeAdItem entries inserted by
	 * showCoupons; it is cleared and refilled on each answer.
	 */
	public ArrayList<Object> items = new ArrayList<>();
	public CouponNativeAdapter adapter; // The adapter used to populate the list
	public ListView couponListView;
	/**
	 * JSON text of the last answer that had at least one coupon; onCreate fills it from the cache
	 * key ds_buffer_user.
	 */
	public String bufferedJson = "";

	public String nativeAdId = "";
	public AdBanner bannerAd;
	/**
	 * Email of the last signed-in Google account, or empty when there is none; each load builds
	 * its URL from it.
	 */
	public String userEmail = "";
	public SwipeRefreshLayout swipeLayout;

	/**
	 * Appends one CouponItem per itemArray entry without clearing items first, joining the image
	 * path onto a fixed host prefix. A missing key or wrong type ends the loop, but the coupons
	 * already added stay in items.
	 */
	public final void parseCoupons(final JSONObject json) {
		try {
			JSONArray couponJsonArray = json.getJSONArray("itemArray");
			for (int i = 0; i < couponJsonArray.length(); i++) {
				JSONObject couponJsonObj = couponJsonArray.getJSONObject(i);

				CouponItem couponObj = new CouponItem();
				couponObj.imageUrl = "https://www.imagehost.example/harbor_freight/uploaded_coupons/" + couponJsonObj.getString("imagePath");
				couponObj.description = couponJsonObj.getString("description");
				couponObj.expiredDate =  couponJsonObj.getString("expiredDate");
				couponObj.barcode = couponJsonObj.getString("barcode");
				int underReview = couponJsonObj.getInt("underReview");
				// A coupon counts as approved only when underReview is 0; any other value, such as
				// 1, marks it not approved.
				couponObj.approved = (underReview == 0);

				items.add(couponObj);
			}
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	public final boolean showCoupons(final JSONObject json) {
		items.clear();

		try {
			JSONArray couponJsonArray = json.getJSONArray("itemArray");
			// An empty array is still shown, which leaves the list blank, but it does not
			// overwrite the cached copy, so the last non-empty answer stays cached.
			if (couponJsonArray.length() > 0) {
				bufferedJson = json.toString();
				CouponCache.save(this, "ds_buffer_user", json.toString());
			}

			// populate to items (coupons)
			parseCoupons(json);

			// insert native ads to coupon list
			if (!PurchaseHelper.isPurchased(this) && (items.size() > 12)) {
				// Each insert grows the list, and the loop bound reads the new size. With 25
				// coupons, an ad goes in at 12 (size 26), another goes in at 24 (size 27), and
				// then 36 is past the end. With exactly 12 coupons, no ad is added.
				for (int i = 12; i < items.size(); i+=12) {
					items.add(i, new NativeAdItem(new NativeAdId(nativeAdId)));
				}
			}

			// update coupon list view to adapter
			adapter = new CouponNativeAdapter(this, R.layout.coupon_item, items);
			couponListView.setAdapter(adapter);

		} catch (Exception ex) { ex.printStackTrace();}
		// A first answer that fails before the adapter is made leaves none to notify.
		if (adapter != null) adapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploaded_list_coupon_activity);

		final Toolbar toolbar = findViewById(R.id.toolbar);
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		userEmail =  (account != null)? account.getEmail(): "";
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.mipmap.ic_action_ic_arrow_back);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					onBackPressed();
				}
			});
		}


		//--- prepare uploading
		final FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				onUploadButtonClick(UploadedCouponNativeAdsActivity.this);
			}
		});

		bannerAd = new AdBanner(this, R.id.google_ad);
		couponListView = findViewById(R.id.lvCoupon);
		couponListView.setOnItemClickListener(this);

		//retrieve from server
		nativeAdId = getResources().getString(R.string.native_ad_id);
		// The request is queued first, and its answer arrives later through loadCoupons; that
		// answer replaces whatever the cached copy below puts on screen.
		loadCoupons(ActivityPackageHelper.buildCouponUrl(this, userEmail));

		//retrieve from local
		bufferedJson = CouponCache.load(this, "ds_buffer_user");
		if (!bufferedJson.isEmpty()) {
			try {
				this.showCoupons(new JSONObject(bufferedJson));
			} catch (Exception ex) {ex.printStackTrace();}
		}
		// The listeners of the load above read swipeLayout, which is set here; Volley delivers
		// answers on the main thread, after onCreate has returned.
		setupSwipeRefresh();
	}

	// Do work when an item is selected.
	@Override
	public void onItemClick( final AdapterView<?> a, final View v, final int position, final long l) {
		final CouponItem c = (CouponItem) this.adapter.getItem(position);

		final Intent theIntent = new Intent(this, BigCouponSearchActivity.class);

		theIntent.putExtra("imageUrl", c.imageUrl);
		theIntent.putExtra("expiredDate", c.expiredDate);
		theIntent.putExtra("barcode", c.barcode);
		theIntent.putExtra("itemName", c.description);

		startActivity(theIntent);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.btnSearch) {
			final Intent theIntent = new Intent(this, SearchNativeAdsActivity.class);
			startActivity(theIntent);
			return true;
		} else if (id == R.id.btnSort) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Sort Coupons");
			// The listener receives the index of the tapped option: 0, 1 or 2, in this order.
			final String[] options = {"By description", "By expiration date", "By uploaded date"};
			// The listener handles the chosen sort index.
			alertDialogBuilder.setItems(options, new UploadedCouponClickListener(this));
			alertDialogBuilder.create().show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static void onUploadButtonClick(final UploadedCouponNativeAdsActivity activity) {
		activity.launchUpload();
	}

	/**
	 * Sends a GET on the default HTTPS queue and passes a JSON answer to showCoupons. Both an
	 * answer and an error stop the spinner; on error the list keeps what it showed.
	 */
	public final void loadCoupons(String url) {
		VolleyDataRequester.withDefaultHttps(this)
				.setUrl(url)
				.setMethod(VolleyDataRequester.Method.GET)
				.setJsonResponseListener(new VolleyDataRequester.JsonResponseListener() {
					@Override
					public void OnResponse(final JSONObject response, Object extraData) {
						if (swipeLayout.isRefreshing()) {
							swipeLayout.setRefreshing(false);
						}
						showCoupons(response);
					}
				}).setResponseErrorListener(new VolleyDataRequester.ResponseErrorListener() {
					@Override
					public void OnError(VolleyError error) {
						if (swipeLayout.isRefreshing()) {
							swipeLayout.setRefreshing(false);
						}
					}
				}).requestJson();
	}

	public void setupSwipeRefresh() {
		swipeLayout = findViewById(R.id.swipe_layout);

		swipeLayout.setColorSchemeResources(R.color.color_scheme_1_1,
				R.color.color_scheme_1_2,
				R.color.color_scheme_1_3,
				R.color.color_scheme_1_4);
		// The spinner starts on because onCreate has already queued the first load.
		swipeLayout.setRefreshing(true);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeLayout.setRefreshing(true);
				loadCoupons(ActivityPackageHelper.buildCouponUrl(UploadedCouponNativeAdsActivity.this, userEmail));
			}
		});
	}

	public final void launchUpload() {
		Intent intent = new Intent(this, UploadActivity.class);
		// The rules dialog appears until the user agrees once; agreeing stores done under
		// notice_v1, and later taps open the upload screen directly.
		String version = CouponCache.load(this, "notice_v1");

		if ((version != null) && (version.equals("done"))) {
			// Starting UploadActivity
			this.startActivityForResult(intent, 101);
		} else {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Uploading Rules")
					.setContentText(this.getString(R.string.upload_coupon_rules))
					.setCancelText("Cancel")
					.setConfirmText("Agree")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog dialog) {
							dialog.dismissWithAnimation();

							CouponCache.save(UploadedCouponNativeAdsActivity.this,
									"notice_v1",
									"done");

							// Starting UploadActivity
							startActivityForResult(intent, 101);
						}
					}).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code that both paths in launchUpload use; only a RESULT_OK return
		// reloads the list.
		if (101 == requestCode) {
			if (resultCode == RESULT_OK) {
				//refresh coupon list
				loadCoupons(ActivityPackageHelper.buildCouponUrl(this, userEmail));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		bannerAd.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		bannerAd.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerAd != null) {
			bannerAd.start();
			bannerAd.resume();
		}
	}

}
