/*
 * Drives the login flow through the home drawer and checks the outcomes of signing in, cancelling
 * and signing out. startSignIn opens LoginActivity from the home screen's drawer and clicks its
 * sign-in button, then hands the test both the started intent and the built activity. The tests
 * answer the Google sign-in request themselves, and they carry LoginActivity's result back to
 * HomeActivity by hand, in that order. The home header and the sign_in.php request are checked
 * only after that. A last test only checks that the settings and note screens build.
 */
package com.g2018.hfcoupons.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g2018.hfcoupons.HomeActivity;
import com.g2018.hfcoupons.NoteActivity;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.SettingActivity;
import com.g2018.hfcoupons.TestSupport;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

    /** The drawer's login item opens LoginActivity, whose sign-in button starts Google sign-in. */
    static ShadowActivity.IntentForResult startSignIn(HomeActivity home, LoginActivity[] login) {
        // The drawer item is fed straight to onNavigationItemSelected, not tapped, so this doesn't
        // depend on the drawer being open.
        NavigationView drawer = home.findViewById(R.id.nav_view);
        MenuItem loginItem = drawer.getMenu().findItem(R.id.nav_login);
        home.onNavigationItemSelected(loginItem);
        // Keeping the IntentForResult lets a test later deliver LoginActivity's result back to
        // home under the same request.
        ShadowActivity.IntentForResult loginIntent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), loginIntent.intent.getComponent().getClassName());
        // The array is an out-parameter: the method returns the intent, so the built LoginActivity
        // goes back to the caller through slot 0.
        login[0] = Robolectric.buildActivity(LoginActivity.class, loginIntent.intent).setup().get();
        // SignInButton passes the click of the button inside it on to the activity.
        ((ViewGroup) login[0].findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        return loginIntent;
    }

    @Test
    public void signInFillsHomeHeaderAndPostsTheProfile() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginActivity[] login = new LoginActivity[1];
        ShadowActivity.IntentForResult loginIntent = startSignIn(home, login);

        // The sign-in service is the host's part: answered here the way Play services answers.
        ShadowActivity.IntentForResult signIn = shadowOf(login[0]).getNextStartedActivityForResult();
        // The account must be stored before the answer is built, because getLastSignedInAccount
        // supplies the account that goes into the result extras.
        TestSupport.signIn(home, "pat@mail.example");
        Intent answer = new Intent().putExtra("googleSignInAccount", GoogleSignIn.getLastSignedInAccount(home))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // The answer carries the account and a success status under the keys that GoogleSignIn
        // reads from a result.
        shadowOf(login[0]).receiveResult(signIn.intent, Activity.RESULT_OK, answer);

        // A successful sign-in closes LoginActivity with a toast.
        assertTrue(login[0].isFinishing());
        assertEquals("Sign in successfully!", ShadowToast.getTextOfLatestToast());
        // Robolectric doesn't pass a finished activity's result to its caller, so the result code
        // and intent are taken from LoginActivity and delivered to home here. The header fields
        // can only change after this call.
        shadowOf(home).receiveResult(loginIntent.intent, shadowOf(login[0]).getResultCode(), shadowOf(login[0]).getResultIntent());
        TextView header = home.findViewById(R.id.tvEmail);
        assertEquals("pat@mail.example", header.getText().toString());
        assertEquals("Pat Doe", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        // The profile post finishes after the result is handled, so the test waits for a recorded
        // sign_in.php request before parsing the first one as JSON.
        TestSupport.waitFor(() -> !server.received("sign_in.php").isEmpty());
        JSONObject profile = new JSONObject(server.received("sign_in.php").get(0));
        assertEquals("pat@mail.example", profile.getString("userEmail"));
        assertEquals("Pat Doe", profile.getString("displayName"));
    }

    @Test
    public void cancelledSignInChangesNothing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The header text is captured before the flow starts so the test can show that a cancel
        // leaves it as it was.
        String headerBefore = ((TextView) home.findViewById(R.id.tvEmail)).getText().toString();
        LoginActivity[] login = new LoginActivity[1];
        startSignIn(home, login);
        ShadowActivity.IntentForResult signIn = shadowOf(login[0]).getNextStartedActivityForResult();
        // A cancel delivers no data intent at all, so LoginActivity must handle a null intent
        // here.
        shadowOf(login[0]).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);

        // On cancel LoginActivity stays open and keeps RESULT_CANCELED, the default, so home has
        // nothing to update.
        assertFalse(login[0].isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login[0]).getResultCode());
        assertEquals(headerBefore, ((TextView) home.findViewById(R.id.tvEmail)).getText().toString());
    }

    @Test
    public void signOutForgetsTheAccount() throws Exception {
        // LoginActivity is built without a launching intent, because sign-out needs only a stored
        // account.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.signIn(login, "pat@mail.example");
        // Clicking sign-out must clear the stored account right away.
        login.findViewById(R.id.tvSignout).performClick();
        // SignOutListener's toast waits for Play services' answer, which is the host's part.
        assertNull(GoogleSignIn.getLastSignedInAccount(login));
    }

    @Test
    public void settingsAndNoteScreensOpen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings screen must put SettingsFragment into the container view during setup.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        assertEquals("Setting", settings.getTitle().toString());

        NoteActivity note = Robolectric.buildActivity(NoteActivity.class).setup().get();
        // The note screen loads its page into noteWebView during setup, and the shadow records the
        // last URL it loaded.
        assertEquals("https://www.deals-backend.example/harbor_freight/web/note.html",
                shadowOf(note.noteWebView).getLastLoadedUrl());
    }
}
