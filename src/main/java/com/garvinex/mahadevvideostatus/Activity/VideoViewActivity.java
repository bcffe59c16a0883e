/*
 * Plays one local video whose path comes in the "Link" intent extra, with a three-column grid of
 * ad rows and, when online, a banner. One click handler serves the back, delete and five share
 * buttons. Each click first builds an ACTION_SEND intent carrying the video file and a promotional
 * text, and then the view id picks what happens. Delete asks for confirmation, removes the file,
 * notifies the media scanner and closes the screen.
 */
package com.garvinex.mahadevvideostatus.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garvinex.fsvideostatus.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

import unnamed.AdRowAdapter;
import unnamed.AdsManager;
import unnamed.PrefsManager;

public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener {

    PrefsManager appPrefs;
    Context activity;

    RelativeLayout backButton;
    RelativeLayout deleteButton;
    RelativeLayout whatsappButton;
    RelativeLayout facebookButton;
    RelativeLayout otherButton;
    RelativeLayout twitterButton;
    RelativeLayout instagramButton;
    RelativeLayout adContainer;
    VideoView videoView;
    TextView titleView;
    Typeface typeface;
    RecyclerView adList;

    /**
     * Read once from the "Link" extra and used as a file path by playback, sharing and deletion
     * alike.
     */
    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        activity = this;

        appPrefs = PrefsManager.getInstance(activity);
        appPrefs.loadSettings();

        AdsManager.showInterstitial(activity);
        videoPath = getIntent().getStringExtra("Link");
        typeface = Typeface.createFromAsset(getAssets(), "fonts/bold_font_29.ttf");
        backButton = (RelativeLayout) findViewById(R.id.btnBack);
        // The delete button is bound to the btnApp id, and the delete case in onClick matches that
        // same id.
        deleteButton = (RelativeLayout) findViewById(R.id.btnApp);
        whatsappButton = (RelativeLayout) findViewById(R.id.layoutWhatsapp);
        facebookButton = (RelativeLayout) findViewById(R.id.layoutfacebook);
        instagramButton = (RelativeLayout) findViewById(R.id.layoutInsta);
        otherButton = (RelativeLayout) findViewById(R.id.layoutOther);
        twitterButton = (RelativeLayout) findViewById(R.id.layoutTwitter);
        titleView = (TextView) findViewById(android.support.design.R.id.title);
        adList = (RecyclerView) findViewById(R.id.listAdv);

        titleView.setTypeface(typeface);

        videoView = (VideoView) findViewById(R.id.videoView);
        // The path is set before start, and the MediaController gives the user play, pause and
        // seek controls over the VideoView.
        videoView.setVideoPath(videoPath);
        videoView.setMediaController(new MediaController(this));
        videoView.requestFocus();
        videoView.start();

        // Ad rows are laid out three per row.
        adList.setLayoutManager(new GridLayoutManager(activity, 3));
        adList.setItemAnimator(new DefaultItemAnimator());
        adList.setAdapter(new AdRowAdapter(activity));

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        adContainer = (RelativeLayout) findViewById(R.id.layoutAdv);

        // Same banner logic as the privacy screen: only when online, with one AdView replacing any
        // earlier child.
        if (AdsManager.isOnline(this)) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            AdView adView = new AdView(this, AdsManager.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
            adContainer.addView(adView);
            adView.loadAd();
        }

        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The share payload is built on every click, but only the five share cases send it.
        File fileWithinMyDir = new File(videoPath);

        Intent share = new Intent(Intent.ACTION_SEND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_authority), fileWithinMyDir));
        else
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));

        // Lets the receiving app read the content URI without holding storage permission itself.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        // The text names the app and ends with a store link built from this package's name, so it
        // follows the package without further edits.
        String shareMessage = "\nDownload " + HomeActivity.appContext.getResources().getString(R.string.app_name) + " App for Lattest Video Status\n\n";
        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
        share.putExtra(Intent.EXTRA_TEXT, shareMessage);

        switch (v.getId()) {

            // The confirmation dialog runs the deletion only on "Yes"; "No" just closes the
            // dialog.
            case R.id.btnApp:

                new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage("Are you sure you want to delete this video ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                File file = new File(videoPath);
                                // The boolean result of delete is not read, so the broadcast and
                                // finish below run whether or not a file was removed.
                                file.delete();

                                // Tells the media scanner the file changed, so media listings can
                                // drop it. The scanner reads a file path, so this is a file URI on
                                // every release.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                                // Closing returns to the previous screen. The download list there
                                // rebuilds in its onResume, so the deleted file drops out of it.
                                finish();
                            }
                        })

                        .setNegativeButton("No", null)
                        .show();

                break;

            case R.id.btnBack:
                onBackPressed();
                break;

            case R.id.layoutWhatsapp:
                // setPackage limits the intent to that one app. If it is not installed,
                // startActivity throws ActivityNotFoundException, which the catch turns into a
                // toast.
                share.setPackage("com.whatsapp");
                // A wildcard type is used because the intent carries both a video stream and text.
                share.setType("*/*");
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, "WhatsApp not Install in device", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layoutfacebook:
                share.setPackage("com.facebook.katana");
                share.setType("*/*");
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, "Facebook not Install in device", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layoutInsta:
                share.setPackage("com.instagram.android");
                share.setType("*/*");
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, "Instagram not Install in device", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layoutOther:
                // No package is set here, so the system resolves the intent among every app that
                // accepts ACTION_SEND.
                share.setType("*/*");
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, "Not Perform Action", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layoutTwitter:
                share.setPackage("com.twitter.android");
                share.setType("*/*");
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, "Twitter not Install in device", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
