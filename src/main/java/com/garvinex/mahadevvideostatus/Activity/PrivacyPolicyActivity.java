/*
 * Shows the bundled privacy policy page in a WebView, with the title set in a custom bold font. It
 * shows an interstitial ad on entry and, only when online, a 50dp-high banner in the ad container.
 * The back button routes to the normal Back handling.
 */
package com.garvinex.mahadevvideostatus.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinex.fsvideostatus.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import unnamed.AdsManager;
import unnamed.PrefsManager;

public class PrivacyPolicyActivity extends AppCompatActivity implements View.OnClickListener {

    PrefsManager appPrefs;
    Context activity;

    RelativeLayout backButton;
    RelativeLayout adContainer;
    WebView webView;
    ProgressBar progressBar;
    TextView titleView;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        activity = this;

        appPrefs = PrefsManager.getInstance(activity);
        appPrefs.loadSettings();

        AdsManager.showInterstitial(activity);

        backButton = (RelativeLayout) findViewById(R.id.btnBack);
        adContainer = (RelativeLayout) findViewById(R.id.layoutAdv);
        webView = (WebView) findViewById(R.id.webview1);
        progressBar = (ProgressBar) findViewById(R.id.progressSocial);
        // The title view is looked up by an id from the design support library resources, not from
        // the app's own R.
        titleView = (TextView) findViewById(android.support.design.R.id.title);

        // Loaded from the app's assets folder; this throws at runtime if the font file is absent
        // there.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/bold_font_29.ttf");
        titleView.setTypeface(typeface);

        // Transparent, so the layout background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The android_asset file URL reads privacypolicy.html from the app's assets, so no network
        // is needed for the page itself.
        webView.loadUrl("file:///android_asset/privacypolicy.html");

        // When offline the container is left as the layout defines it. removeAllViews keeps
        // exactly one banner in the container.
        if (AdsManager.isOnline(this)) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            AdView adView = new AdView(this, AdsManager.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
            adContainer.addView(adView);
            adView.loadAd();
        }

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btnBack is handled; the other views have no listener from this class.
        switch (v.getId()) {

            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }

}
