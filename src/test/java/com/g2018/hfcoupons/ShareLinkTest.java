package com.g2018.hfcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The share link that the app gets from the backend stand-in shows the shared list to whoever opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest extends TestSupport {
    static final String DRILL = "https://www.app-backend.example/harbor_freight/l_coupons/61963.png";
    static final String TAPE = "https://www.deals-backend.example/harbor_freight/s_coupons/90899.png";

    @Test
    public void theCreatedLinkServesTheSharedCoupons() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareShoppingListActivity.class)
                .putExtra("ShoppingListJsonString", "{\"itemArray\":[{\"imageUrl\":\"" + DRILL + "\"},{\"imageUrl\":\"" + TAPE + "\"}]}");
        ShareShoppingListActivity share = Robolectric.buildActivity(ShareShoppingListActivity.class, intent).setup().get();
        share.findViewById(R.id.btnCreateShareLink).performClick();
        TestSupport.waitFor(() -> !share.shareLink.isEmpty());
        assertTrue(share.shareLink.startsWith("https://www.share-service.example/harbor_freight/"));

        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(share.shareLink).build()).execute()) {
            assertEquals(200, page.code());
            String html = page.body().string();
            // both coupons' images, in the list's order
            int drill = html.indexOf("src=\"" + DRILL + "\"");
            assertTrue(drill > 0 && html.indexOf("src=\"" + TAPE + "\"") > drill);
        }
    }
}
