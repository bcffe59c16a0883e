/*
 * Tests the player for a file saved in the app's download folder. play() creates the file and
 * opens the player with its path. The tests then cover playback and back, a delete that is
 * confirmed through a dialog and followed by a media scanner broadcast, and sharing to each app
 * through a file provider URI. Once no activity can handle a share, each share button falls back
 * to its own toast.
 */
package com.garvinex.mahadevvideostatus.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.VideoView;

import com.garvinex.fsvideostatus.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import unnamed.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalVideoTest extends AppTest {

    /**
     * home() runs first, as in the other screen tests. mkdirs and createNewFile must both succeed,
     * which holds only while the folder is absent, so each test calls this once.
     */
    private VideoViewActivity play(File file) throws IOException {
        home();
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        return launch(VideoViewActivity.class, new Intent().putExtra("Link", file.getPath())).get();
    }

    /**
     * A fixed name, so the shared content URI can be written out in full.
     */
    private static File saved() {
        return new File(Environment.getExternalStorageDirectory(), "FullScreenVideoStatus/1500000000000.mp4");
    }

    @Test
    public void playsTheFileAndGoesBack() throws Exception {
        VideoViewActivity player = play(saved());
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(saved().getPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        player.findViewById(R.id.btnBack).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFileAndTellsTheMediaScanner() throws Exception {
        VideoViewActivity player = play(saved());
        // Declining leaves both the file and the player in place.
        answer(player, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved().exists());
        assertFalse(player.isFinishing());
        answer(player, DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved().exists());
        // The scan broadcast is the first one recorded, so nothing else is broadcast before it.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved()), scan.getData());
        assertTrue(player.isFinishing());
    }

    @Test
    public void sharesTheFileToEachAppOrSaysItIsMissing() throws Exception {
        VideoViewActivity player = play(saved());
        int[] buttons = {R.id.layoutWhatsapp, R.id.layoutfacebook, R.id.layoutInsta, R.id.layoutTwitter, R.id.layoutOther};
        // A null package means the generic share, open to any app. Its failure toast differs from
        // the per-app ones.
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.twitter.android", null};
        String[] missing = {"WhatsApp not Install in device", "Facebook not Install in device", "Instagram not Install in device", "Twitter not Install in device", "Not Perform Action"};
        for (int i = 0; i < buttons.length; i++) {
            player.findViewById(buttons[i]).performClick();
            Intent share = next();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(packages[i], share.getPackage());
            assertEquals(Uri.parse("content://com.garvinex.fsvideostatus.fileprovider/downloads/1500000000000.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Download Full Screen Video Status App"));
        }
        // From here, a share with nothing to handle it fails, so each button shows its
        // not-installed text instead.
        shadowOf(app).checkActivities(true);
        for (int i = 0; i < buttons.length; i++) {
            player.findViewById(buttons[i]).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * btnApp opens the delete confirmation. After the chosen button is clicked, the looper is run
     * so the deletion and finish take effect.
     */
    private static void answer(VideoViewActivity player, int button) {
        player.findViewById(R.id.btnApp).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this video ?", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.getButton(button).performClick();
        idle();
    }
}
