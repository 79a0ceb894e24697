/*
 * Runs a coupon search screen. A click on the search button checks the input text, URL-encodes it
 * and sends one GET request; the request type depends on whether the text parses as an int. The
 * items in the JSON answer go into the adapter's items list, and tapping a row opens a detail
 * screen with that row's image URL, expiry date and name. A banner ad follows pause, resume and
 * destroy. An interstitial ad, built half a second after onCreate, is shown on the sixth and
 * sixteenth accepted searches if it has loaded, and it reloads after each close.
 */
package com.g2018.hfcoupons.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.g2018.hfcoupons.BigCouponSearchActivity;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.common.MyAppCompatActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdBanner;
import unnamed.ActivityPackageHelper;
import unnamed.CouponAdapter;
import unnamed.CouponItem;
import unnamed.InterstitialAd;

public class SearchActivity extends MyAppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

  public ListView couponListView;
  public AdBanner bannerAd;
  public CouponAdapter couponAdapter;
  public EditText searchInput;
  public ImageView deleteTextButton;
  /**
   * Counts the button searches that passed validation; showInterstitialAd reads it before it is
   * incremented.
   */
  public int searchCount = 0;

  /**
   * Gets the same CouponItem objects that are added to couponAdapter.items, and is cleared at the
   * same point in each response.
   */
  public Vector<CouponItem> couponItems = new Vector<>();
  public InterstitialAd interstitialAd;

  /**
   * keywords must already be URL-encoded, and fuzzySearch only matters when they do not parse as
   * an int.
   */
  public final void searchCoupons(String keywords, boolean fuzzySearch) {
    VolleyDataRequester dataRequester =
        VolleyDataRequester.withDefaultHttps(this)
            .setMethod(VolleyDataRequester.Method.GET);
    String url = "";
    try {
      /* If user input all digital, fetch by item number */
      Integer.valueOf(keywords);
      // For example "12345" takes this branch, while "2147483648" overflows Integer.valueOf and
      // falls through to a name search.
      url = "https://www.deals.example/harbor_freight/liquidation_search.php?type=0&keyword=" + keywords;
    } catch (Exception e) {
      /* oh, it's not, then search by item name*/
      if (fuzzySearch) {
        url = "https://www.deals.example/harbor_freight/liquidation_search.php?type=1&keyword=" + keywords + "&method=fuzzy";
      } else {
        url = "https://www.deals.example/harbor_freight/liquidation_search.php?type=1&keyword=" + keywords;
      }
    }
    dataRequester.setUrl(url)
                 .setJsonResponseListener(
                     new VolleyDataRequester.JsonResponseListener() {
                       @Override
                       public void OnResponse(JSONObject value, Object data) {
                         ActivityPackageHelper.checkPackage(SearchActivity.this);
                         // Clearing happens before parsing, so old results are gone even when the
                         // answer is empty or malformed.
                         couponAdapter.clear();
                         couponItems.clear();
                         try {
                           // A missing "totalcount" throws into the catch below, which leaves an
                           // empty list that is still refreshed at the end.
                           int count = value.getInt("totalcount");
                           if (count == 0) {
                             Toast.makeText(SearchActivity.this, "No Item found!!!", Toast.LENGTH_SHORT).show();
                             couponAdapter.notifyDataSetChanged();
                             return;
                           }
                           // The answer is nested: a list of categories, each with its own baseUrl
                           // and its own itemArray of coupons.
                           JSONArray itemArray = value.getJSONArray("itemArray");
                           for (int i = 0; i < itemArray.length(); i++) {
                             JSONObject category = itemArray.getJSONObject(i);
                             addItemsFromJson(category);
                           }
                         } catch (Exception e) {
                           // A failure here keeps any items already added, and the notify below
                           // still runs.
                           e.printStackTrace();
                         }
                         couponAdapter.notifyDataSetChanged();
                       }
                     })
                 .requestJson();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The row position is used directly as an index into couponAdapter.items.
    CouponItem listItem = couponAdapter.items.get(position);
    Intent intent = new Intent(this, BigCouponSearchActivity.class);
    intent.putExtra("imageUrl", listItem.imageUrl);
    intent.putExtra("expiredDate", listItem.expiredDate);
    intent.putExtra("itemName", listItem.itemName);
    startActivity(intent);
  }

  public final void addItemsFromJson(JSONObject category) {
    try {
      String baseUrl = category.getString("baseUrl");
      JSONArray itemArray = category.getJSONArray("itemArray");
      for (int j = 0; j < itemArray.length(); j++) {
        JSONObject item = itemArray.getJSONObject(j);
        CouponItem listItem = new CouponItem();
        listItem.imageUrl = baseUrl + item.getString("imageUrl");
        listItem.itemName = item.getString("itemName");
        listItem.expiredDate = item.getString("expiredDate");
        couponAdapter.items.add(listItem);
        couponItems.add(listItem);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showInterstitialAd() {
    // Before the delayed setup runs, or while no ad has loaded, nothing is shown, yet searchCount
    // still advances past that chance.
    if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
  }

  @Override
  public void onClick(View v) {
    // Input with a comma or semicolon is rejected first, then empty input; both return before
    // searchCount changes.
    if (v.getId() == R.id.ibSearch) {
      String keywords = searchInput.getText().toString();
      if (keywords.contains(",") || keywords.contains(";")) {
        Toast.makeText(SearchActivity.this, "Error! cannot use , or ; as your search keyword!", Toast.LENGTH_SHORT).show();
        return;
      }
      if (keywords.isEmpty()) {
        Toast.makeText(SearchActivity.this, "Error! Please enter item number or keyword", Toast.LENGTH_SHORT).show();
        return;
      }
      // searchCount starts at 0, so these match the sixth and sixteenth accepted searches.
      if (searchCount == 5) showInterstitialAd();
      if (searchCount == 15) showInterstitialAd();
      ++searchCount;
      try {
        searchCoupons(URLEncoder.encode(keywords, "UTF-8"), false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Clearing the text makes the text watcher empty the list and hide this button, and the
    // keyboard switches to number entry.
    if (v.getId() == R.id.ivDeleteText) {
      searchInput.setText("");
      searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_copons_activity);
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      toolbar.setTitle("Search");
    }
    this.setTitle("Search A Coupon");
    this.bannerAd = new AdBanner(this, R.id.google_ad);

    couponListView = findViewById(R.id.lvCoupon);
    couponListView.setOnItemClickListener(this);
    couponAdapter = new CouponAdapter(this);
    couponListView.setAdapter(couponAdapter);

    searchInput = findViewById(R.id.edtSearchInput);
    deleteTextButton = findViewById(R.id.ivDeleteText);
    searchInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the adapter's list is cleared here, not couponItems.
            if (s.length() == 0) {
              couponAdapter.items.clear();
              couponAdapter.notifyDataSetChanged();
              deleteTextButton.setVisibility(View.GONE);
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

    // The interstitial stays null for the first 500 ms, which is why showInterstitialAd checks for
    // null.
    new Handler().postDelayed(
        new Runnable() {
          @Override
          public void run() {
            interstitialAd =
                new InterstitialAd(SearchActivity.this, R.string.interstitial_ad, new InterstitialAd.AdClosedListener() {
                  @Override
                  public void onAdClosed() {
                    // Reloading on close gets an ad ready for the next scheduled show.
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
          // URLEncoder turns "FREE -" into "FREE+-", which is not an int, so this is an exact name
          // search. The input field is left unchanged.
          searchCoupons(URLEncoder.encode("FREE -", "UTF-8"), false);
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
}
