/*
 * Tests the home screen. Its three pager tabs each show the cached list first and then load a
 * coupon list from their own backend script into a grid. The tests also cover the drawer, the
 * toolbar, the cart badge, the login result, start-up work, the rating reminder and back handling.
 * The three arrays line up by tab index: store name, script name, and the image base prefixed to
 * each imageUrl. tab finds a page's fragment by its pager tag, items reads its adapter list
 * whatever the fragment class, and loadedTab waits until the first answer has filled that list.
 */
package com.g2018.hfcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.g2018.hfcoupons.login.LoginActivity;
import com.g2018.hfcoupons.receipts.ReceiptListActivity;
import com.g2018.hfcoupons.search.SearchNativeAdsActivity;
import com.g2018.hfcoupons.upload.MyUploadedCouponActivity;
import com.g2018.hfcoupons.upload.UploadedCouponNativeAdsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityPackageHelper;
import unnamed.CouponCache;
import unnamed.CouponContract;
import unnamed.CouponItem;
import unnamed.FreeCouponFragment;
import unnamed.LiquidationCouponsFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends TestSupport {
    /**
     * Index i of STORES, SCRIPTS and BASES all describe tab i, in tab order.
     */
    static final String[] STORES = {"ds_buffer_liquidation", "ds_buffer_20off_free", "ds_buffer_dollar"};
    static final String[] SCRIPTS = {"liquidation_coupons.php", "special_coupons.php", "dollar_coupons.php"};
    static final String[] BASES = {"https://www.app-backend.example/harbor_freight/l_coupons/",
            "https://www.deals-backend.example/harbor_freight/s_coupons/",
            "https://www.deals-backend.example/harbor_freight/d_coupons/"};

    Context app = RuntimeEnvironment.getApplication();

    HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static Fragment tab(HomeActivity activity, int position) {
        // The pager tags each page android:switcher:<pager id>:<position>. The wait covers pages
        // that are not attached yet.
        String tag = "android:switcher:" + R.id.pager + ":" + position;
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static List<CouponItem> items(Fragment tab) {
        // Tab 0 is a LiquidationCouponsFragment with mCouponAdapter, and the other tabs are
        // FreeCouponFragment with adapter. Any other fragment fails the cast.
        return tab instanceof LiquidationCouponsFragment
                ? ((LiquidationCouponsFragment) tab).mCouponAdapter.items
                : ((FreeCouponFragment) tab).adapter.items;
    }

    /** Waits until the tab holds the server's list (its first request answered). */
    static Fragment loadedTab(HomeActivity activity, int position) {
        Fragment tab = tab(activity, position);
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipe_layout);
        // Both conditions are needed, because a cached list can fill items before any answer
        // arrives.
        TestSupport.waitFor(() -> !swipe.isRefreshing() && !items(tab).isEmpty());
        return tab;
    }

    /**
     * Builds a one-item list in the server's JSON shape with the given image name, which tells
     * cached data apart from served data.
     */
    static String coupon(String image) {
        return "{\"totalcount\":1,\"itemArray\":[{\"description\":\"d\",\"imageUrl\":\"" + image
                + "\",\"expiredDate\":\"12/31/2099\",\"barcode\":\"1\",\"itemName\":\"Cached\"}]}";
    }

    @Test
    public void tabsShowTheCachedListAtOnceThenTheServers() throws Exception {
        for (String store : STORES) {
            CouponCache.save(app, store, coupon("cached.png"));
        }
        // What each tab holds right when its view is made, before any answer can come in.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        List<String> shown = new ArrayList<>();
        // The callback is registered before setup, so it sees each tab's list the moment the tab's
        // view exists.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment tab, View v, Bundle state) {
                        // The first item is recorded at view creation, which the test checks is
                        // the cached entry.
                        shown.add(items(tab).get(0).imageUrl);
                    }
                }, false);
        HomeActivity activity = controller.setup().get();
        for (int i = 0; i < 3; i++) {
            // The check uses contains rather than the index, so the tabs may be created in any
            // order.
            assertTrue(shown.contains(BASES[i] + "cached.png"));
        }
        for (int i = 0; i < 3; i++) {
            Fragment tab = loadedTab(activity, i);
            // The cached entry is replaced once the server's list arrives.
            TestSupport.waitFor(() -> !items(tab).get(0).imageUrl.endsWith("cached.png"));
            // The served answer is also written back to the cache under the store name, so the
            // expected list is read from there.
            JSONObject served = new JSONObject(CouponCache.load(app, STORES[i]));
            assertEquals(served.getInt("totalcount"), items(tab).size());
            assertEquals(BASES[i] + served.getJSONArray("itemArray").getJSONObject(0).getString("imageUrl"),
                    items(tab).get(0).imageUrl);
            // The grid adapter and the fragment's list must hold the same count.
            GridView grid = tab.getView().findViewById(R.id.gridview);
            assertEquals(items(tab).size(), grid.getAdapter().getCount());
            // The first request body of each script is the package form parameter.
            assertEquals("package=com.g2018.hfcoupons", server.received(SCRIPTS[i]).get(0));
        }
    }

    @Test
    public void pullToRefreshFetchesTheListAgain() throws Exception {
        HomeActivity activity = launch();
        for (int i = 0; i < 3; i++) {
            SwipeRefreshLayout swipe = loadedTab(activity, i).getView().findViewById(R.id.swipe_layout);
            // The refresh spinner starts at once and stops when the second request has been
            // answered.
            pullToRefresh(swipe);
            assertTrue(swipe.isRefreshing());
            TestSupport.waitFor(() -> !swipe.isRefreshing());
            // Each script gets two requests: the initial load and the refresh.
            assertEquals(2, server.received(SCRIPTS[i]).size());
        }
    }

    @Test
    public void anEmptyAnswerLeavesNoCells() throws Exception {
        for (int i = 0; i < 3; i++) {
            CouponCache.save(app, STORES[i], coupon("cached.png"));
            // server.control is set to "empty" for every script before launch, while each store
            // still holds a one-item cache.
            server.control.apply("empty", SCRIPTS[i]);
        }
        HomeActivity activity = launch();
        for (int i = 0; i < 3; i++) {
            View view = tab(activity, i).getView();
            SwipeRefreshLayout swipe = view.findViewById(R.id.swipe_layout);
            TestSupport.waitFor(() -> !swipe.isRefreshing());
            // An empty answer hides the loading indicator and clears the grid, even when a cached
            // list was shown.
            assertEquals(View.GONE, view.findViewById(R.id.avloadingIndicatorView).getVisibility());
            assertEquals(0, ((GridView) view.findViewById(R.id.gridview)).getCount());
        }
    }

    @Test
    public void tapOpensTheCouponInBigCouponActivity() {
        HomeActivity activity = launch();
        for (int i = 0; i < 3; i++) {
            Fragment tab = loadedTab(activity, i);
            GridView grid = tab.getView().findViewById(R.id.gridview);
            // Using the last cell checks that the position maps to the right item, not just the
            // first one.
            int last = items(tab).size() - 1;
            grid.performItemClick(null, last, last);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(BigCouponActivity.class.getName(), intent.getComponent().getClassName());
            BigCouponActivity big = Robolectric.buildActivity(BigCouponActivity.class, intent).setup().get();
            // The viewer built from the started intent shows the same coupon the grid held at that
            // position.
            assertEquals(items(tab).get(last).imageUrl, big.currentCoupon.imageUrl);
            assertEquals(items(tab).get(last).itemName, big.currentCoupon.itemName);
        }
    }

    @Test
    public void thePageIndexExtraSelectsThatTab() {
        // ActivePageIndex picks the pager page, and the tab strip follows it.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("ActivePageIndex", 2);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    }

    @Test
    public void searchButtonOpensSearch() {
        HomeActivity activity = launch();
        for (int i = 0; i < 3; i++) {
            // Each tab has its own search button, and every one opens SearchNativeAdsActivity.
            tab(activity, i).getView().findViewById(R.id.btnSearch).performClick();
            assertEquals(SearchNativeAdsActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void liquidationTabShowsTheBulletinOnlyToOlderVersions() throws Exception {
        // The server's list asks for it, for versions below 2 (the app is 1).
        LiquidationCouponsFragment tab = (LiquidationCouponsFragment) loadedTab(launch(), 0);
        assertEquals(View.VISIBLE, tab.mWebView.getVisibility());
        assertEquals("https://www.app-backend.example/harbor_freight/web/bulletin.html",
                shadowOf(tab.mWebView).getLastLoadedUrl());
        // A versionCode of 1 is not above the app's version, so the web view is hidden.
        tab.showWebBar(new JSONObject("{\"hasWebBar\":1,\"versionCode\":1}"));
        assertEquals(View.GONE, tab.mWebView.getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        HomeActivity activity = launch();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Each menu id is paired with what its intent must carry: a component class, a VIEW URI,
        // or the chooser action.
        Object[][] expected = {
                {R.id.nav_flyer, "http://www.deals-backend.example/harbor_freight/hft_flyer.php"},
                {R.id.nav_note, NoteActivity.class}, {R.id.nav_settings, SettingActivity.class},
                {R.id.nav_share, Intent.ACTION_CHOOSER},
                {R.id.nav_rate_app, "https://play.google.com/store/apps/details?id=com.g2018.hfcoupons"},
                {R.id.nav_spending, ReceiptListActivity.class},
                {R.id.nav_wishlist, SavedForLaterChecklistActivity.class},
                {R.id.nav_upload, UploadedCouponNativeAdsActivity.class},
                {R.id.nav_myupload, MyUploadedCouponActivity.class}, {R.id.nav_login, LoginActivity.class},
                {R.id.nav_guide, "https://www.youtube.com/watch?v=Fhnc4sYlZ_Q"}};
        for (Object[] item : expected) {
            // The drawer is reopened without animation each round, because each item closes it.
            drawer.openDrawer(Gravity.START, false);
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The expected value decides the check. A class must match the component; otherwise an
            // intent with data must be a VIEW intent, and one without data must be the share
            // chooser.
            if (item[1] instanceof Class) {
                assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            } else if (intent.getData() != null) {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(item[1], intent.getDataString());
            } else {
                assertEquals(item[1], intent.getAction());
                Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(app.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));
            }
            // The drawer slides shut as frames are drawn (computeScroll) while time passes.
            for (int frame = 0; frame < 50 && drawer.isDrawerOpen(Gravity.START); frame++) {
                // Each frame idles 20 ms and then calls computeScroll, for up to 50 frames, which
                // is one second.
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                drawer.computeScroll();
            }
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }
        // The rate item also marks the app as rated in erd_rating.
        assertTrue(app.getSharedPreferences("erd_rating", 0).getBoolean("KEY_WAS_RATED", false));
    }

    @Test
    public void loginResultFillsTheHeaderAndPostsTheProfile() throws Exception {
        HomeActivity activity = launch();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Tapping the drawer header starts LoginActivity for a result.
        nav.getHeaderView(0).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The result extras carry the profile that fills the header and the sign_in.php post.
        Intent result = new Intent().putExtra("Email", "ann@mail.example").putExtra("DisplayName", "Ann Lee")
                .putExtra("firstName", "Ann").putExtra("lastName", "Lee").putExtra("PhotoUrl", "")
                .putExtra("isSignIn", true);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, result);
        assertEquals("ann@mail.example", activity.emailText.getText().toString());
        assertEquals("Ann Lee", activity.userNameText.getText().toString());
        // The profile post runs in the background, so the test waits until sign_in.php has
        // received it.
        TestSupport.waitFor(() -> !server.received("sign_in.php").isEmpty());
        JSONObject posted = new JSONObject(server.received("sign_in.php").get(0));
        assertEquals("ann@mail.example", posted.getString("userEmail"));
        assertEquals("Lee", posted.getString("lastName"));
    }

    @Test
    public void toolbarActionsAndTheCartBadge() {
        // With 100 cart rows, the badge stays visible but keeps blank text.
        for (int i = 0; i < 100; i++) {
            CouponViewerTest.insert(app, CouponContract.CartEntry.CONTENT_URI, "c" + i + ".png", "12/31/2099", "", i);
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        // The badge views are only found once the toolbar menu is built, so the test waits for
        // them.
        TestSupport.waitFor(() -> activity.alertCountText != null);
        assertEquals("", activity.alertCountText.getText().toString());
        assertEquals(View.VISIBLE, activity.alertCircleLayout.getVisibility());
        // Deleting every _id above left keeps exactly left rows of ids 1 to 100. So 99 rows show
        // "99", 1 row shows "1", and 0 rows hide the badge with blank text.
        for (int left : new int[]{99, 1, 0}) {
            app.getContentResolver().delete(CouponContract.CartEntry.CONTENT_URI, "_id > ?",
                    new String[]{String.valueOf(left)});
            // A pause and resume makes the activity count the cart again.
            controller.pause().resume();
            assertEquals(left == 0 ? "" : String.valueOf(left), activity.alertCountText.getText().toString());
            assertEquals(left == 0 ? View.GONE : View.VISIBLE, activity.alertCircleLayout.getVisibility());
        }

        ((View) activity.alertCircleLayout.getParent()).performClick();
        assertEquals(ShoppingListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // clickMenuItem runs the options item handler just as a toolbar tap does.
        shadowOf(activity).clickMenuItem(R.id.btn_spend);
        assertEquals(ReceiptListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.upload_btn);
        assertEquals(UploadedCouponNativeAdsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    }

    @Test
    public void startUpWorkAndTheFirstLaunchRunOnce() {
        HomeActivity activity = launch();
        // The first launch stores "enable" under first_time.
        assertEquals("enable", CouponCache.load(app, "first_time"));
        // The notification data is fetched once and cached under ds_notification_data.
        TestSupport.waitFor(() -> !CouponCache.load(app, "ds_notification_data").isEmpty());
        assertEquals(1, server.received("coupon_notification.php").size());
        assertTrue(new File(ActivityPackageHelper.getCacheDirPath(activity, ".hf_cache")).isDirectory());
        // The first launch schedules the coupon alarm; a later start does not.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.getNextScheduledAlarm());
        launch();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void ratingReminderShowsOnceDueAndNeverAgainAfterNever() {
        SharedPreferences rating = app.getSharedPreferences("erd_rating", 0);
        launch();
        // The first launch counts one launch and records the time of the first hit.
        assertEquals(1, rating.getInt("KEY_LAUNCH_TIMES", 0));
        assertTrue(rating.getLong("KEY_FIRST_HIT_DATE", 0) > 0);
        // Neither threshold is met yet, so no dialog shows.
        assertNull(ShadowDialog.getLatestDialog());

        int limit = app.getResources().getInteger(R.integer.erd_launch_times);
        // Setting the stored count to erd_launch_times makes the next launch due.
        rating.edit().putInt("KEY_LAUNCH_TIMES", limit).commit();
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button sets KEY_NEVER_REMINDER, and no later launch shows the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The looper runs so that work posted by the click finishes before the flag is read.
        ShadowLooper.idleMainLooper();
        assertTrue(rating.getBoolean("KEY_NEVER_REMINDER", false));
        // Clears the record of shown dialogs, so a null result below means no new dialog appeared.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        // Days count whole: one day more than erd_max_days_after, less an hour, is not yet due.
        long day = Duration.ofDays(1).toMillis();
        int days = app.getResources().getInteger(R.integer.erd_max_days_after);
        // clear() drops the launch count and the never flag, so only the first-hit date decides
        // whether the reminder is due.
        rating.edit().clear().putLong("KEY_FIRST_HIT_DATE", System.currentTimeMillis() - (days + 1) * day + 3600000).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        rating.edit().putLong("KEY_FIRST_HIT_DATE", System.currentTimeMillis() - (days + 1) * day).commit();
        launch();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceLeaves() {
        HomeActivity activity = launch();
        // The first back press only arms the exit and shows a toast.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No delay passes between the two presses, so the second one finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
