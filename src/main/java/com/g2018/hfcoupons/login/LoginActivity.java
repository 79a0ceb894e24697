/*
 * Signs the user in with Google and hands the profile back to the activity that launched this one.
 * onCreate builds a sign-in client that also requests the email. The sign-in button starts that
 * client's intent under SIGN_IN_REQUEST, and onActivityResult turns the returned intent into an
 * account for handleSignInAccount, which packs the profile into the result and finishes. The
 * sign-out view calls the same client, and an ad banner follows the activity's pause, resume and
 * destroy.
 */
package com.g2018.hfcoupons.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.common.MyAppCompatActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import unnamed.AdBanner;
import unnamed.SignOutListener;

public class LoginActivity extends MyAppCompatActivity implements View.OnClickListener {
    public AdBanner adHelper;
    /**
     * Tags the sign-in intent so onActivityResult can tell its result apart from any other.
     */
    private static final int SIGN_IN_REQUEST = 100;
    public GoogleSignInClient signInClient;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored here; super has already received them.
        if (requestCode == SIGN_IN_REQUEST) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the sign-in task did not succeed. That case
                // passes null, which leaves the activity open with no result set.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                this.handleSignInAccount(account);
            } catch (ApiException e) {
                Log.w("AppTag", "signInResult:failed code=" + e.getStatusCode());
                this.handleSignInAccount(null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.sign_in_button:
                Intent intent = this.signInClient.getSignInIntent();
                startActivityForResult(intent, SIGN_IN_REQUEST);
                break;
            case R.id.tvSignout:
                this.signInClient.signOut().addOnCompleteListener(this, new SignOutListener(this));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        this.adHelper = new AdBanner(this, R.id.google_ad);

        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.tvSignout).setOnClickListener(this);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(this, gso);
    }
    public final void handleSignInAccount(GoogleSignInAccount account) {
        if (account != null) {
            Uri photoUrl = account.getPhotoUrl();
            Intent resultIntent = new Intent();

            // These keys are the contract with whoever reads this result. isSignIn is always true,
            // because this path runs only for a non-null account.
            resultIntent.putExtra("Email", account.getEmail());
            resultIntent.putExtra("DisplayName", account.getDisplayName());
            resultIntent.putExtra("lastName", account.getFamilyName());
            resultIntent.putExtra("firstName", account.getGivenName());
            resultIntent.putExtra("isSignIn", true);

            // PhotoUrl is always present as an extra: it holds an empty string when the account
            // has no photo.
            String photoUrlSource = "";
            if (photoUrl != null) {
                photoUrlSource = photoUrl.toString();
            }
            resultIntent.putExtra("PhotoUrl", photoUrlSource);

            this.setResult(Activity.RESULT_OK, resultIntent);
            Toast.makeText(this, "Sign in successfully!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }
    @Override
    public void onDestroy() {
        if(this.adHelper != null) {
            adHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // adHelper is assigned in onCreate, which the lifecycle always runs before onPause and
        // onResume.
        adHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adHelper.resume();
    }
}
