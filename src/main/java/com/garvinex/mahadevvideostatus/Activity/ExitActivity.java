/*
 * Shows the exit screen: an interstitial, a three-column grid filled by AdRowAdapter, a banner
 * when online, and rate, exit and cancel buttons. The back key is ignored, so the screen is left
 * only through these buttons. Back and Cancel start a fresh HomeActivity, because HomeActivity
 * finishes itself when it opens this screen.
 */
package com.garvinex.mahadevvideostatus.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinex.fsvideostatus.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import unnamed.AdRowAdapter;
import unnamed.PrefsManager;
import unnamed.AdsManager;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout btnBack;
    TextView titleView;
    TextView rateLabel, exitLabel, cancelLabel;
    Context context;
    RecyclerView adList;
    Typeface titleFont;

    RelativeLayout adLayout;
    PrefsManager appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        context=this;
        appPrefs = PrefsManager.getInstance(context);
        appPrefs.loadSettings();
        AdsManager.showInterstitial(context);

        btnBack=(RelativeLayout)findViewById(R.id.btnBack);
        adLayout=(RelativeLayout)findViewById(R.id.layoutAdv);
        rateLabel=(TextView)findViewById(R.id.lblRate);
        exitLabel=(TextView)findViewById(R.id.lblExit);
        cancelLabel=(TextView)findViewById(R.id.lblCancel);
        adList=(RecyclerView)findViewById(R.id.listAdv);
        titleView=(TextView)findViewById(R.id.title);

        titleFont = Typeface.createFromAsset(getAssets(), "fonts/bold_font_29.ttf");
        titleView.setTypeface(titleFont);

        // Three items per row.
        adList.setLayoutManager(new GridLayoutManager(context, 3));
        adList.setItemAnimator(new DefaultItemAnimator());
        adList.setAdapter(new AdRowAdapter(context));

        btnBack.setOnClickListener(this);
        rateLabel.setOnClickListener(this);
        exitLabel.setOnClickListener(this);
        cancelLabel.setOnClickListener(this);


        if (AdsManager.isOnline(this)) {
            adLayout.setVisibility(View.VISIBLE);
            adLayout.removeAllViews();
            AdView adView = new AdView(this, AdsManager.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
            adLayout.addView(adView);
            adView.loadAd();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lblRate:
                String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                // The market: scheme opens this app's listing in the store app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                break;
            case R.id.btnBack:
                // HomeActivity finished itself before this screen opened, so returning means
                // starting a new instance.
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finish();
                break;
            case R.id.lblExit:
                finish();
                // finish() closes this screen, and System.exit(0) then ends the whole process.
                System.exit(0);
                break;
            case R.id.lblCancel:
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on this screen
    }
}
