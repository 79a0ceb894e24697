/*
 * Turns a shopping list passed in the launching intent into a share link and sends that link
 * through the system share chooser. The create button posts the list, wrapped under a ShoppingList
 * key, to a remote service via VolleyDataRequester, with ShareUrlResponseListener and
 * ShareErrorListener attached as the response and error listeners. The public shareLink field
 * starts empty and gates both buttons: create sends a request only while it is empty, and share
 * refuses until it holds text. Leaving the screen always reports RESULT_OK to the caller.
 */
package com.g2018.hfcoupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.g2018.hfcoupons.volley.VolleyDataRequester;

import org.json.JSONObject;

import unnamed.AdBanner;
import unnamed.LogHelper;
import unnamed.ShareErrorListener;
import unnamed.ShareUrlResponseListener;

public class ShareShoppingListActivity extends AppCompatActivity implements View.OnClickListener {


    public String shareLink = "";
    public TextView shareLinkView;
    public AdBanner adHelper;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCreateShareLink) {
            // Once shareLink is non-empty, further taps on the create button send nothing.
            if (shareLink.isEmpty()) {

                // ShoppingListActivity fills this extra with its JSON list. If the extra is
                // missing or malformed, the JSONObject constructor throws, the exception is
                // printed, and the body is posted without the ShoppingList key.
                String shoppingListJsonString = this.getIntent().getStringExtra("ShoppingListJsonString");
                JSONObject body = new JSONObject();
                try {
                    body.put("ShoppingList",new JSONObject(shoppingListJsonString));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                VolleyDataRequester.withDefaultHttps(this)
                        .setUrl("https://www.share-service.example/harbor_freight/shopping_list_share_creator.php")
                        .setMethod(VolleyDataRequester.Method.POST)
                        .setBody(body)
                        .setJsonResponseListener(new ShareUrlResponseListener(this))
                        .setResponseErrorListener(new ShareErrorListener(this))
                        .requestJson();
            }

        }
        if (v.getId() == R.id.btnShare) {
            // Without a link, the button only shows a toast and returns, so no share intent is
            // started.
            if (shareLink.isEmpty()) {
                Toast.makeText(this, "No share link found. Please create a share link", Toast.LENGTH_SHORT).show();
                return;
            }
            shareList(shareLink);

        }

    }

    public void shareList(String shareLink) {
        String shareText = LogHelper.buildMessage("I have created a Harbor Freight shopping list for you.\n", shareLink);
        // An ACTION_SEND intent with text/plain and EXTRA_TEXT reaches any app that accepts plain
        // text. Wrapping it in a chooser shows the app picker every time.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(i, "Share shopping list with"));
    }

    @Override
    public void onBackPressed() {


        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // RESULT_OK whether or not a link was made. The toolbar arrow also ends up here.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_shopping_list);
        // The activity itself listens to both buttons, and onClick tells them apart by view id.
        this.findViewById(R.id.btnCreateShareLink).setOnClickListener(this);
        this.findViewById(R.id.btnShare).setOnClickListener(this);
        this.shareLinkView = this.findViewById(R.id.tvShareLink);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.ic_action_ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // The banner is paused, resumed and destroyed from the lifecycle callbacks below.
        adHelper = new AdBanner(this, R.id.google_ad);

        this.setTitle("Share Shopping List");
    }

    @Override
    public void onDestroy() {
        if (adHelper != null) {
            adHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        adHelper.pause();


    }

    @Override
    public void onResume() {
        super.onResume();

        adHelper.resume();

    }
}
