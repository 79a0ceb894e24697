/*
 * Shows a grid of coupons fetched as JSON, with a loading indicator, pull-to-refresh, a search
 * button and an ad banner. onCreateView wires the views. onViewCreated then creates the adapter,
 * starts a network load, and fills the grid at once from a saved copy of the response if one
 * exists. parseCoupons turns a response into CouponItem entries in adapter.items and saves any
 * response whose totalcount is not zero under storeName. cachedResponse holds the last saved text,
 * so an unchanged network reply is not parsed again. Tapping a coupon opens BigCouponActivity with
 * storeName, the position and imagePathBase.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.g2018.hfcoupons.BigCouponActivity;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.search.SearchNativeAdsActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeCouponFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public SwipeRefreshLayout swipeLayout;
    public GridView gridView;
    public AdBanner adHolder;
    public CouponAdapter adapter;
    public AVLoadingIndicatorView avi;

    /**
     * Empty until a saved or fetched response with coupons has been parsed; each network reply is
     * compared with it.
     */
    public String cachedResponse = "";

    /**
     * The list's cache key, address (the package name is appended) and image base; the dollar tab
     * (DollarCouponsFragment) sets its own.
     */
    public String storeName = "ds_buffer_20off_free";
    public String couponsUrl = "https://www.deals-backend.example/harbor_freight/special_coupons.php?package=";
    public String imagePathBase = "https://www.deals-backend.example/harbor_freight/s_coupons/";

    public final void loadCoupons() {

        avi.show();

        // The hosting activity's package name is appended to couponsUrl.
        VolleyDataRequester
                .withDefaultHttps(getActivity())
                .setMethod(VolleyDataRequester.Method.GET)
                .setUrl(couponsUrl + ActivityPackageHelper.getPackageName(getActivity()))
                .setStringResponseListener(new VolleyDataRequester.StringResponseListener() {
                    @Override
                    public void onResponse(String response, String extraData) {

                        // The pull-to-refresh spinner is stopped whether or not the data changed.
                        if(swipeLayout.isRefreshing()){
                            swipeLayout.setRefreshing(false);
                        }

                        // An identical reply leaves the grid untouched; only the loading indicator
                        // is hidden.
                        if (response.equals(cachedResponse)) {
                            avi.hide();
                            return;
                        }

                        parseCoupons(response);

                        avi.hide();

                        // This notify is needed because parseCoupons changes adapter.items without
                        // telling the adapter.
                        adapter.notifyDataSetChanged();
                    }
                })
                .setResponseErrorListener(new VolleyDataRequester.ResponseErrorListener() {
                    @Override
                    public void OnError(VolleyError error) {

                        // On error the grid keeps whatever it showed before, such as the saved
                        // copy.
                        avi.hide();

                        if(swipeLayout.isRefreshing()){
                            swipeLayout.setRefreshing(false);
                        }

                    }
                })
                .requestString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), BigCouponActivity.class);
        intent.putExtra("data_store_name", storeName);
        // The position is the grid index, which matches the order in which parseCoupons added the
        // items.
        intent.putExtra("position", position);
        intent.putExtra("ImagePathBase", imagePathBase);

        startActivity(intent);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before loadCoupons or parseCoupons run, because both use
        // adapter.items.
        adapter = new CouponAdapter(getActivity());

        gridView.setAdapter(adapter);

        loadCoupons();

        // Parsing the saved copy fills the grid without waiting for the network. Keeping it in
        // cachedResponse lets an identical reply be skipped.
        cachedResponse = CouponCache.load(getActivity(), storeName);
        if (!cachedResponse.isEmpty()) {
            parseCoupons(cachedResponse);
        }

        initSwipeLayout(view);
    }

    public final boolean parseCoupons(String response) {

        // Items are cleared first, so a zero count leaves the list empty and a parse error leaves
        // it empty or partly filled.
        adapter.items.clear();

        boolean isEmpty = false;

        try {
            JSONObject json = new JSONObject(response);

            // A missing or non-integer totalcount throws; the catch below then returns false with
            // the list cleared.
            int totalCount = json.getInt("totalcount");

            if (totalCount == 0) {//number of coupon is 0
                isEmpty = true;
                return isEmpty;
            }

            // The response is saved before any item is read, so it stays saved even if a later
            // item fails.
            CouponCache.save(getActivity(), storeName, response);
            cachedResponse = response;

            JSONArray itemArray = json.getJSONArray("itemArray");

            // The loop is bounded by totalcount, not the array length; if an index is missing,
            // getJSONObject throws and the items added so far remain.
            for (int i = 0; i < totalCount; i++) {
                JSONObject itemObj = itemArray.getJSONObject(i);

                String description = itemObj.getString("description");
                // imagePathBase is prefixed to each imageUrl to build the full image address.
                String imageUrl = imagePathBase + itemObj.getString("imageUrl");
                String expiredDate = itemObj.getString("expiredDate");
                String barcode = itemObj.getString("barcode");
                String itemName = itemObj.getString("itemName");

                CouponItem coupon = new CouponItem(description, imageUrl, expiredDate, barcode, itemName);

                adapter.items.add(coupon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true only for a zero totalcount; an error returns false.
        return isEmpty;
    }

    public void initSwipeLayout(View view) {
        swipeLayout = view.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);

        // The refreshing state is shown immediately because onViewCreated has already started
        // loadCoupons, whose callbacks switch it off.
        swipeLayout.setRefreshing(true);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(true);
                loadCoupons();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            startActivity(new Intent(getActivity(), SearchNativeAdsActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.free_20off_coupon_fragment, container, false);

        adHolder = new AdBanner(view, R.id.google_ad);

        gridView = view.findViewById(R.id.gridview);

        gridView.setOnItemClickListener(this);

        avi = view.findViewById(R.id.avloadingIndicatorView);

        view.findViewById(R.id.btnSearch).setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {

        // adHolder is created in onCreateView, so it is null if the view was never created.
        if (adHolder != null) {
            adHolder.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adHolder != null) {
            adHolder.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adHolder != null) {
            adHolder.resume();
            // refresh is called on every resume, right after resume.
            adHolder.refresh();
        }
    }
}
