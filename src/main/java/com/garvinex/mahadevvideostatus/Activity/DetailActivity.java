/*
 * Plays one video named by the "VideoName" and "VideoLink" intent extras and lists more videos
 * fetched from a server. onCreate sets up the views, the banner ad and the download-complete
 * receiver. Each onResume restarts playback that onPause stopped and starts a FetchTask, whose
 * Volley response fills the list. The download and share buttons set downloadType, then a
 * DownloadTask hands the video to the system DownloadManager. When the matching completion
 * broadcast arrives, DownloadReceiver either shows a toast or shares the saved file, using
 * downloadId and downloadedFileName to tie the completion back to its enqueue.
 */
package com.garvinex.mahadevvideostatus.Activity;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.garvinex.fsvideostatus.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiJsonRequest;
import unnamed.ApiUrls;
import unnamed.NetworkUtils;
import unnamed.PrefsManager;
import unnamed.AdsManager;
import unnamed.VideoListAdapter;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * This activity, used for toasts, preferences, the Volley queue and the list adapter.
     */
    Context context;
    /**
     * Set from this screen's own extras in onCreate, so each open DetailActivity downloads its own
     * video.
     */
    public String videoName;
    public String videoLink;

    /**
     * Bare file name of the last enqueued download, such as "12345.mp4". The receiver rebuilds the
     * full path from it.
     */
    String downloadedFileName;
    /**
     * Id returned by DownloadManager.enqueue. The receiver compares it with each broadcast's
     * EXTRA_DOWNLOAD_ID.
     */
    long downloadId;
    DownloadReceiver downloadReceiver;
    /**
     * Most recent list request. It is cancelled in onDestroy so its response is not applied to a
     * destroyed screen.
     */
    Request<JSONObject> volleyRequest;

    RelativeLayout backButton;

    ImageView downloadButton, whatsAppButton;
    TextView videoNameView, titleView;
    RelativeLayout adLayout;

    RecyclerView moreVideosList;
    /**
     * Rebuilt on every response. Each map holds the keys VideoName, VideoImage and VideoLink.
     */
    ArrayList<HashMap<String, String>> moreVideos;

    int primaryColor;
    PrefsManager appPrefs;

    VideoView videoView;
    /**
     * Stays true unless onPause paused a video that was playing. onResume treats false as "resume
     * playback".
     */
    boolean wasPlaying=true;
    /**
     * 0 means a plain download, announced by a toast on completion. 1 means download, then share
     * the file. The receiver reads this when the most recent download completes.
     */
    int downloadType=0;
    private DownloadManager downloadManager;
    Typeface titleFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        context=this;
        appPrefs = PrefsManager.getInstance(context);
        appPrefs.loadSettings();
        // An interstitial is requested every time this screen is created.
        AdsManager.showInterstitial(context);

        videoName = getIntent().getStringExtra("VideoName");
        videoLink = getIntent().getStringExtra("VideoLink");

        // Resolves the theme's colorPrimary attribute, and t.data then holds the resolved color
        // value.
        final TypedValue t = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, t, true);
        primaryColor = t.data;

        backButton=(RelativeLayout)findViewById(R.id.btnBack);
        downloadButton=(ImageView)findViewById(R.id.imgDownload);
        whatsAppButton=(ImageView)findViewById(R.id.imgWhatsApp);

        videoNameView=(TextView)findViewById(R.id.txtVideoName);
        moreVideosList = (RecyclerView)findViewById(R.id.listMore);
        titleView=(TextView)findViewById(R.id.title);

        moreVideosList.setLayoutManager(new LinearLayoutManager(context));
        moreVideosList.setItemAnimator(new DefaultItemAnimator());


        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        videoView = (VideoView)findViewById(R.id.VideoView1);

        titleFont = Typeface.createFromAsset(getAssets(), "fonts/bold_font_29.ttf");
        titleView.setTypeface(titleFont);

        // Any exception from setting the video source is caught and ignored, so onCreate goes on
        // with the rest of the setup.
        try {
            videoView.setVideoURI(Uri.parse(videoLink));
        }
        catch (Exception e) {

        }

        // Playback is not started here. It starts from PreparedListener once the player has
        // prepared the source.
        videoView.setOnPreparedListener(new PreparedListener());

        videoNameView.setText(videoName);

        downloadButton.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        adLayout = (RelativeLayout)findViewById(R.id.layoutAdv);
        // The banner is only built when online. removeAllViews first keeps the layout to a single
        // AdView.
        if (AdsManager.isOnline(this)) {
            adLayout.setVisibility(View.VISIBLE);
            adLayout.removeAllViews();
            AdView adView = new AdView(this, AdsManager.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
            adLayout.addView(adView);
            adView.loadAd();
        }

        // Registered once per onCreate and unregistered in onDestroy. Only the completion of the
        // most recent enqueue runs the downloadType branch.
        registerDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. A download that completes after this is no
        // longer seen by this screen.
        unregisterReceiver(downloadReceiver);
        if (volleyRequest != null) {
            volleyRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Calls start() only after onPause has taken its branch and cleared the flag.
        if(!wasPlaying) {
            videoView.start();
            wasPlaying=true;
        }

        // The list is fetched again on every resume, not only the first time the screen opens.
        if(NetworkUtils.checkNetworkAllowed(this)) {
            new FetchTask().execute();
        }
        else {
            Toast.makeText(context, "check internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Only a video that is actually playing is paused and flagged, so a video the user had
        // paused stays paused after onResume.
        if(videoView.isPlaying()) {
            videoView.pause();
            wasPlaying=false;
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.btnBack:
                finish();
                break;

            case R.id.imgDownload:
                // Set before the task starts because the receiver reads it only at completion. 0
                // selects the toast branch.
                downloadType=0;
                Toast.makeText(context, "Download Started...", Toast.LENGTH_SHORT).show();
                if(NetworkUtils.checkNetworkAllowed(this)){
                    new DownloadTask().execute();
                }
                else {
                    Toast.makeText(context, "check your internet", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.imgWhatsApp:
                // 1 makes the receiver share the finished file instead of only announcing it.
                downloadType=1;
                Toast.makeText(context, "Download Started...", Toast.LENGTH_SHORT).show();
                if(NetworkUtils.checkNetworkAllowed(this)){
                    new DownloadTask().execute();
                }
                else {
                    Toast.makeText(context, "check your internet", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    /**
     * Passed to setOnPreparedListener, so start() runs from the player's prepared callback.
     */
    class PreparedListener implements OnPreparedListener {

        @Override
        public void onPrepared() {
            videoView.start();
        }
    }


    /**
     * Runs on DownloadTask's background thread. It makes sure the folder under external storage
     * exists, names the file by the current time in milliseconds plus ".mp4", and enqueues the
     * download. enqueue returns at once while the system service does the transfer. The saved id
     * and name let DownloadReceiver find the file later.
     */
    public void downloadVideo(final String url){
        final String root = Environment.getExternalStorageDirectory().getPath();
        final String downloadFolder = AdsManager.downloadFolder;
        File myDir = new File(root+"/"+downloadFolder);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String timeStamp = System.currentTimeMillis()+".mp4";
        timeStamp=timeStamp.replaceAll(" ","");
        downloadedFileName = timeStamp;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Wi-Fi and mobile data are both allowed, and setAllowedOverRoaming(true) also allows
        // roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setTitle(videoName);
        request.setDescription(videoName);

        // Saves to "/"+downloadFolder under the public external storage root. This is the same
        // path DownloadReceiver rebuilds from root+"/"+downloadFolder+"/"+name.
        request.setDestinationInExternalPublicDir("/"+downloadFolder, timeStamp);
        request.allowScanningByMediaScanner();
        // The system notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Stored so DownloadReceiver can ignore completions of other downloads.
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Moves the downloadVideo call off the main thread. onDownloadDone runs on the main thread
     * afterwards and does nothing.
     */
    class DownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return loadInBackground(params);
        }

        protected Void loadInBackground(Void... params) {
            downloadVideo(videoLink);
            return null;
        }

        protected void onDownloadDone(Void result) {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onDownloadDone(aVoid);
        }
    }

    /**
     * Builds and queues the list request from a background thread. Volley does the network work
     * itself and delivers the result to ResponseListener or ErrorListener.
     */
    class FetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return loadInBackground(params);
        }

        protected Void loadInBackground(Void... params) {
            fetchMoreVideos();
            return null;
        }

        protected void onFetchDone(Void result) {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onFetchDone(aVoid);
        }
    }

    /**
     * Only the currentTab values "Popular" and "Latest" set a url and params. Any other value
     * sends the request with url "" and no params.
     */
    private void fetchMoreVideos() {

        String url="";
        Map<String,String> params=new HashMap<>();

        if(AdsManager.currentTab.equals("Popular")){
            url= ApiUrls.baseUrl +getResources().getString(R.string.sd)+ApiUrls.randomVideoEndpoint;
            params.put("category_name",AdsManager.categoryName);
            params.put("secure_token_key","YOUR_SECURE_TOKEN_KEY");
        }

        else if(AdsManager.currentTab.equals("Latest")){
            url= ApiUrls.baseUrl +getResources().getString(R.string.sd)+ApiUrls.videoEndpoint;
            params.put("category_name",AdsManager.categoryName);
            params.put("secure_token_key","YOUR_SECURE_TOKEN_KEY");
        }

        // POST request carrying category_name and the token. The result goes to ResponseListener
        // and any failure to ErrorListener.
        volleyRequest = new ApiJsonRequest(Request.Method.POST, url, params, new ResponseListener(), new ErrorListener());
        // Caching is off, so each fetch goes to the network.
        volleyRequest.setShouldCache(false);
        // A new request queue is created for each fetch.
        Volley.newRequestQueue(context).add(volleyRequest);
    }

    /**
     * Expects a "data" array. Each element's video_disp_name, video_thumbnail and video_name
     * become the map values for VideoName, VideoImage and VideoLink.
     */
    class ResponseListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {

            Log.e("RESPONSE", "==> " + response.toString());

            try {
                JSONArray jarray = response.getJSONArray("data");
                moreVideos=new ArrayList<>();

                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject object = jarray.getJSONObject(i);
                    HashMap<String, String> item= new HashMap<>();

                    item.put("VideoName", object.getString("video_disp_name"));
                    item.put("VideoImage", object.getString("video_thumbnail"));
                    item.put("VideoLink", object.getString("video_name"));

                    moreVideos.add(item);

                    // The adapter is set once per response, after the last item is added. For
                    // example, with 3 items it is set at i == 2. An empty array never reaches this
                    // line. A missing field throws JSONException before the last item, so the list
                    // shown stays unchanged.
                    if(i==jarray.length() - 1){
                        moreVideosList.setAdapter(new VideoListAdapter(context,moreVideos));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class ErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Failures are only logged, and the list keeps whatever it showed before.
            Log.e("ERROR", "==> " + error.toString());
        }
    }

    /**
     * Runs for the download-complete broadcast of the most recent enqueue. It uses the current
     * downloadType and downloadedFileName.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // DownloadManager broadcasts completions for every download, not just this screen's.
            // -1 is the default when the id extra is absent, and any non-matching id is ignored.
            if(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId){
                return;
            }
            if(downloadType==0){
                Toast.makeText(DetailActivity.this, "Download Completed...", Toast.LENGTH_SHORT).show();
            }
            else if(downloadType==1)
            {
                String root = Environment.getExternalStorageDirectory().getPath();
                String downloadFolder = AdsManager.downloadFolder;
                String fileName = downloadedFileName;
                // Same location the download was written to in downloadVideo.
                File file = new File(root+"/"+downloadFolder+"/"+fileName);

                Intent waIntent = new Intent(Intent.ACTION_SEND);
                Uri videoURI;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoURI = FileProvider.getUriForFile(DetailActivity.this, getResources().getString(R.string.file_provider_authority), file);
                } else {
                    videoURI = Uri.fromFile(file);
                }

                waIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                // Lets the receiving app read the content Uri.
                waIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The text part is the app name from HomeActivity.appContext followed by this
                // app's store link.
                String shareBody = "\nDownload "+HomeActivity.appContext.getResources().getString(R.string.app_name)+" App for Lattest Video Status\n\n";
                String shareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName()+"\n\n";
                waIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                waIntent.putExtra(Intent.EXTRA_TEXT, shareBody+shareUrl);


                // Limits the share to one package. If that package is absent, startActivity throws
                // ActivityNotFoundException, which is caught below.
                waIntent.setPackage("com.whatsapp");
                // A wildcard type lets the intent carry the video stream and the text together.
                waIntent.setType("*/*");
                try {
                    startActivity(waIntent);
                }
                catch (ActivityNotFoundException ex) {
                    Toast.makeText(DetailActivity.this, "WhatsApp not Install in device", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Stores the receiver instance so onDestroy unregisters the same object. The filter admits
     * only ACTION_DOWNLOAD_COMPLETE.
     */
    public void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
