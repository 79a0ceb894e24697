/*
 * Gives every test a freshly started backend server and clears static Glide and sign-in state
 * before and after the test. waitFor is the polling loop the tests use for asynchronous results.
 * png, pullToRefresh and signIn supply camera or gallery input, the refresh gesture and a
 * signed-in Google account.
 */
package com.g2018.hfcoupons;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import stubserver.BackendServer;

/**
 * Base of the tests that run the app against the backend stand-in. Volley's and Glide's workers are
 * real threads that post to the paused main looper, so a test idles it until the answer has
 * arrived. Glide and play-services-auth keep static singletons that outlive a test's application,
 * so each test starts and ends without them.
 */
public abstract class TestSupport {
    /**
     * Started in startBackend before every test; subclasses read what it recorded, such as request
     * bodies through received.
     */
    public BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Clearing first also covers state left by an earlier test that failed before its @After
        // ran.
        resetSingletons();
        server = BackendServer.start();
        server.reset();
    }

    @After
    public void forgetSingletons() throws Exception {
        // Lets the test's windows draw their pending frame: a dialog that a late Glide answer
        // closes after the looper has been reset for the next test must have none left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        resetSingletons();
    }

    /**
     * Polls on the test thread: each round runs whatever the workers have posted to the main
     * looper, tests the condition, then sleeps 10 ms so those workers can progress. The deadline
     * is 10 s of wall-clock time, not looper time, and an interrupt is also turned into a failure.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The check comes before the deadline test, so a result posted just before the
            // deadline is still seen.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A small picture, as the camera or the gallery gives it. */
    public static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a 4 by 4 ARGB bitmap as PNG, so the bytes are real encoder output.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Pulls the list down, as the user does to refresh it. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // The refresh listener is private, so it is read by reflection and called directly; if no
        // listener was set, the call fails with a NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Forgets Glide and the signed-in account of an earlier test. */
    public static void resetSingletons() throws Exception {
        // tearDown is not public, so it is invoked by reflection with a null receiver as a static
        // method.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Each pair names a class in the sign-in internal package and one of its static fields,
        // which is then set to null.
        for (String[] singleton : new String[][]{{"Storage", "zaak"}, {"zzp", "zzbn"}}) {
            Field field = Class.forName("com.google.android.gms.auth.api.signin.internal." + singleton[0])
                    .getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Signs the account in as Play services would have (the sign-in service is the host's part). */
    public static void signIn(Context context, String email) throws Exception {
        // The account is built from JSON and stored through zzp under the default sign-in options,
        // so the app finds it signed in without running any sign-in flow.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("email", email)
                .put("displayName", "Pat Doe").put("expirationTime", "9999999999")
                .put("obfuscatedIdentifier", email).put("grantedScopes", new JSONArray()).toString());
        zzp.zzd(context).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
    }
}
