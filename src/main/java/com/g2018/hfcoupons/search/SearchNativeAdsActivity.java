/*
 * Runs a coupon search screen with a blocking loading dialog, native ads mixed into the results,
 * and an offer of a fuzzy search. The search button and the keyboard's done action both go through
 * performSearch. It checks the text, shows the dialog, classifies the text with getSearchType, and
 * sends a GET request that carries the app's package name. Each non-empty answer is turned into
 * CouponItems, ad entries are inserted, and a fresh CouponNativeAdapter is built over the list.
 * When a type-1 search finds nothing, promptFuzzySearch may resend multi-word text as type 2. The
 * response and error listeners both dismiss the loading dialog.
 */
package com.g2018.hfcoupons.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.g2018.hfcoupons.BigCouponSearchActivity;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.common.MyAppCompatActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.CouponNativeAdapter;
import unnamed.NativeAdId;
import unnamed.NativeAdItem;
import unnamed.ActivityPackageHelper;
import unnamed.CouponItem;
import unnamed.AdBanner;
import unnamed.InterstitialAd;

public class SearchNativeAdsActivity extends MyAppCompatActivity implements AdapterView.OnItemClickListener,
    View.OnClickListener {

  public ListView couponListView;
  public AdBanner bannerAd;
  public CouponNativeAdapter couponAdapter;
  public EditText searchInput;
  public ImageView deleteTextButton;
  /**
   * Read from a string resource in onCreate; a new NativeAdId is built from it for each inserted
   * ad entry.
   */
  public String nativeAdId = "";
  public ProgressDialog loadingDialog;

  /**
   * Counts confirmed fuzzy searches, so the interstitial goes with the first, fourth, seventh and
   * so on.
   */
  public int fuzzySearchCount = 0;
  /**
   * Type of the most recently sent request; the response listener reads it to decide whether to
   * offer a fuzzy search.
   */
  public int searchType = 0;
  /**
   * Holds both CouponItem and NativeAdItem entries, which is why its element type is Object.
   */
  public ArrayList<Object> listItems = new ArrayList<>();
  public InterstitialAd interstitialAd;

  /**
   * type 0 searches by item number, 1 searches by name and 2 is the fuzzy name search; keywords
   * must already be URL-encoded.
   */
  public final void searchCoupons(String keywords, int type) {
    searchType = type;
    VolleyDataRequester.withDefaultHttps(this)
                       .setMethod(VolleyDataRequester.Method.GET)
                       .setUrl("https://www.deals.example/harbor_freight/liquidation_search.php?type=" + type +
                               "&keyword=" + keywords + "&package=" + ActivityPackageHelper.getPackageName(this))
                       .setJsonResponseListener(
                           new VolleyDataRequester.JsonResponseListener() {
                             @Override
                             public void OnResponse(JSONObject value, Object data) {
                               ActivityPackageHelper.checkPackage(SearchNativeAdsActivity.this);
                               // Only the backing list is cleared here. The old adapter keeps
                               // showing its rows until a new adapter replaces it or the empty
                               // branch clears it.
                               listItems.clear();
                               try {
                                 int count = value.getInt("totalcount");
                                 if (count == 0) {
                                   Toast.makeText(SearchNativeAdsActivity.this, "No Items found!!!", Toast.LENGTH_SHORT).show();
                                   if (couponAdapter != null) {
                                     couponAdapter.clear();
                                     couponAdapter.notifyDataSetChanged();
                                   }
                                   // Only a type-1 search that finds nothing offers the fuzzy
                                   // prompt, so a type-2 search that also finds nothing does not
                                   // ask again.
                                   if (searchType == 1) promptFuzzySearch();
                                   loadingDialog.dismiss();
                                   return;
                                 }
                                 JSONArray itemArray = value.getJSONArray("itemArray");
                                 for (int i = 0; i < itemArray.length(); i++) {
                                   JSONObject category = itemArray.getJSONObject(i);
                                   addItemsFromJson(category);
                                 }
                                 // Ads are inserted after all categories are parsed, so their
                                 // spacing counts every coupon in the answer.
                                 insertNativeAds();
                                 // A new adapter is built on each answer with results; onItemClick
                                 // and the text watcher always use the newest one.
                                 couponAdapter = new CouponNativeAdapter(SearchNativeAdsActivity.this, R.layout.coupon_item, listItems);
                                 couponListView.setAdapter(couponAdapter);
                               } catch (Exception e) {
                                 e.printStackTrace();
                               }
                               // An answer that fails before the first list leaves no adapter.
                               if (couponAdapter != null) couponAdapter.notifyDataSetChanged();
                               loadingDialog.dismiss();
                             }
                           })
                       .setResponseErrorListener(
                           new VolleyDataRequester.ResponseErrorListener() {
                             @Override
                             public void OnError(VolleyError error) {
                               Toast.makeText(SearchNativeAdsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                               // The dialog is dismissed on error too, so a failed request does
                               // not leave the screen blocked.
                               loadingDialog.dismiss();
                             }
                           })
                       .requestJson();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.ibSearch) {
      performSearch();
    }

    if (v.getId() == R.id.ivDeleteText) {
      searchInput.setText("");
      // After the text is cleared, the soft keyboard is shown again so the user can type a new
      // search right away.
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.showSoftInput(searchInput, 0);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    CouponItem listItem = (CouponItem) couponAdapter.getItem(position);
    Intent intent = new Intent(this, BigCouponSearchActivity.class);
    intent.putExtra("imageUrl", listItem.imageUrl);
    intent.putExtra("expiredDate", listItem.expiredDate);
    // Unlike the plain search screen, this screen also passes the barcode to the detail screen.
    intent.putExtra("barcode", listItem.barcode);
    intent.putExtra("itemName", listItem.itemName);
    startActivity(intent);
  }

  public final void addItemsFromJson(JSONObject category) {
    try {
      String baseUrl = category.getString("baseUrl");
      JSONArray itemArray = category.getJSONArray("itemArray");
      for (int j = 0; j < itemArray.length(); j++) {
        JSONObject item = itemArray.getJSONObject(j);
        CouponItem couponItem = new CouponItem();
        couponItem.imageUrl = baseUrl + item.getString("imageUrl");
        couponItem.itemName = item.getString("itemName");
        couponItem.expiredDate = item.getString("expiredDate");
        couponItem.barcode = item.getString("barcode");
        listItems.add(couponItem);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Examples: "12345" gives 0, "drill" gives 1 and "drill bit" gives 2. "" fails to parse and has
   * no space, so it gives 1, and "12 34" gives 2.
   */
  public final int getSearchType(String keywords) {
    int type;
    try {
      /* If user input all digital, fetch by item number */
      Integer.valueOf(keywords);
      type = 0;
    } catch (Exception e) {
      /* oh, it's not, then search by item name*/
      if (keywords.contains(" ")) type = 2;
      else type = 1;
    }
    return type;
  }

  public void showInterstitialAd() {
    if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
  }

  /* a native ad at the top and after every 8 entries */
  public final void insertNativeAds() {
    // The loop bound is read again after each insert, so with 17 coupons, ads land at indices 0, 8
    // and 16 of a 20-entry list, with seven coupons between ads.
    listItems.add(0, new NativeAdItem(new NativeAdId(nativeAdId)));
    for (int i = 8; i < listItems.size(); i += 8) {
      listItems.add(i, new NativeAdItem(new NativeAdId(nativeAdId)));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_copons_activity);

    loadingDialog = new ProgressDialog(this);
    // Not cancelable, so only the response or error listener can close it.
    loadingDialog.setCancelable(false);
    loadingDialog.setMessage("Query the coupons...");

    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      toolbar.setTitle("Search");
    }
    this.setTitle("Search A Coupon");
    this.nativeAdId = getResources().getString(R.string.native_ad_id);
    this.bannerAd = new AdBanner(this, R.id.google_ad);

    couponListView = findViewById(R.id.lvCoupon);
    couponListView.setOnItemClickListener(this);

    searchInput = findViewById(R.id.edtSearchInput);
    deleteTextButton = findViewById(R.id.ivDeleteText);
    searchInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the done action starts a search; other editor actions return false and keep
            // their default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
              triggerSearch(SearchNativeAdsActivity.this);
              return true;
            }
            return false;
          }
        });
    searchInput.requestFocus();
    searchInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
              deleteTextButton.setVisibility(View.GONE);
              // Before the first answer with results there is no adapter, so only the button is
              // hidden.
              if (couponAdapter == null) return;
              couponAdapter.clear();
              couponAdapter.notifyDataSetChanged();
              return;
            }
            deleteTextButton.setVisibility(View.VISIBLE);
          }

          @Override
          public void afterTextChanged(Editable s) {
          }
        });

    findViewById(R.id.ibSearch).setOnClickListener(this);
    findViewById(R.id.ivDeleteText).setOnClickListener(this);

    new Handler().postDelayed(
        new Runnable() {
          @Override
          public void run() {
            interstitialAd =
                new InterstitialAd(SearchNativeAdsActivity.this, R.string.interstitial_ad, new InterstitialAd.AdClosedListener() {
                  @Override
                  public void onAdClosed() {
                    interstitialAd.loadAd();
                  }
                });
          }
        },
        500);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.free_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    if (bannerAd != null) bannerAd.destroy();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.btnFree:
        try {
          // Setting the text matters: if the answer is empty, promptFuzzySearch reads "FREE -",
          // finds a space, classifies it as type 2 and offers the fuzzy retry.
          searchInput.setText("FREE -");
          searchCoupons(URLEncoder.encode("FREE -", "UTF-8"), 1);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (bannerAd != null) bannerAd.pause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (bannerAd != null) bannerAd.resume();
  }

  /* offer a fuzzy search when a multi-word keyword found nothing */
  public final void promptFuzzySearch() {
    // Reads the field's current text, not the keywords of the request that just came back.
    final String keywords = searchInput.getText().toString();
    if (keywords.trim().isEmpty()) return;
    // This local shadows the field of the same name, so the assignment below copies it over
    // explicitly.
    final int searchType = getSearchType(keywords);
    if (searchType != 2) return; //It's NOT a multi-keywords search
    new SweetAlertDialog(SearchNativeAdsActivity.this, SweetAlertDialog.WARNING_TYPE)
        .setTitleText("Item NOT found")
        .setContentText("Cannot find the exact items with your keyword!\n" +
                    "Do you want to try fuzzy search?")
        .setCancelText("Cancel")
        .setConfirmText("Search")
        .setConfirmClickListener(
            new SweetAlertDialog.OnSweetClickListener() {
              @Override
              public void onClick(SweetAlertDialog d) {
                SearchNativeAdsActivity.this.searchType = searchType;
                if (SearchNativeAdsActivity.this.searchType == 2) {
                  // fuzzySearchCount is checked before it is incremented, so counts 0, 3 and 6
                  // show the ad.
                  if (fuzzySearchCount % 3 == 0) {
                    showInterstitialAd();
                  }
                  ++fuzzySearchCount;
                }
                try {
                  // searchCoupons stores type 2 again, so an empty fuzzy answer does not reopen
                  // this prompt.
                  searchCoupons(URLEncoder.encode(keywords, "UTF-8"), searchType);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                d.dismiss();
              }
            })
        .show();
  }

  public final void performSearch() {
    String keywords = searchInput.getText().toString();
    // These checks match SearchActivity's: a comma or semicolon is rejected first, then empty
    // text, and both return before the dialog is shown.
    if (keywords.contains(",") || keywords.contains(";")) {
      Toast.makeText(SearchNativeAdsActivity.this, "Error! cannot use , or ; as your search keyword!", Toast.LENGTH_SHORT).show();
      return;
    }
    if (keywords.isEmpty()) {
      Toast.makeText(SearchNativeAdsActivity.this, "Error! Please enter item number or keyword", Toast.LENGTH_SHORT).show();
      return;
    }
    try {
      loadingDialog.show();
      // Multi-word text is first sent as an exact name search; type 2 is sent only through the
      // fuzzy prompt.
      int searchType = getSearchType(keywords);
      if (searchType == 2) searchType = 1; // Also search as one combined keywords
      searchCoupons(URLEncoder.encode(keywords, "UTF-8"), searchType);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lets the editor-action listener start a search through the same path as the search button.
   */
  public static void triggerSearch(final SearchNativeAdsActivity activity) {
    activity.performSearch();
  }
}
