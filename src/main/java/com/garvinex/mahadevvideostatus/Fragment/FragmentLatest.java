/*
 * Shows the "Latest" tab. It posts the category and a token to the video endpoint with Volley,
 * parses the "data" array into maps and shows them through LatestVideoAdapter. A non-cancelable
 * progress dialog covers each load. Two checks gate a load: NetworkUtils.checkNetworkAllowed
 * decides whether to try at all, with a toast otherwise, and AdsManager.isOnline then chooses
 * between sending the request and showing the connection layout. The retry text runs the same
 * path, and onDestroyView cancels the request and dismisses the dialog.
 */
package com.garvinex.mahadevvideostatus.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.garvinex.fsvideostatus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsManager;
import unnamed.ApiJsonRequest;
import unnamed.ApiUrls;
import unnamed.LatestVideoAdapter;
import unnamed.NetworkUtils;

public class FragmentLatest extends Fragment {

    Context activity;
    ProgressDialog progressDialog;
    RelativeLayout connectionLayout;
    RecyclerView latestList;
    /**
     * Replaced on each successful response; every map has the keys VideoName, VideoImage and
     * VideoLink.
     */
    ArrayList<HashMap<String, String>> videos;
    /**
     * Holds only the most recent request, so onDestroyView cancels the one that is still pending;
     * each load overwrites it.
     */
    Request<JSONObject> volleyRequest;
    TextView retryText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        activity = getActivity();

        connectionLayout = (RelativeLayout) view.findViewById(R.id.layoutConnection);
        latestList = (RecyclerView) view.findViewById(R.id.listLatest);
        retryText = (TextView) view.findViewById(R.id.txtRetry);

        latestList.setLayoutManager(new LinearLayoutManager(getContext()));
        latestList.setItemAnimator(new DefaultItemAnimator());

        // Created once per view and reused by every load and retry.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading Data");
        progressDialog.setCancelable(false);

        // The retry listener is set before the first load, so it works even when the first attempt
        // is skipped.
        retryText.setOnClickListener(new LatestRetryListener());

        if (NetworkUtils.checkNetworkAllowed(getActivity())) {
            loadLatestVideos();
        } else {
            Toast.makeText(activity, "check your internet", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records this tab in AdsManager.currentTab each time it becomes visible.
        AdsManager.currentTab = "Latest";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A pending request and its dialog end with the view that they fill.
        if (volleyRequest != null) {
            volleyRequest.cancel();
        }
        progressDialog.dismiss();
    }

    private void loadLatestVideos() {
        if (AdsManager.isOnline(activity)) {
            connectionLayout.setVisibility(View.GONE);

            // The dialog is not cancelable. It stays until the response, an error, a parse
            // failure or onDestroyView dismisses it.
            progressDialog.show();

            // The URL is the base URL, then the sd string resource, then the video endpoint,
            // joined with no separator added.
            String url = ApiUrls.baseUrl + getResources().getString(R.string.sd) + ApiUrls.videoEndpoint;
            Map<String, String> params = new HashMap<String, String>();
            params.put("category_name", AdsManager.categoryName);
            params.put("secure_token_key", "YOUR_SECURE_TOKEN_KEY");

            // The map is passed as the POST parameters; a response or failure is delivered to the
            // two listener classes below.
            volleyRequest = new ApiJsonRequest(Request.Method.POST, url, params,
                    new LatestResponseListener(), new LatestErrorListener());

            volleyRequest.setShouldCache(false);
            // 15000 ms timeout, one retry and a backoff multiplier of 1. Volley grows the timeout
            // by timeout × multiplier, so the retry waits 15000 + 15000 = 30000 ms, and the error
            // listener can fire about 45 s after the request is sent.
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
            // A new request queue is created for each load.
            Volley.newRequestQueue(activity).add(volleyRequest);
        } else {
            connectionLayout.setVisibility(View.VISIBLE);
        }
    }

    class LatestRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.checkNetworkAllowed(getActivity())) {
                loadLatestVideos();
            } else {
                Toast.makeText(activity, "check your internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class LatestResponseListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // Throws JSONException when "data" is missing or not an array; the catch then
                // dismisses the dialog and the list keeps its old contents.
                JSONArray videoArray = response.getJSONArray("data");

                videos = new ArrayList<>();

                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject videoObject = videoArray.getJSONObject(i);
                    HashMap<String, String> videoHash = new HashMap<>();
                    // The display name, thumbnail and video_name fields become the name, image and
                    // link for each row.
                    videoHash.put("VideoName", videoObject.getString("video_disp_name"));
                    videoHash.put("VideoImage", videoObject.getString("video_thumbnail"));
                    videoHash.put("VideoLink", videoObject.getString("video_name"));

                    videos.add(videoHash);

                    // The adapter is set and the dialog dismissed only after the last item. If any
                    // item fails to parse, the catch runs and none of the items parsed so far are
                    // shown.
                    if (i == videoArray.length()-1) {
                        latestList.setAdapter(new LatestVideoAdapter(activity, videos));
                        progressDialog.dismiss();
                    }
                }
                // An empty array skips the loop, so only the dialog is closed here and no adapter
                // is set.
                if (videoArray.length() == 0) {
                    progressDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    class LatestErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Failures are only logged; the connection layout is not shown, so the retry text
            // stays hidden unless an earlier offline check showed it.
            Log.e("ERROR", "==> " + error.toString());
            progressDialog.dismiss();
        }
    }

}
