/*
 * Lists the files in the app's download folder on external storage. The list is rebuilt on each
 * onResume, so files added or deleted while the user was away appear correctly on return.
 */
package com.garvinex.mahadevvideostatus.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvinex.fsvideostatus.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdsManager;
import unnamed.LocalVideoAdapter;

public class FragmentDownload extends Fragment {

    Context activity;
    RelativeLayout connectionLayout;
    RecyclerView downloadList;

    /**
     * Replaced with a new list on each load rather than cleared.
     */
    ArrayList<String> downloadedPaths;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);

        activity = getActivity();

        connectionLayout = (RelativeLayout) view.findViewById(R.id.layoutConnection);
        downloadList = (RecyclerView) view.findViewById(R.id.listDownload);

        downloadList.setLayoutManager(new LinearLayoutManager(getContext()));
        downloadList.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadDownloadedFiles();
    }

    private void loadDownloadedFiles() {
        downloadedPaths = new ArrayList<>();

        // The folder is the external storage root plus "/" plus AdsManager.downloadFolder.
        String path = Environment.getExternalStorageDirectory().getPath();
        String folderName = AdsManager.downloadFolder;
        File directory = new File(path + "/" + folderName);
        // listFiles returns null when the folder does not exist or cannot be read. In that case
        // the adapter is not replaced, and whatever list was shown before stays.
        File[] files = directory.listFiles();
        if (files != null) {
            // Every entry is added, including any subfolders, in the order listFiles returns them,
            // which is not sorted.
            for (int i = 0; i < files.length; i++) {
                Log.d("Files", "FileName:" + files[i].getName());
                downloadedPaths.add(files[i].getPath());
            }

            // A new adapter is set on each resume, including for an empty folder, which clears the
            // list.
            downloadList.setAdapter(new LocalVideoAdapter(getContext(), downloadedPaths));
        }
    }

}
