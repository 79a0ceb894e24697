/*
 * Shows the same short toast for any failure, a timeout or a server error alike, without reading
 * the error. It needs only a context, so either coupon screen can pass itself.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

/**
 * A failed product_info_checker request, from either coupon screen: the same failure toast as a
 * response without details.
 */
public class ProductInfoErrorListener implements VolleyDataRequester.ResponseErrorListener {

    public final Context context;

    public ProductInfoErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void OnError(VolleyError error) {
        Toast.makeText(context, "Failed to query product information! Please try it later...", Toast.LENGTH_SHORT).show();
    }
}
