package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvinex.fsvideostatus.R;
import com.garvinex.mahadevvideostatus.Activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import statusapi.StatusApiServer;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's screens under Robolectric with the status API stand-in serving a temporary
 * folder. Each test is a new device: the prefs store and FileProvider's roots, which the app keeps
 * in static fields, are taken anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected Application app;
    protected StatusApiServer api;
    protected File category;

    @Before
    public void startApp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        PrefsManager.instance = null;
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ApiUrls.videoEndpoint = "getvideo";
        ApiUrls.randomVideoEndpoint = "getrandomvideo";
        category = temp.newFolder(AdsManager.categoryName);
        api = new StatusApiServer(temp.getRoot(), 0, StatusApiServer.DEFAULT_TOKEN);
        ApiUrls.baseUrl = api.baseUrl();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_NETWORK_STATE);
        AdsManager.loadInterstitial(app);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    protected String video(String name, long modified) throws IOException {
        File file = new File(category, name + ".mp4");
        Files.write(file.toPath(), new byte[]{0, 1, 2});
        Files.write(new File(category, name + ".png").toPath(), new byte[]{0});
        assertTrue(file.setLastModified(modified));
        return api.baseUrl() + "files/Full%20Screen/" + name + ".mp4";
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static HomeActivity home() {
        return launch(HomeActivity.class, null).get();
    }

    protected Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected ShadowConnectivityManager network() {
        return shadowOf(app.getSystemService(ConnectivityManager.class));
    }

    /** A mobile network, connected or not, as the active one. */
    protected void connect(boolean connected) {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        network().setActiveNetworkInfo(mobile);
        network().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    /** Taps a bottom tab of the home screen. */
    protected static void tab(HomeActivity home, int position) {
        ((ViewGroup) home.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(position).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** The row that a list's adapter binds at a position, as the list would show it. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
