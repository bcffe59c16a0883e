/*
 * Checks the exit, privacy and banner behaviour across screens. The exit screen offers a grid of
 * other apps, a rate link, a way back home and a process exit. The privacy policy is loaded from a
 * bundled asset. A VPN or a missing network produces a toast and a warning dialog. Every screen
 * that has a layoutAdv slot shows an AdView only while online, without collapsing its weighted
 * siblings. Network state is changed through the AppTest helpers before each launch.
 */
package com.garvinex.mahadevvideostatus.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.garvinex.fsvideostatus.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.TimeZone;

import unnamed.AdsManager;
import unnamed.AppTest;
import unnamed.NetworkUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ScreensTest extends AppTest {

    @Test
    public void exitScreenListsTheAppsAndRatesOrGoesHome() {
        ExitActivity exit = launch(ExitActivity.class, null).get();
        RecyclerView grid = exit.findViewById(R.id.listAdv);
        // Three columns of eight apps. Row 4 is the one checked by its name and store link.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(8, grid.getAdapter().getItemCount());
        View tasbeeh = row(grid, 4);
        assertEquals("Tasbeeh", text(tasbeeh, R.id.lblName));
        tasbeeh.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.mavtarinfotech.islamictasbeeh", next().getDataString());
        exit.findViewById(R.id.lblRate).performClick();
        assertEquals("market://details?id=com.garvinex.fsvideostatus", next().getDataString());
        // Back alone does not close the exit screen. Only Cancel and the back button lead home.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        for (int button : new int[]{R.id.lblCancel, R.id.btnBack}) {
            ExitActivity screen = launch(ExitActivity.class, null).get();
            screen.findViewById(button).performClick();
            assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void exitFinishesAndEndsTheProcess() {
        ExitActivity exit = launch(ExitActivity.class, null).get();
        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but turns System.exit into an exception that carries its
        // status. This lets the test see exit 0 without the JVM stopping. The previous manager is
        // restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            exit.findViewById(R.id.lblExit).performClick();
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // isFinishing is true even though exit was interrupted, which shows that finish runs
        // before System.exit.
        assertTrue(exit.isFinishing());
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() throws Exception {
        PrivacyPolicyActivity policy = launch(PrivacyPolicyActivity.class, null).get();
        WebView page = policy.findViewById(R.id.webview1);
        assertEquals("file:///android_asset/privacypolicy.html", org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
        try (InputStream html = app.getAssets().open("privacypolicy.html")) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy Policy"));
        }
        policy.findViewById(R.id.btnBack).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void aVpnOrNoNetworkMakesTheScreensSayCheckYourInternet() {
        // A connected VPN network is added, and the app treats it as having no usable internet.
        network().addNetwork(ShadowNetwork.newInstance(17), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        home();
        assertEquals("check your internet", ShadowToast.getTextOfLatestToast());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Something Worng......", ((TextView) warning.findViewById(R.id.alertTitle)).getText());

        // A null active network means no connection at all.
        network().setActiveNetworkInfo(null);
        ShadowToast.reset();
        Activity home = home();
        assertEquals("check your internet", ShadowToast.getTextOfLatestToast());
        assertFalse(NetworkUtils.checkNetworkAllowed(home));
        // The offline launch toasts again, but no dialog newer than the VPN warning appears.
        assertEquals(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannersAreAddedOnlineAndDeviceInfoIsCopiedWhileUnregistered() throws Exception {
        // Cleared so the assertions show that launching home copies the device model, OS version
        // and time zone.
        AdsManager.deviceModel = null;
        home();
        assertEquals(Build.MODEL, AdsManager.deviceModel);
        assertEquals(Build.VERSION.RELEASE, AdsManager.osVersion);
        assertEquals(TimeZone.getDefault().getID(), AdsManager.timeZoneId);

        AdsManager.currentTab = "Latest";
        File saved = new File(Environment.getExternalStorageDirectory(), "saved.mp4");
        assertTrue(saved.createNewFile());
        // Each intent carries what its screen needs: the detail screen a link, and the player a
        // path to an existing file.
        Intent[] intents = {new Intent(app, DetailActivity.class).putExtra("VideoLink", "http://127.0.0.1/v.mp4"), new Intent(app, ExitActivity.class),
                new Intent(app, PrivacyPolicyActivity.class), new Intent(app, VideoViewActivity.class).putExtra("Link", saved.getPath())};
        for (boolean online : new boolean[]{true, false}) {
            connect(online);
            for (Intent intent : intents) {
                Activity screen = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
                ViewGroup banner = screen.findViewById(R.id.layoutAdv);
                // Online, the slot is visible and holds exactly one AdView. Offline, it is gone
                // and holds no AdView.
                assertEquals(online ? View.VISIBLE : View.GONE, banner.getVisibility());
                assertEquals(online, banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdView);
                ViewGroup page = (ViewGroup) banner.getParent();
                for (int i = 0; i < page.getChildCount(); i++) {
                    View part = page.getChildAt(i);
                    // Every child with a layout weight must still get some height, whether the
                    // banner is present or gone.
                    assertTrue(((LinearLayout.LayoutParams) part.getLayoutParams()).weight == 0 || part.getHeight() > 0);
                }
            }
        }
    }
}
