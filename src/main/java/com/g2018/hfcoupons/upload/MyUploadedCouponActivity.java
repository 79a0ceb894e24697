/*
 * Shows the coupons uploaded under the last signed-in Google account in a swipe-to-refresh list,
 * with an ad banner that follows the activity lifecycle. When no account email is found, onCreate
 * stops at a blocking warning. Otherwise it requests the account's coupon JSON through
 * loadCoupons, and each response rebuilds the adapter's items. The add button goes through
 * showUploadRules to UploadActivity under request code 101, and an OK result reloads from the
 * refreshed-uploads URL. Tapping a row passes that coupon's fields to BigCouponSearchActivity.
 */
package com.g2018.hfcoupons.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.g2018.hfcoupons.BigCouponSearchActivity;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.common.MyAppCompatActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ActivityPackageHelper;
import unnamed.AdBanner;
import unnamed.CouponCache;
import unnamed.CouponItem;
import unnamed.CouponListAdapter;

/**
 * Lists the coupons uploaded under the signed-in Google account. The button opens the upload flow,
 * and tapping a row opens BigCouponSearchActivity for that coupon.
 */
public class MyUploadedCouponActivity extends MyAppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, AdapterView.OnItemClickListener {

	public AdBanner adManager;
	public SwipeRefreshLayout swipeRefresh;
	public CouponListAdapter adapter;
	public Vector<CouponItem> uploadedCoupons = new Vector<>();
	public ListView listView;
	/**
	 * An empty string means no signed-in account. The value is also passed to the URL builders for
	 * the first load, for pull-to-refresh and for the reload after an upload.
	 */
	public String email = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploaded_list_coupon_activity);

		Toolbar tb = findViewById(R.id.toolbar);
		if (null != tb) {
			setSupportActionBar(tb);
			tb.setNavigationIcon(R.mipmap.ic_action_ic_arrow_back);
			tb.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyUploadedCouponActivity.this.onBackPressed();
				}
			});
		}
		findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyUploadedCouponActivity.onUploadClick(MyUploadedCouponActivity.this);
			}
		});
		adManager = new AdBanner(this, R.id.google_ad);
		listView = findViewById(R.id.lvCoupon);
		listView.setOnItemClickListener(this);
		adapter = new CouponListAdapter(this);
		listView.setAdapter(adapter);
		GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
		// getLastSignedInAccount returns null when nobody has signed in, so the empty fallback
		// lets the check below catch that case.
		email = (null != signInAccount) ? signInAccount.getEmail() : "";
		// Uploaded coupons are listed per account, so a signed-in user is required
		if (email.isEmpty()) {
			SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Warning")
					.setContentText(getString(R.string.upload_myupload))
					.setConfirmText("Close").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog dialog) {
							dialog.dismissWithAnimation();
							finish();
						}
					});
			// The dialog is not cancelable, so Close, which finishes the activity, is the only way
			// out.
			dlg.setCancelable(false);
			dlg.show();
			// Returning here skips both the load and initSwipeRefresh, so swipeRefresh stays
			// unassigned on this path.
			return;
		}
		String url = ActivityPackageHelper.buildCouponUrl(this, email);
		loadCoupons(url);
		// The request above completes asynchronously, and its listeners dereference swipeRefresh.
		// It is assigned here, before any response can be delivered.
		initSwipeRefresh();
	}

	/**
	 * Fetches the JSON at url and replaces the list content with its itemArray entries. Both the
	 * success and the error listener stop a running refresh spinner. Each entry needs imagePath,
	 * description, itemNumber, expiredDate and barcode, and imagePath is appended to the fixed
	 * uploaded_coupons base URL.
	 */
	public final void loadCoupons(String url) {
		VolleyDataRequester.withDefaultHttps(this)
				.setUrl(url)
				.setMethod(VolleyDataRequester.Method.GET)
				.setJsonResponseListener(new VolleyDataRequester.JsonResponseListener() {
					@Override
					public void OnResponse(JSONObject responseJson, Object userToken) {
						if (swipeRefresh.isRefreshing()) {
							swipeRefresh.setRefreshing(false);
						}
						// The list is cleared before parsing, so a refresh replaces the rows shown
						// instead of appending to them.
						adapter.items.clear();
						try {
							JSONArray array = responseJson.getJSONArray("itemArray");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								CouponItem coupon = new CouponItem();
								coupon.imageUrl = "https://www.coupons-app.example/harbor_freight/uploaded_coupons/"
										+ obj.getString("imagePath");
								coupon.description = obj.getString("description");
								coupon.itemNumber = obj.getString("itemNumber");
								coupon.expiredDate = obj.getString("expiredDate");
								coupon.barcode = obj.getString("barcode");
								adapter.items.add(coupon);
								uploadedCoupons.add(coupon);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}
				})
				.setResponseErrorListener(new VolleyDataRequester.ResponseErrorListener() {
					@Override
					public void OnError(VolleyError error) {
						if (swipeRefresh.isRefreshing()) {
							swipeRefresh.setRefreshing(false);
						}
					}
				})
				.requestJson();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Position i indexes the adapter's items, which back the rows this list shows.
		CouponItem coupon = adapter.items.get(i);
		Intent intent = new Intent(this, BigCouponSearchActivity.class);
		intent.putExtra("imageUrl", coupon.imageUrl);
		intent.putExtra("expiredDate", coupon.expiredDate);
		intent.putExtra("barcode", coupon.barcode);
		// BigCouponSearchActivity receives the description under the "itemName" key.
		intent.putExtra("itemName", coupon.description);
		startActivity(intent);
	}

	public static void onUploadClick(MyUploadedCouponActivity activity) {
		activity.showUploadRules();
	}

	public void initSwipeRefresh() {
		swipeRefresh = findViewById(R.id.swipe_layout);
		swipeRefresh.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);
		// The spinner starts here so that it covers the first load, which onCreate has already
		// started.
		swipeRefresh.setRefreshing(true);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefresh.setRefreshing(true);
				loadCoupons(ActivityPackageHelper.buildCouponUrl(MyUploadedCouponActivity.this, email));
			}
		});
	}

	// The rules dialog is skipped once "notice_v1" has been stored as "done"
	public final void showUploadRules() {
		String tag = "notice_v1";
		final Intent intent = new Intent(this, UploadActivity.class);
		// A null result, meaning nothing is stored under the tag, is handled like any value other
		// than "done" and shows the dialog.
		String tagValue = CouponCache.load(MyUploadedCouponActivity.this, tag);
		if (null == tagValue || !tagValue.equals("done")) {
			SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Uploading Rules")
					.setContentText(getString(R.string.upload_coupon_rules))
					.setCancelText("Cancel")
					.setConfirmText("Agree")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog dialog) {
							dialog.dismissWithAnimation();
							// onActivityResult checks request code 101 to decide whether to reload
							// after an upload. Both branches must use the same code.
							startActivityForResult(intent, 101);
						}
					});
			dlg.show();
		} else {
			startActivityForResult(intent, 101);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the upload screen reloads the list, and it uses
		// getRefreshedMyUploadsUrl instead of buildCouponUrl. Any other result leaves the list
		// unchanged.
		if (101 == requestCode && resultCode == RESULT_OK) {
			String url = ActivityPackageHelper.getRefreshedMyUploadsUrl(this, email);
			loadCoupons(url);
		}
	}

	@Override
	public void onDestroy() {
		// adManager is created in onCreate before the sign-in check, so it exists even when the
		// warning path returned early.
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
