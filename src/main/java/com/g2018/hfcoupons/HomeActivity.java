/*
 * Runs the app's main screen: a toolbar with a navigation drawer, a three-page coupon pager kept
 * in step with a tab strip, and a menu whose shopping-list icon carries a count badge. onCreate
 * wires up the drawer and fills its header from the last Google sign-in. It then sets up the tabs
 * and pager, starts a background notification fetch and, after a short delay, creates an
 * interstitial ad. onStart bumps a launch counter, and onResume reads it back with the
 * first-launch date to decide on a rating prompt, then recounts the shopping-list rows into
 * cartCount. The badge views exist only after onPrepareOptionsMenu runs, so cartCount carries the
 * count until then and updateBadgeCount tolerates null views.
 */
package com.g2018.hfcoupons;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.g2018.hfcoupons.login.LoginActivity;
import com.g2018.hfcoupons.receipts.ReceiptListActivity;
import com.g2018.hfcoupons.upload.MyUploadedCouponActivity;
import com.g2018.hfcoupons.upload.UploadedCouponNativeAdsActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.Date;

import org.json.JSONObject;

import unnamed.ActivityPackageHelper;
import unnamed.CouponCache;
import unnamed.CouponContract;
import unnamed.DollarCouponsFragment;
import unnamed.FreeCouponFragment;
import unnamed.HeadImageClickListener;
import unnamed.InterstitialAd;
import unnamed.LiquidationCouponsFragment;
import unnamed.LogHelper;
import unnamed.PurchaseHelper;
import unnamed.RateHelper;
import unnamed.SignInErrorListener;
import unnamed.SignInResponseListener;

