/*
 * Shows the "Popular" tab in the same way as the Latest tab, but the request goes to the
 * random-video endpoint and the results fill this tab's own list. Loads pass the same two network
 * checks, a non-cancelable dialog covers each request, and the retry text repeats the load. Unlike
 * the Latest tab, no custom retry policy is set, so Volley's default timeout and retry count
 * apply.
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

public class FragmentPopular extends Fragment {

    Context activity;
    ProgressDialog progressDialog;
    RelativeLayout connectionLayout;
    RecyclerView popularList;
    /**
     * Rebuilt on each successful response, with each row a map of VideoName, VideoImage and
     * VideoLink.
     */
    ArrayList<HashMap<String, String>> videos;
    /**
     * Keeps the latest request only, so that onDestroyView can cancel it.
     */
    Request<JSONObject> volleyRequest;
    TextView retryText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);

        activity = getActivity();

        connectionLayout = (RelativeLayout) view.findViewById(R.id.layoutConnection);
        popularList = (RecyclerView) view.findViewById(R.id.listPopular);
        retryText = (TextView) view.findViewById(R.id.txtRetry);

        popularList.setLayoutManager(new LinearLayoutManager(getContext()));
        popularList.setItemAnimator(new DefaultItemAnimator());

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading Data");
        progressDialog.setCancelable(false);

        // The first load is started before the retry listener is attached; both happen within
        // onCreateView, before the user can tap anything.
        if (NetworkUtils.checkNetworkAllowed(getActivity())) {
            loadPopularVideos();
        } else {
            Toast.makeText(activity, "check your internet", Toast.LENGTH_SHORT).show();
        }

        retryText.setOnClickListener(new PopularRetryListener());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records this tab in AdsManager.currentTab each time it becomes visible.
        AdsManager.currentTab = "Popular";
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

    private void loadPopularVideos() {
        if (AdsManager.isOnline(activity)) {
            connectionLayout.setVisibility(View.GONE);

            // The dialog is not cancelable. It stays until the response, an error, a parse
            // failure or onDestroyView dismisses it.
            progressDialog.show();

            // Built from the base URL, the sd string resource and the random-video endpoint.
            String url = ApiUrls.baseUrl + getResources().getString(R.string.sd) + ApiUrls.randomVideoEndpoint;
            Map<String, String> params = new HashMap<String, String>();
            params.put("category_name", AdsManager.categoryName);
            params.put("secure_token_key", "YOUR_SECURE_TOKEN_KEY");

            volleyRequest = new ApiJsonRequest(Request.Method.POST, url, params,
                    new PopularResponseListener(), new PopularErrorListener());

            // Caching is off, so each load goes to the server. The retry policy is Volley's
            // default, not the 15 s policy used by the Latest tab.
            volleyRequest.setShouldCache(false);
            // A new request queue is created for each load.
            Volley.newRequestQueue(activity).add(volleyRequest);
        } else {
            connectionLayout.setVisibility(View.VISIBLE);
        }
    }

    class PopularRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.checkNetworkAllowed(getActivity())) {
                loadPopularVideos();
            } else {
                Toast.makeText(activity, "check your internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class PopularResponseListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // A missing or non-array "data" field lands in the catch, which closes the dialog
                // and leaves the list unchanged.
                JSONArray videoArray = response.getJSONArray("data");

                videos = new ArrayList<>();

                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject videoObject = videoArray.getJSONObject(i);
                    HashMap<String, String> videoHash = new HashMap<>();
                    videoHash.put("VideoName", videoObject.getString("video_disp_name"));
                    videoHash.put("VideoImage", videoObject.getString("video_thumbnail"));
                    videoHash.put("VideoLink", videoObject.getString("video_name"));

                    videos.add(videoHash);

                    // The list is filled and the dialog closed only once the final element has
                    // parsed. A bad element earlier in the array sends control to the catch, and
                    // nothing is shown.
                    if (i == videoArray.length()-1) {
                        // Reuses LatestVideoAdapter, so both tabs share one row layout and the
                        // same map keys.
                        popularList.setAdapter(new LatestVideoAdapter(activity, videos));
                        progressDialog.dismiss();
                    }
                }
                // With zero items the loop body never runs, so this branch is what closes the
                // dialog.
                if (videoArray.length() == 0) {
                    progressDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    class PopularErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The error is logged and the dialog closed; the list keeps any earlier contents.
            Log.e("ERROR", "==> " + error.toString());
            progressDialog.dismiss();
        }
    }

}
