/*
 * Tests the three home lists. Latest orders videos newest first and opens the detail screen.
 * Popular comes through the random endpoint. My Download is re-read from the download folder on
 * every resume. The tests also check the adapter's hidden slot on every fifth row, and that the
 * progress dialog is released on empty, refused, unparsable, abandoned and offline loads. Videos
 * are stored through AppTest's video(), and endpoints or the base URL are redirected so that only
 * the path under test can answer.
 */
package com.garvinex.mahadevvideostatus.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvinex.fsvideostatus.R;
import com.garvinex.mahadevvideostatus.Activity.DetailActivity;
import com.garvinex.mahadevvideostatus.Activity.HomeActivity;
import com.garvinex.mahadevvideostatus.Activity.VideoViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import statusapi.StatusApiServer;
import unnamed.AppTest;
import unnamed.ApiUrls;
import unnamed.LatestVideoAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListsTest extends AppTest {

    @Test
    public void latestListsTheCategoryNewestFirstAndARowOpensItsDetail() throws Exception {
        // Stored out of order, so the listing order can only come from the number: 3000000,
        // 2000000, 1000000.
        video("Old", 1000000);
        String link = video("New", 3000000);
        video("Middle", 2000000);
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.listLatest);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("New", "Middle", "Old"), Arrays.asList(title(list, 0), title(list, 1), title(list, 2)));
        // A finished load dismisses the dialog it showed.
        assertFalse(progress().isShowing());
        row(list, 0).performClick();
        Intent detail = next();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("New", detail.getStringExtra("VideoName"));
        assertEquals(link, detail.getStringExtra("VideoLink"));
    }

    @Test
    public void popularListsTheCategoryThroughTheRandomEndpoint() throws Exception {
        video("One", 1000000);
        video("Two", 2000000);
        // With the plain endpoint unusable, the list must come from the random one. Its order is
        // not fixed, so the titles are compared as a set.
        ApiUrls.videoEndpoint = "missing";
        HomeActivity home = home();
        tab(home, 1);
        RecyclerView list = home.findViewById(R.id.listPopular);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(new HashSet<>(Arrays.asList("One", "Two")), new HashSet<>(Arrays.asList(title(list, 0), title(list, 1))));
    }

    @Test
    public void myDownloadListsTheDownloadFolderOnEveryResume() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "FullScreenVideoStatus");
        assertTrue(new File(folder, "1.mp4").getParentFile().mkdirs() && new File(folder, "1.mp4").createNewFile());
        ActivityController<HomeActivity> controller = launch(HomeActivity.class, null);
        tab(controller.get(), 2);
        RecyclerView list = controller.get().findViewById(R.id.listDownload);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(new File(folder, "2.mp4").createNewFile());
        // Pausing and resuming re-reads the folder, so the file added meanwhile appears.
        controller.pause().resume();
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent player = next();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(new File(player.getStringExtra("Link")).isFile());
    }

    @Test
    public void everyFifthRowButTheFirstIsAHiddenSlot() throws Exception {
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        // Eleven items, so both 5 and 10 fall on hidden slots. The empty image field avoids any
        // image loading.
        for (int i = 0; i < 11; i++) {
            HashMap<String, String> item = new HashMap<>();
            item.put("VideoName", "Video " + i);
            item.put("VideoImage", "");
            items.add(item);
        }
        RecyclerView list = new RecyclerView(home());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new LatestVideoAdapter(list.getContext(), items));
        // A slot is hidden at every position divisible by five except 0: 5 and 10 are hidden,
        // while 0, 1, 4 and 6 are shown.
        for (int position : new int[]{0, 1, 4, 5, 6, 10}) {
            boolean hidden = position == 5 || position == 10;
            assertEquals("row " + position, hidden ? View.GONE : View.VISIBLE, row(list, position).findViewById(R.id.layoutData).getVisibility());
        }
        LatestVideoAdapter.LatestViewHolder holder = (LatestVideoAdapter.LatestViewHolder) list.getAdapter().onCreateViewHolder(list, 0);
        // One holder is bound first to hidden slot 5 and then to 6. This shows a reused holder is
        // made visible again and shows its new title.
        list.getAdapter().bindViewHolder(holder, 5);
        list.getAdapter().bindViewHolder(holder, 6);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.layoutData).getVisibility());
        assertEquals("Video 6", text(holder.itemView, R.id.lblTitle));
    }

    @Test
    public void emptyUnparsableAndRefusedAnswersReleaseTheProgressDialog() throws Exception {
        HomeActivity home = home();
        // No videos are stored yet, so the load ends with the dialog closed and no adapter set.
        waitFor(() -> !progress().isShowing());
        assertNull(((RecyclerView) home.findViewById(R.id.listLatest)).getAdapter());

        // The server shares the test folder but expects a different token, so the app's requests
        // are refused.
        StatusApiServer refusing = new StatusApiServer(temp.getRoot(), 0, "another token");
        video("One", 1000000);
        ApiUrls.baseUrl = refusing.baseUrl();
        HomeActivity refused = home();
        waitFor(() -> !progress().isShowing());
        assertNull(((RecyclerView) refused.findViewById(R.id.listLatest)).getAdapter());
        refusing.stop();

        FragmentPopular popular = new FragmentPopular();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.MainFrame, popular).commitNow();
        waitFor(() -> !progress().isShowing());
        popular.progressDialog.show();
        // An entry without a link counts as unusable. The dialog must still be dismissed, and no
        // adapter is set.
        popular.new PopularResponseListener().onResponse(new JSONObject("{\"data\":[{\"video_disp_name\":\"No link\"}]}"));
        assertFalse(popular.progressDialog.isShowing());
        assertNull(popular.popularList.getAdapter());
    }

    @Test
    public void leavingATabOrTheHomeScreenEndsThePendingLoadAndItsDialog() throws Exception {
        // The socket is bound but never accepts, so the request hangs, and its dialog stays up
        // until the screen gives it up. The socket closes at the end of the block.
        try (ServerSocket silent = new ServerSocket(0)) {
            ApiUrls.baseUrl = "http://localhost:" + silent.getLocalPort() + "/";
            ActivityController<HomeActivity> controller = launch(HomeActivity.class, null);
            ProgressDialog latest = progress();
            assertTrue(latest.isShowing());
            // Switching tabs dismisses the Latest dialog, and Popular shows its own.
            tab(controller.get(), 1);
            assertFalse(latest.isShowing());
            assertTrue(progress().isShowing());
            // Destroying the activity dismisses the pending Popular dialog too.
            controller.pause().stop().destroy();
            assertFalse(progress().isShowing());
        }
    }

    @Test
    public void offlineShowsTheConnectionLayoutAndRetryLoads() throws Exception {
        video("One", 1000000);
        // Offline, the list shows the connection layout instead of loading. Retry after
        // reconnecting hides it and loads.
        connect(false);
        HomeActivity home = home();
        View connection = home.findViewById(R.id.layoutConnection);
        assertEquals(View.VISIBLE, connection.getVisibility());
        connect(true);
        home.findViewById(R.id.txtRetry).performClick();
        assertEquals(View.GONE, connection.getVisibility());
        RecyclerView list = home.findViewById(R.id.listLatest);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("One", title(list, 0));
    }

    private static String title(RecyclerView list, int position) {
        return text(row(list, position), R.id.lblTitle);
    }

    /**
     * Fails unless the newest dialog is a ProgressDialog, so a stray alert cannot pass for the
     * loading dialog.
     */
    private static ProgressDialog progress() {
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last instanceof ProgressDialog);
        return (ProgressDialog) last;
    }
}
