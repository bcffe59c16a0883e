/*
 * Covers the splash and home screens. The splash makes its permission request and follows a
 * two-second delay to home. Home switches fragments and titles from the bottom tabs and the drawer
 * rows. Back closes the drawer or opens the exit screen. A counted rating prompt appears on every
 * sixth launch. The drawer's slide animation is advanced by hand through settle(), and permission
 * answers are delivered through answer(), which mimics the system ending the request before
 * calling back.
 */
package com.garvinex.mahadevvideostatus.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.fsvideostatus.R;
import com.garvinex.mahadevvideostatus.Fragment.FragmentDownload;
import com.garvinex.mahadevvideostatus.Fragment.FragmentLatest;
import com.garvinex.mahadevvideostatus.Fragment.FragmentPopular;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import unnamed.AdsManager;
import unnamed.AppTest;
import unnamed.PrefsManager;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Indexed in parallel by tab position 0 to 2. Drawer rows 0 to 2 open the same pages.
     */
    private static final String[] TITLES = {"Latest Status", "Popular Status", "My Download"};
    private static final Class<?>[] FRAGMENTS = {FragmentLatest.class, FragmentPopular.class, FragmentDownload.class};

    @Test
    public void splashPreloadsAnAdAndOpensHomeTwoSecondsAfterPermissions() {
        // Cleared so the assertion below shows that the splash itself loaded the interstitial.
        AdsManager.interstitialAd = null;
        MainActivity splash = launch(MainActivity.class, null).get();
        assertNotNull(AdsManager.interstitialAd);
        // The permissions are already held, so the splash asks for nothing.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // Back is ignored here: the splash is still not finishing afterwards.
        splash.onBackPressed();
        // 1900 ms followed by 100 ms brackets the two-second delay: nothing starts just before it,
        // and home starts exactly at it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(next());
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksAgainWhileAPermissionIsRefusedAndClosesWhenNeverToAskAgain() {
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        MainActivity splash = launch(MainActivity.class, null).get();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(111, asked.requestCode);
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_NETWORK_STATE), Arrays.asList(asked.requestedPermissions));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        // Results line up with the three permissions, so only READ_EXTERNAL_STORAGE is refused.
        // Because a rationale can be shown, the splash asks again.
        answer(splash, asked, new int[]{0, -1, 0});
        PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(asked, again);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        answer(splash, again, new int[3]);
        // Once every result is granted, no new request is made, and home follows after the delay.
        assertSame(again, shadowOf(splash).getLastRequestedPermission());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());

        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        // A refusal with no rationale counts as never to ask again, so the splash gives up and
        // finishes instead of asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false);
        MainActivity never = launch(MainActivity.class, null).get();
        PermissionsRequest refused = shadowOf(never).getLastRequestedPermission();
        answer(never, refused, new int[]{0, -1, 0});
        assertSame(refused, shadowOf(never).getLastRequestedPermission());
        assertTrue(never.isFinishing());
    }

    @Test
    public void bottomTabsSwapFragmentsAndAskForTheInterstitial() {
        HomeActivity home = home();
        assertShows(home, 0);
        // The order 1, 2, 0 makes each step change the fragment and ends back on the first tab.
        // Nulling prefs each time proves that every switch goes through the interstitial path
        // again.
        for (int tab : new int[]{1, 2, 0}) {
            AdsManager.prefs = null;
            tab(home, tab);
            assertShows(home, tab);
            assertNotNull(AdsManager.prefs);
        }
    }

    @Test
    public void drawerRowsOpenTheirPagesAndCloseTheDrawer() {
        HomeActivity home = home();
        ListView rows = home.findViewById(R.id.lv_sliding_menu);
        // The drawer has seven rows: three pages, share, rate, more apps and privacy at index 6.
        assertEquals(7, rows.getAdapter().getCount());
        View privacyRow = rows.getAdapter().getView(6, null, rows);
        assertEquals("Privacy Policy", ((TextView) privacyRow.findViewById(R.id.tv_sliding_menu_item)).getText());
        assertEquals(R.drawable.ic_security_black_24dp, shadowOf(((ImageView) privacyRow.findViewById(R.id.img_sliding_menu_item)).getDrawable()).getCreatedFromResId());
        View menu = home.findViewById(R.id.btnMenu);
        menu.performClick();
        settle();
        assertTrue(HomeActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        menu.performClick();
        settle();
        assertFalse(HomeActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        for (int position : new int[]{1, 2, 0}) {
            pick(rows, position);
            assertShows(home, position);
        }
        pick(rows, 3);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Full Screen Video Status") && text.contains("https://play.google.com/store/apps/details?id=com.garvinex.fsvideostatus"));
        pick(rows, 4);
        assertEquals("market://details?id=com.garvinex.fsvideostatus", next().getDataString());
        pick(rows, 5);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", next().getDataString());
        pick(rows, 6);
        assertEquals(PrivacyPolicyActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerElseOpensTheExitScreen() {
        HomeActivity home = home();
        home.findViewById(R.id.btnMenu).performClick();
        settle();
        assertTrue(HomeActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        home.onBackPressed();
        settle();
        assertFalse(HomeActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertFalse(home.isFinishing());
        // With the drawer already closed, back leaves home for the exit screen.
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void sixthLaunchAsksForARatingUntilTheAppIsRated() {
        assertPromptOnSixthLaunch();
        // Declining sets the launch counter back to 0, so the next prompt again needs six
        // launches.
        ratePrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, PrefsManager.getInstance(app).getInt(PrefsManager.rateusCountKey, -1));
        assertPromptOnSixthLaunch();
        ratePrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.garvinex.fsvideostatus", next().getDataString());
        assertTrue(PrefsManager.getInstance(app).getBoolean(PrefsManager.isRateusKey, false));
        // Once rated, no launch brings a new prompt. ratePrompt() still returns the earlier,
        // dismissed dialog, so isShowing is false.
        for (int launch = 1; launch <= 6; launch++) {
            home();
            assertFalse(ratePrompt().isShowing());
        }
    }

    /**
     * Launches one to five leave the newest alert dialog unchanged, possibly null, and assertSame
     * also holds for null. The sixth shows a new one. This relies on the counter starting from
     * zero.
     */
    private void assertPromptOnSixthLaunch() {
        AlertDialog before = ratePrompt();
        for (int launch = 1; launch <= 5; launch++) {
            home();
            assertSame(before, ratePrompt());
        }
        home();
        assertNotSame(before, ratePrompt());
        assertTrue(ratePrompt().isShowing());
        assertEquals("Rate this app", ((TextView) ratePrompt().findViewById(R.id.alertTitle)).getText());
    }

    /** The system's answer to a permission request: the request ends, then the activity hears the result. */
    private static void answer(MainActivity splash, PermissionsRequest request, int[] results) {
        // Clears the private flag Activity keeps while a request is pending. A re-request made
        // from inside the callback is then seen as new rather than overlapping the pending one.
        ReflectionHelpers.setField(android.app.Activity.class, splash, "mHasCurrentPermissionsRequest", false);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Scans every dialog shown so far and keeps the last alert dialog. The result is null if none
     * has appeared.
     */
    private static AlertDialog ratePrompt() {
        AlertDialog last = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                last = (AlertDialog) dialog;
            }
        }
        return last;
    }

    private static void pick(ListView rows, int position) {
        // The drawer is opened first so that the assertion below proves the row click closed it.
        HomeActivity.drawerLayout.openDrawer(Gravity.LEFT);
        settle();
        rows.performItemClick(null, position, position);
        settle();
        assertFalse(HomeActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
    }

    /** Runs the drawer's slide to its end, as drawing frames would. */
    private static void settle() {
        // Ten steps of 100 ms, one second in all. Each step runs posted work and then lets the
        // drawer advance its settling scroll.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            HomeActivity.drawerLayout.computeScroll();
        }
    }

    /**
     * Checks both the fragment in MainFrame and the toolbar title, so tab and title cannot drift
     * apart.
     */
    private static void assertShows(HomeActivity home, int tab) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.MainFrame);
        assertEquals(FRAGMENTS[tab], shown.getClass());
        assertEquals(TITLES[tab], ((TextView) home.findViewById(R.id.title)).getText());
    }
}
