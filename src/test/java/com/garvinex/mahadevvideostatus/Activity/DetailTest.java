/*
 * Checks the video detail screen. It starts playback from the passed link, fills the More list
 * from whichever endpoint the last tab selects, and refills that list on resume. Its download and
 * WhatsApp buttons enqueue a DownloadManager request, and the completion broadcast ends in a toast
 * or a send intent. Endpoint names are set to "missing" so that only the endpoint under test can
 * yield a list.
 */
package com.garvinex.mahadevvideostatus.Activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.garvinex.fsvideostatus.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AdsManager;
import unnamed.ApiUrls;
import unnamed.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTest {

    @Test
    public void detailPlaysTheVideoAndListsMoreFromTheLastTab() throws Exception {
        // The number orders videos: ListsTest shows larger values listed first, so One comes
        // before Two.
        String link = video("One", 2000000);
        video("Two", 1000000);
        // With the Popular tab and the plain video endpoint unusable, the More list can only come
        // from the random endpoint.
        AdsManager.currentTab = "Popular";
        ApiUrls.videoEndpoint = "missing";
        ActivityController<DetailActivity> controller = detail("One", link);
        DetailActivity detail = controller.get();
        VideoView player = detail.findViewById(R.id.VideoView1);
        assertEquals(link, shadowOf(player).getVideoURIString());
        assertEquals("One", text(detail.findViewById(android.R.id.content), R.id.txtVideoName));
        // The video never prepares by itself here, so the prepared callback is fired by hand to
        // start playback.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertTrue(player.isPlaying());
        RecyclerView more = detail.findViewById(R.id.listMore);
        waitFor(() -> more.getAdapter() != null);
        assertEquals(2, more.getAdapter().getItemCount());

        // The adapter is kept so that the reload on resume can be detected by the adapter being
        // replaced.
        RecyclerView.Adapter<?> popular = more.getAdapter();
        controller.pause();
        assertFalse(player.isPlaying());
        // After resume, the tab says Latest and only the plain video endpoint answers. A new
        // adapter therefore proves the source is chosen again at resume.
        AdsManager.currentTab = "Latest";
        ApiUrls.videoEndpoint = "getvideo";
        ApiUrls.randomVideoEndpoint = "missing";
        controller.resume();
        assertTrue(player.isPlaying());
        waitFor(() -> more.getAdapter() != popular);
        assertEquals("Two", text(row(more, 1), R.id.lblTitle));
        row(more, 1).performClick();
        Intent other = next();
        assertEquals(DetailActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("Two", other.getStringExtra("VideoName"));
        // Opening another video finishes this screen rather than stacking a second detail on top
        // of it.
        assertTrue(detail.isFinishing());

        DetailActivity second = detail("Two", other.getStringExtra("VideoLink")).get();
        second.findViewById(R.id.btnBack).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void downloadEnqueuesIntoTheDownloadFolderAndToastsWhenDone() throws Exception {
        String link = video("One", 1000000);
        AdsManager.currentTab = "Latest";
        DetailActivity detail = detail("One", link).get();
        // A second detail screen is created and fully destroyed. Exactly one completion receiver
        // remaining shows that the destroyed one unregistered its own.
        detail("Two", video("Two", 2000000)).pause().stop().destroy();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());
        ShadowDownloadManager.ShadowRequest request = download(detail, R.id.imgDownload);
        assertEquals(Uri.parse(link), request.getUri());
        assertEquals("One", request.getTitle());
        File target = new File(request.getDestination().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FullScreenVideoStatus"), target.getParentFile());
        // The file is named by thirteen digits plus .mp4, the same form as LocalVideoTest's saved
        // file.
        assertTrue(target.getName(), target.getName().matches("\\d{13}\\.mp4"));
        complete(detail, request);
        assertEquals("Download Completed...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsAppDownloadsThenSendsTheFileToWhatsApp() throws Exception {
        String link = video("One", 1000000);
        home();
        DetailActivity detail = detail("One", link).get();
        ShadowDownloadManager.ShadowRequest request = download(detail, R.id.imgWhatsApp);
        String file = request.getDestination().getLastPathSegment();
        // Discards the intent started by the click itself, so the next call returns the intent
        // sent after completion.
        next();
        complete(detail, request);
        Intent send = next();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.parse("content://com.garvinex.fsvideostatus.fileprovider/downloads/" + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Full Screen Video Status") && text.contains("details?id=com.garvinex.fsvideostatus"));
        // From here, starting an activity with nothing to handle it fails, so the second
        // completion takes the not-installed path.
        shadowOf(app).checkActivities(true);
        complete(detail, request);
        assertEquals("WhatsApp not Install in device", ShadowToast.getTextOfLatestToast());
    }

    private static ActivityController<DetailActivity> detail(String name, String link) {
        return launch(DetailActivity.class, new Intent().putExtra("VideoName", name).putExtra("VideoLink", link));
    }

    /**
     * The enqueue may happen off the main thread, hence the wait. The request is read at index 0,
     * so the test must not have enqueued anything before this call.
     */
    private ShadowDownloadManager.ShadowRequest download(DetailActivity detail, int button) throws InterruptedException {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        detail.findViewById(button).performClick();
        waitFor(() -> downloads.getRequestCount() == 1);
        return shadowOf(downloads.getRequest(0));
    }

    /**
     * Sends the completion broadcast the system would send, carrying the request's id. The looper
     * is then run so the activity's receiver handles it.
     */
    private static void complete(DetailActivity detail, ShadowDownloadManager.ShadowRequest request) {
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        idle();
    }
}
