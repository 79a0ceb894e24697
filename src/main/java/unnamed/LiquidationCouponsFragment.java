/*
 * Shows a grid of liquidation coupons fetched over HTTP and kept in a local cache under the key
 * ds_buffer_liquidation. onCreateView binds the views, then onViewCreated attaches the adapter,
 * starts a request and parses any cached response so the grid can fill before the network answers.
 * Both the cached text and each new response go through parseCoupons, which refills the adapter's
 * item list, saves the response to the cache and records it in mUncompressedData. Tapping a coupon
 * opens BigCouponActivity with the same cache key and the tapped position, and a pull to refresh
 * repeats the request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.g2018.hfcoupons.BigCouponActivity;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.search.SearchNativeAdsActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiquidationCouponsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public AdBanner mAdHelper;
    public GridView mGridView;
    public WebView mWebView;
    public CouponAdapter mCouponAdapter;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public AVLoadingIndicatorView mAVLoadingIndicatorView;
    /**
     * Text of the last cached or parsed response; onResponse compares each new response with it to
     * skip reparsing identical data.
     */
    public String mUncompressedData = "";

    /**
     * Shows the bulletin only when hasWebBar is 1 and the response has no versionCode or one above
     * the installed version code; with versionCode 12 an app at 11 sees it and an app at 12 does
     * not. Without hasWebBar equal to 1 the WebView keeps its current visibility.
     */
    public final void showWebBar(JSONObject jObj) throws JSONException {
        if (jObj.has("hasWebBar") && jObj.getInt("hasWebBar")==1) {
            Context context=getActivity();
            int versionCode = 0;
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        context.getPackageName(), 0);
                versionCode = info.versionCode;
            }
            catch (Exception e) {
                // If the package lookup fails, versionCode stays 0, so any positive versionCode in
                // the response still shows the bulletin.
                e.printStackTrace();
            }

            // the bulletin is only shown to versions older than the given one
            if (!jObj.has("versionCode") || versionCode < jObj.getInt("versionCode")) {
                mWebView.setVisibility(View.VISIBLE);
                // Clearing the cache first makes the bulletin page load fresh.
                mWebView.clearCache(true);
                mWebView.loadUrl("https://www.app-backend.example/harbor_freight/web/bulletin.html");
            }
            else
                mWebView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        // The position matches the index in "itemArray" of the response saved under the same
        // store key, because parseCoupons adds items in array order.
        Intent couponActivity = new Intent(getActivity(), BigCouponActivity.class);
        couponActivity.putExtra("data_store_name", "ds_buffer_liquidation");
        couponActivity.putExtra("position", position);
        couponActivity.putExtra("ImagePathBase", "https://www.app-backend.example/harbor_freight/l_coupons/");
        startActivity(couponActivity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before loadCoupons and parseCoupons run, since both write into
        // its items list.
        mCouponAdapter = new CouponAdapter(getActivity());
        mGridView.setAdapter(mCouponAdapter);

        // If the response arrives after the cached copy below is loaded, an identical response is
        // skipped in onResponse.
        loadCoupons();
        mUncompressedData = CouponCache.load(getActivity(), "ds_buffer_liquidation");
        if(!mUncompressedData.isEmpty()){
            parseCoupons(mUncompressedData);
        }

        // This runs after the request starts, yet both response listeners read
        // mSwipeRefreshLayout, so it must be assigned before a response is delivered; it also
        // shows the refresh spinner until then.
        initSwipeLayout(view);
    }

    public final void loadCoupons(){
        String packageName = ActivityPackageHelper.getPackageName(getActivity());
        String url = "https://www.app-backend.example/harbor_freight/liquidation_coupons.php?package=" + packageName;
        VolleyDataRequester
                .withDefaultHttps(getActivity())
                .setMethod(VolleyDataRequester.Method.GET)
                .setUrl(url)
                .setStringResponseListener(new VolleyDataRequester.StringResponseListener() {
                    @Override
                    public void onResponse(String response, String extraData) {

                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // nothing changed since the last stored response
                        if (response.equals(mUncompressedData)) {
                            mAVLoadingIndicatorView.hide();
                            return;
                        }

                        parseCoupons(response);

                        mAVLoadingIndicatorView.hide();
                        // parseCoupons changes the list without notifying, so the grid is told
                        // here.
                        mCouponAdapter.notifyDataSetChanged();
                    }
                })
                .setResponseErrorListener(new VolleyDataRequester.ResponseErrorListener() {
                    @Override
                    public void OnError(VolleyError error) {

                        // An error with no message only hides the indicators, without a toast.
                        String message = error.getMessage();
                        if (message != null) {
                            Toast.makeText(
                                    getActivity(),
                                    message,
                                    Toast.LENGTH_SHORT).show();
                        }

                        mAVLoadingIndicatorView.hide();

                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                })
                .requestString();
    }

    /**
     * Fills the adapter from the given response; returns true if it holds no coupons.
     */
    public final boolean parseCoupons(String response){
        // Items are cleared first, so a totalcount of 0 leaves an empty list and nothing is
        // written to the cache.
        mCouponAdapter.items.clear();
        try{

            JSONObject rootJobj = new JSONObject(response);
            int totalcount = rootJobj.getInt("totalcount");

            if(totalcount == 0){
                return true;
            }else{
                showWebBar(rootJobj);
            }

            // Saving here means this method stores only responses with a non-zero totalcount.
            CouponCache.save(getActivity(), "ds_buffer_liquidation", response);
            mUncompressedData = response;
            String imagePathBase = "https://www.app-backend.example/harbor_freight/l_coupons/";
            JSONArray jsonArray = rootJobj.getJSONArray("itemArray");
            // The loop runs totalcount times instead of over the array length, so itemArray must
            // hold at least totalcount items; with totalcount 3 it reads indexes 0, 1 and 2. A
            // missing field or a short array lands in the catch, keeping the items added so far.
            for(int i=0; i<totalcount; i+=1){
                JSONObject item = jsonArray.getJSONObject(i);
                String description = item.getString("description");
                String imageUrl = item.getString("imageUrl");
                String expiredDate = item.getString("expiredDate");
                String barcode = item.getString("barcode");
                String itemName = item.getString("itemName");
                // imageUrl is relative and is joined to the fixed image base path.
                mCouponAdapter.items.add(new CouponItem(description, imagePathBase + imageUrl,
                        expiredDate, barcode, itemName));
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // False is also returned when parsing throws, so true means only that totalcount was 0.
        return false;
    }

    public void initSwipeLayout(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color.color_scheme_1_2,
                R.color.color_scheme_1_3, R.color.color_scheme_1_4);
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                loadCoupons();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSearch) {
            Intent intent = new Intent(getActivity(), SearchNativeAdsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.liquidation_fragment, container,
                false);
        // The ad helper is later paused, resumed and destroyed along with the fragment in the
        // lifecycle methods below.
        mAdHelper = new AdBanner(view, R.id.google_ad);

        mGridView = view.findViewById(R.id.gridview);
        mWebView = view.findViewById(R.id.msgWebView);

        view.findViewById(R.id.btnSearch).setOnClickListener(this);

        mGridView.setOnItemClickListener(this);

        mAVLoadingIndicatorView = view.findViewById(R.id.avloadingIndicatorView);

        return view;
    }

    @Override
    public void onDestroy() {
        if (mAdHelper != null)
            mAdHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdHelper != null)
            mAdHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume both resumes the ad and requests a fresh one.
        if (mAdHelper != null) {
            mAdHelper.resume();
            mAdHelper.refresh();
        }
    }
}