public class HomeActivity  extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * Number of shopping-list rows found by the last onResume query; kept so onPrepareOptionsMenu
     * can paint the badge once the menu views exist.
     */
    public int cartCount = 0;
    public ViewPager pager;
    public HomePagerAdapter pagerAdapter;
    /**
     * Created 500 ms after onCreate by a posted Runnable, so it is null during that window;
     * showInterstitialAd checks for null before use.
     */
    public InterstitialAd interstitialAd;
    /**
     * Icon of the ad menu item, taken in onCreateOptionsMenu; started after a delay there and
     * stopped once the ad is shown.
     */
    public AnimationDrawable adIconAnimation;
    public ImageView headImage;
    public TextView emailText;
    public TextView userNameText;
    public RateHelper rateHelper;
    // Alert count
    public TextView alertCountText;
    /**
     * Both badge views are looked up in onPrepareOptionsMenu and stay null until it first runs.
     */
    public FrameLayout alertCircleLayout;
    /**
     * Counts back presses over the whole life of the activity and is never reset here, so after
     * the first warning any later press exits.
     */
    public int backPressCount = 0;


    @Override
    public void onCreate(Bundle saveState) {
        super.onCreate(saveState);
        setContentView(R.layout.activity_home);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            String email = account.getEmail();
        }
        rateHelper = new RateHelper(this);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(this,
                        drawer, myToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as the drawer listener and then syncing its state makes the
        // toolbar icon follow the drawer as it opens and closes.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the drawer's first header view; a click anywhere on that header, not just on
        // the image, goes to HeadImageClickListener.
        View headerRoot = navigationView.getHeaderView(0);
        headImage = headerRoot.findViewById(R.id.ivHeadImage);
        headerRoot.setOnClickListener(new HeadImageClickListener(this));
        emailText = headerRoot.findViewById(R.id.tvEmail);
        userNameText = headerRoot.findViewById(R.id.tvUserName);

        LogHelper.buildMessage("purchase =").append(PurchaseHelper.getPurchaseStatus(this)).toString();

        // Header text and photo are filled only when a Google account is already signed in;
        // otherwise the header keeps what the layout defines.
        GoogleSignInAccount signAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signAccount != null) {
            emailText.setText(signAccount.getEmail());
            userNameText.setText(signAccount.getDisplayName());

            Uri headImageUri = signAccount.getPhotoUrl();
            if( headImageUri != null ) {
                // Glide loads the photo asynchronously, keeps the original download in its disk
                // cache (SOURCE) and centre-crops it to fit the ImageView.
                DrawableTypeRequest<String> imageRequest = Glide.with(this).load(headImageUri.toString());
                imageRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                imageRequest.centerCrop();
                imageRequest.into(headImage);
            } else {
                // A signed-in account without a photo gets the bundled placeholder image.
                headImage.setImageResource(R.mipmap.ic_head_image);
            }
        }
        // Set tab layout
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Create the tab information
        TabLayout.Tab tab_item1 = tabLayout.newTab();
        // Tab order must match HomePagerAdapter.getItem: position 0, 1 and 2 map to these three
        // tabs in turn.
        tab_item1.setText("Coupons & Deals");
        tabLayout.addTab(tab_item1);
        TabLayout.Tab tab_item2 = tabLayout.newTab();
        tab_item2.setText("20% off & FREE");
        tabLayout.addTab(tab_item2);
        TabLayout.Tab tab_item3 = tabLayout.newTab();
        tab_item3.setText("Dollars Coupons");
        tabLayout.addTab(tab_item3);
        // Scrollable mode lets the three labels keep their full width instead of being squeezed to
        // the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Initial view pager
        pager = findViewById(R.id.pager);
        pagerAdapter = new HomePagerAdapter(this.getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Set current page index
        Intent intent = getIntent();
        // Callers can open a given page through the ActivePageIndex extra; without it the first
        // tab (0) is shown.
        int activePageIndex = intent.getIntExtra("ActivePageIndex", 0);
        // A limit of 3 keeps every page alive, so switching tabs does not rebuild the fragments.
        pager.setOffscreenPageLimit(3);
        // Swiping the pager moves the tab indicator; the tab listener below sends tab taps back to
        // the pager, so each side keeps the other in sync.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Set after the listener above, so the tab strip follows the page index too.
        pager.setCurrentItem(activePageIndex);
        // Only a new selection matters; reselecting the current tab or leaving one does nothing.
        TabLayout.OnTabSelectedListener onTabSelect  = new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab){
                pager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab){}
            @Override
            public void onTabUnselected(TabLayout.Tab tab){}
        };
        tabLayout.setOnTabSelectedListener(onTabSelect);

        // First-launch setup runs only while the stored first_time entry is empty; saving a
        // non-empty value right after stops it from running again.
        String firstTime = CouponCache.load(this, "first_time");
        if( "".equals(firstTime) ) {
            ActivityPackageHelper.onFirstLaunch(this );
            CouponCache.save(this, "first_time", "enable");
        }
        // Unlike the step above, the version check runs on every creation of this screen.
        ActivityPackageHelper.checkAppVersion(this);
        // Request coupon notification
        VolleyDataRequester.withDefaultHttps(this)
                .setUrl("https://www.deals-backend.example/harbor_freight/coupon_notification.php")
                .setMethod(VolleyDataRequester.Method.GET)
                .setStringResponseListener(new VolleyDataRequester.StringResponseListener() {
                    @Override
                    public void onResponse(String response, String url) {
                        // The raw response string is cached as-is under ds_notification_data;
                        // nothing is parsed here.
                        CouponCache.save(HomeActivity.this, "ds_notification_data", response );
                    }
                })
                .setResponseErrorListener(new VolleyDataRequester.ResponseErrorListener() {
                    @Override
                    public void OnError(VolleyError error) {
                        // A failure is only logged; any notification data cached by an earlier run
                        // is left as it was.
                        LogHelper.buildMessage("Coupon notification Error>>> ").append(error.getMessage()).toString();
                    }
                })
                .requestString();

        // onCreate runs on the main thread, so this Handler posts to the main looper and the ad is
        // built on the UI thread 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Load interstitial ad, reload it once closed
                InterstitialAd.AdClosedListener listener = new InterstitialAd.AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        // Reloading when the ad closes keeps a fresh ad ready for the next press
                        // of the ad button.
                        interstitialAd.loadAd();
                    }
                };
                interstitialAd = new InterstitialAd(HomeActivity.this, R.string.interstitial_ad, listener);

            }
        }, 500);
        ActivityPackageHelper.createCacheDir(this, ".hf_cache");

    }

    /**
     * Handles the result of LoginActivity (request code 100).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return from the login screen, started with request code 100 in
        // onNavigationItemSelected; a cancelled login leaves the header as it was.
        if( requestCode == 100 && resultCode == Activity.RESULT_OK ) {
            String email = data.getStringExtra("Email");
            String userName = data.getStringExtra("DisplayName");
            String firstName = data.getStringExtra("firstName");
            String lastName = data.getStringExtra("lastName");

            // If isSignIn is missing it counts as false; the header is then updated locally but
            // nothing is posted to the sign-in endpoint.
            boolean isSignIn = data.getBooleanExtra("isSignIn", false);
            emailText.setText(email);
            userNameText.setText(userName);
            String headImageUrl = data.getStringExtra("PhotoUrl");
            // A non-empty PhotoUrl is loaded with the same Glide settings as in onCreate; an empty
            // one puts the placeholder back.
            if( !headImageUrl.isEmpty() ) {
                DrawableTypeRequest<String> imageRequest = Glide.with(this).load(headImageUrl);
                imageRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                imageRequest.centerCrop();
                imageRequest.into(headImage);
            } else {
                headImage.setImageResource(R.mipmap.ic_head_image);
            }
            if( isSignIn ) {
                try {
                    // The body fields repeat the extras just read; JSONObject.put can throw
                    // JSONException, which the catch below only prints.
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("userEmail", email);
                    jsonBody.put("photoUrl", headImageUrl);
                    jsonBody.put("displayName", userName);
                    jsonBody.put("firstName", firstName);
                    jsonBody.put("lastName", lastName);

                    // The success and error responses go to SignInResponseListener and
                    // SignInErrorListener, each given this activity.
                    VolleyDataRequester.withDefaultHttps(this)
                            .setUrl("https://www.deals-backend.example/harbor_freight/sign_in.php")
                            .setBody(jsonBody)
                            .setJsonResponseListener(new SignInResponseListener(this))
                            .setResponseErrorListener(new SignInErrorListener(this))
                            .requestJson();
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Decide whether the rating reminder is due
        RateHelper helper = rateHelper;
        boolean readyToRate;
        // The reminder is considered only while the user has neither chosen never to be reminded
        // nor already rated.
        if( !helper.preferences.getBoolean("KEY_NEVER_REMINDER", false)
                && !helper.preferences.getBoolean("KEY_WAS_RATED", false) ) {
            int launchTimes = helper.preferences.getInt("KEY_LAUNCH_TIMES", 0);
            // onStart runs before every onResume and, under the same two flags, saves this date
            // when it is missing, so the 0 default is not met on this path.
            long firstHitDate = helper.preferences.getLong("KEY_FIRST_HIT_DATE", 0L);
            long now = new Date().getTime();
            // Either limit is enough. With a launch limit of 5, for example, the sixth counted
            // start shows the dialog even on the first day.
            int maxLaunchTimes = helper.context.getResources().getInteger(R.integer.erd_launch_times);
            int maxDaysAfter = helper.context.getResources().getInteger(R.integer.erd_max_days_after);
            // Integer division by DAY_IN_MILLIS drops partial days: 3 days 20 hours counts
            // as 3, so with a limit of 3 the reminder is due only after 4 full days.
            readyToRate = (now - firstHitDate) / DateUtils.DAY_IN_MILLIS > maxDaysAfter || launchTimes > maxLaunchTimes;
        } else {
            readyToRate = false;
        }
        if( readyToRate ) {
            helper.showRatingDialog(helper.context);
        }
        // Count coupons in the shopping list
        Cursor cursor = getContentResolver().query(
                CouponContract.CartEntry.CONTENT_URI,
                CouponContract.CartEntry.PROJECTION,
                null, null, "expired_date ASC");
        // The badge count is just the number of cart rows; the sort order does not change it.
        if( cursor.getCount() > 0 ) {
            cartCount = cursor.getCount();
        } else {
            cartCount = 0;
        }
        cursor.close();
        // Update shopping list badge
        updateBadgeCount(cartCount);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Count app launches for the rating reminder
        RateHelper helper = rateHelper;
        if( !helper.preferences.getBoolean("KEY_WAS_RATED", false)
                && !helper.preferences.getBoolean("KEY_NEVER_REMINDER", false) ) {
            int launchTimes = helper.preferences.getInt("KEY_LAUNCH_TIMES", 0);
            // A value of -1 marks a missing first-hit date, so the date is saved only on the first
            // counted start.
            if( helper.preferences.getLong("KEY_FIRST_HIT_DATE", -1L) == -1L ) {
                helper.saveFirstHitDate();
            }
            // onStart also runs when the user comes back from other screens, so these are counted
            // starts of this screen rather than cold launches only.
            launchTimes++;
            helper.saveLaunchTimes(launchTimes);
        }
    }

    public final void updateBadgeCount(int count) {
        // Counts 1 to 99 are written as text, while 0 and 100 or more clear the text. The red
        // circle still shows for any positive count, so 150 gives a circle with no number.
        if( count > 0 && count < 100 ) {
            if( alertCountText != null) alertCountText.setText(String.valueOf(count));
        } else {
            if( alertCountText != null)alertCountText.setText("");
        }
        // Show red circle if size of coupon cart is > 0
        if( alertCircleLayout != null) alertCircleLayout.setVisibility( ( count > 0 ) ? View.VISIBLE : View.GONE );
    }

    /**
     * Handle the toolbar menu buttons
     *
     * @param item
     *  MenuItem
     *
     * @return
     *  True if handled, else the parent method's result
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        Intent intent;
        // Each handled item returns true so the menu stops there; pro_btn is consumed without
        // doing anything.
        switch( item.getItemId() ) {
            case R.id.btn_spend:
                intent = new Intent(this, ReceiptListActivity.class);
                startActivity(intent);
                return true;
            case R.id.ad_btn:
                showInterstitialAd();
                return true;
            case R.id.upload_btn:
                intent = new Intent(this, UploadedCouponNativeAdsActivity.class);
                startActivity(intent);
                return true;
            case R.id.shoplist_btn:
                intent = new Intent(this, ShoppingListActivity.class);
                startActivity(intent);
                return true;
            case R.id.pro_btn:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Intent intent;
        switch (item.getItemId()) {
            case R.id.nav_flyer:
                // Opens the flyer page through an implicit VIEW intent in whichever app handles
                // the URI.
                Uri uri = Uri.parse("http://www.deals-backend.example/harbor_freight/hft_flyer.php");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.nav_note:
                intent = new Intent(this, NoteActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_settings:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_rate_app:
                // Sets KEY_WAS_RATED in the erd_rating preferences as soon as the store page is
                // launched, whether or not the user actually rates; commit() writes synchronously.
                SharedPreferences prefs =  this.getSharedPreferences("erd_rating",Context.MODE_PRIVATE);
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                // FLAG_ACTIVITY_NEW_TASK opens the store page in its own task instead of on top of
                // this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                prefs.edit().putBoolean("KEY_WAS_RATED", true).commit();
                break;
            case R.id.nav_spending:
                intent = new Intent(this, ReceiptListActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_wishlist:
                intent = new Intent(this, SavedForLaterChecklistActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_upload:
                intent = new Intent(this, UploadedCouponNativeAdsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_myupload:
                intent = new Intent(this, MyUploadedCouponActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_login:
                // This code must match the 100 that onActivityResult checks, or the login result
                // is ignored.
                int RC_SIGN_IN = 100;
                Intent createIntent = new Intent(this, LoginActivity.class );
                startActivityForResult(createIntent, RC_SIGN_IN);
                break;
            case R.id.nav_guide:
                Uri videoUri = Uri.parse("https://www.youtube.com/watch?v=Fhnc4sYlZ_Q");
                intent = new Intent(Intent.ACTION_VIEW, videoUri );
                // Catching ActivityNotFoundException keeps the app running when no installed app
                // can open the video link.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // The drawer is closed after every item, including unknown ones, and returning true marks
        // the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Show share intent
     */
    public void shareApp () {
        // Plain-text share through a chooser titled from share_using, so the user picks among apps
        // that accept text/plain.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String shareBody = getResources().getString(R.string.share_body);
        share.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_using)));
    }


    /**
     * Called on interstitial ad is clicked
     */
    public void showInterstitialAd() {
        // Shows the ad only if it exists (it is created 500 ms after onCreate) and has finished
        // loading; otherwise a toast asks the user to retry.
        if( interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // Stop animation
            if( adIconAnimation != null && adIconAnimation instanceof Animatable) {
                adIconAnimation.stop();
            }
        } else {
            // Show please try again message
            Toast.makeText(this, "This Ad is not ready. Please try it later..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter to handle display fragment pages
     */
    public final static class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0, 1 and 2 follow the tab order. FragmentPagerAdapter calls getItem only
            // when no fragment for a position exists yet, so building a new one per call is
            // expected, and getCount of 3 keeps other positions from being asked for.
            switch( position ) {
                case 0: {
                    return new LiquidationCouponsFragment();
                }
                case 1: {
                    return new FreeCouponFragment();
                }
                case 2: {
                    return new DollarCouponsFragment();
                }
                default: {
                    return null;
                }
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs added in onCreate, or tabs and pages stop lining up.
            return 3;
        }

    }

    /**
     * Called when user press Back button
     */
    @Override
    public void onBackPressed() {
        // Press 1 sees a count of 0 and only warns; press 2 sees 1 and exits.
        if( backPressCount >= 1 ) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "Please click BACK again to exit.", Toast.LENGTH_SHORT).show();
        }
        backPressCount++;
    }


    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.home_menu, menu);
        MenuItem adItem = menu.findItem(R.id.ad_btn);
        if( adItem != null ) {
            try {
                // Assumes the ad item's icon is an AnimationDrawable; any other icon type throws
                // ClassCastException, which the catch prints, and no animation runs.
                adIconAnimation = (AnimationDrawable)adItem.getIcon();
                // Not one-shot, so the frames loop until showInterstitialAd stops them.
                adIconAnimation.setOneShot(false);
                Handler handler = new Handler();
                // Started 500 ms later through a main-thread Handler rather than at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if( adIconAnimation instanceof Animatable ) {
                            adIconAnimation.start();
                        }
                    }
                }, 500);
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }
        // Returning true makes the inflated menu visible.
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is about to be shown, so the badge views are looked up again and
        // refreshed from cartCount.
        MenuItem alertMenuItem = menu.findItem( R.id.shoplist_btn);

        // The shopping-list item uses a custom action view, and taps on such a view do not reach
        // onOptionsItemSelected by themselves, so the listener below forwards them.
        FrameLayout rootView = (FrameLayout) alertMenuItem.getActionView();
        alertCircleLayout = rootView.findViewById( R.id.view_alert_red_circle );
        alertCountText = rootView.findViewById( R.id.view_alert_count_textview );
        // Update count information
        updateBadgeCount(cartCount);

        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(alertMenuItem);
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

}
