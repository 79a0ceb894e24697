/*
 * Drives the cart and saved-for-later screens against rows put straight into the content provider,
 * then checks both the screens' state and the rows left in each table. open builds a screen and
 * waits until its grid adapter has loaded the expected row count, and select ticks rows the way a
 * user would. confirm and count come from CouponViewerTest. The share test carries the intent that
 * the cart screen started into the share screen, then checks what that screen posts to the backend
 * and hands to the chooser.
 */
package com.g2018.hfcoupons;

import static com.g2018.hfcoupons.CouponViewerTest.confirm;
import static com.g2018.hfcoupons.CouponViewerTest.count;
import static com.g2018.hfcoupons.CouponViewerTest.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.CouponContract;
import unnamed.CouponListAdapter;

/** The shopping list, the saved-for-later list and list sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest extends TestSupport {
    static final Uri CART = CouponContract.CartEntry.CONTENT_URI;
    static final Uri SAVED = CouponContract.LaterChecklistTable.CONTENT_URI;

    Context app = RuntimeEnvironment.getApplication();

    /**
     * The adapter comes back through the one-element array so the caller can keep watching its
     * items; waitFor idles the main looper until the load that setup started has delivered exactly
     * rows items, or fails after 10 s.
     */
    static <T extends Activity> T open(Class<T> screen, CouponListAdapter[] adapter, int rows) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        adapter[0] = (CouponListAdapter) ((GridView) activity.findViewById(R.id.gridview)).getAdapter();
        TestSupport.waitFor(() -> adapter[0].items.size() == rows);
        return activity;
    }

    /** Ticks the check box of coupon i as the grid shows it. */
    static void select(Activity activity, int i) {
        GridView grid = activity.findViewById(R.id.gridview);
        // getView with a null convert view builds a fresh row for position i, so this works
        // without the grid being laid out, and the click lands on that row's check box.
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.cbSelect).performClick();
    }

    @Test
    public void movingToTheSavedListAddsNoDuplicateAndRecountsTheBadge() {
        insert(app, CART, "a.png", "2031-01-01", "1", 1);
        insert(app, CART, "b.png", "2031-01-02", "2", 2);
        insert(app, SAVED, "a.png", "2031-01-01", "1", 1);
        CouponListAdapter[] adapter = new CouponListAdapter[1];
        ShoppingListActivity activity = open(ShoppingListActivity.class, adapter, 2);
        // The save-for-later button stays hidden while no row is ticked.
        assertEquals(View.INVISIBLE, activity.saveForLaterButton.getVisibility());
        select(activity, 0);
        select(activity, 1);
        assertEquals(View.VISIBLE, activity.saveForLaterButton.getVisibility());
        activity.saveForLaterButton.performClick();
        confirm();
        assertEquals("Coupon has been saved in Later Shoppig Checklist.", ShadowToast.getTextOfLatestToast());
        // a.png was already saved, so moving a and b leaves two saved rows rather than three, and
        // the cart is emptied.
        assertEquals(2, count(app, SAVED));
        assertEquals(0, count(app, CART));
        // The badge then reads 2, the saved list's row count after the move.
        assertEquals("2", activity.badgeCountView.getText().toString());
        // The grid reloads after the rows leave the cart, and once it is empty the button hides
        // again.
        TestSupport.waitFor(() -> adapter[0].items.isEmpty());
        assertEquals(View.INVISIBLE, activity.saveForLaterButton.getVisibility());
    }

    @Test
    public void movingBackToTheCartAddsNoDuplicateAndTapsOpenTheSavedCoupon() {
        insert(app, SAVED, "a.png", "2031-01-01", "1", 1);
        insert(app, SAVED, "b.png", "2031-01-02", "2", 2);
        insert(app, CART, "a.png", "2031-01-01", "1", 1);
        CouponListAdapter[] adapter = new CouponListAdapter[1];
        SavedForLaterChecklistActivity activity = open(SavedForLaterChecklistActivity.class, adapter, 2);
        // The Position extra carries the tapped grid index unchanged, here 1.
        activity.gridView.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressBigCouponActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("Position", 0));
        assertTrue(opened.getBooleanExtra("save_for_later", false));
        select(activity, 0);
        select(activity, 1);
        activity.saveButton.performClick();
        confirm();
        assertEquals("Coupon has been moved to the Shoppig list.", ShadowToast.getTextOfLatestToast());
        // The cart already held a.png, so the move yields two cart rows, not three.
        assertEquals(2, count(app, CART));
        assertEquals(0, count(app, SAVED));
    }

    @Test
    public void deletesTheExpiredTheSelectedAndAllAfterConfirm() {
        // Both screens share the same menu and delete flow; each pass works on its own table, and
        // the cart pass empties the cart before the saved-list pass begins.
        for (Class<? extends Activity> screen : new Class[]{ShoppingListActivity.class, SavedForLaterChecklistActivity.class}) {
            Uri table = screen == ShoppingListActivity.class ? CART : SAVED;
            insert(app, table, "old.png", "2000-01-01", "1", 1);
            insert(app, table, "b.png", "2999-01-01", "2", 2);
            insert(app, table, "c.png", "2999-01-02", "3", 3);
            CouponListAdapter[] adapter = new CouponListAdapter[1];
            Activity activity = open(screen, adapter, 3);
            // clean_btn removes only the row that expired in 2000 and keeps the two rows dated
            // 2999.
            shadowOf(activity).clickMenuItem(R.id.clean_btn);
            confirm();
            assertEquals(2, count(app, table));
            TestSupport.waitFor(() -> adapter[0].items.size() == 2);
            // With nothing ticked, delete_selected only shows a toast and deletes nothing.
            shadowOf(activity).clickMenuItem(R.id.delete_selected);
            confirm();
            assertEquals("No selected coupons found!", ShadowToast.getTextOfLatestToast());
            select(activity, 0);
            shadowOf(activity).clickMenuItem(R.id.delete_selected);
            confirm();
            assertEquals(1, count(app, table));
            TestSupport.waitFor(() -> adapter[0].items.size() == 1);
            // Ticking row 0 and deleting it leaves c.png, so row 0 held b.png.
            assertEquals("c.png", adapter[0].items.get(0).imageUrl);
            // delete_btn clears every remaining row of the table.
            shadowOf(activity).clickMenuItem(R.id.delete_btn);
            confirm();
            assertEquals(0, count(app, table));
        }
    }

    @Test
    public void shareSendsTheCartToTheShareScreenWhichCreatesAndSharesTheLink() throws Exception {
        CouponListAdapter[] adapter = new CouponListAdapter[1];
        // The cart starts empty, so sharing it is refused with a toast and no screen is started.
        ShoppingListActivity list = open(ShoppingListActivity.class, adapter, 0);
        shadowOf(list).clickMenuItem(R.id.btn_share);
        assertEquals("No coupons found! Please add your coupons...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        insert(app, CART, "https://www.app-backend.example/harbor_freight/l_coupons/61963.png", "2031-03-31", "1", 1);
        // The open cart screen picks up the new row without being reopened; waitFor idles until
        // the adapter holds it.
        TestSupport.waitFor(() -> adapter[0].items.size() == 1);
        shadowOf(list).clickMenuItem(R.id.btn_share);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The cart screen starts the share screen for result with request code 100, and the same
        // intent is reused below to build that screen.
        assertEquals(100, started.requestCode);
        Intent intent = started.intent;

        ShareShoppingListActivity share = Robolectric.buildActivity(ShareShoppingListActivity.class, intent).setup().get();
        share.findViewById(R.id.btnShare).performClick();
        // Sharing before a link exists only shows a toast.
        assertEquals("No share link found. Please create a share link", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.btnCreateShareLink).performClick();
        // Creating the link is a backend round trip, so the test waits until shareLink is filled,
        // then checks that the text view shows the same value.
        TestSupport.waitFor(() -> !share.shareLink.isEmpty());
        assertEquals(share.shareLink, share.shareLinkView.getText().toString());
        // The first recorded body sent to the share creator is JSON whose ShoppingList.itemArray
        // carries the cart rows, and its first imageUrl must match the cart's only row.
        JSONObject sent = new JSONObject(server.received("shopping_list_share_creator.php").get(0));
        assertEquals(adapter[0].items.get(0).imageUrl,
                sent.getJSONObject("ShoppingList").getJSONArray("itemArray").getJSONObject(0).getString("imageUrl"));
        share.findViewById(R.id.btnShare).performClick();
        // Sharing starts a chooser that wraps a text intent whose text ends with a newline and the
        // link.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + share.shareLink));
        // Coming back from sharing shows the interstitial, which is made 50 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Delivering RESULT_OK for the share intent shows the interstitial, which uses it up, so
        // it is no longer loaded.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        assertFalse(list.interstitialAd.isLoaded());
    }
}
