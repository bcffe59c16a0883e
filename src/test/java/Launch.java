/*
 * Drives the app end to end under Robolectric against a local status API. The server is started
 * over the chosen folder, and its base URL is written into ApiUrls.baseUrl before any activity
 * exists, so every request the app makes goes to it. The launcher activity comes from the
 * package's own launch intent. Any permission request it makes is granted and answered. The looper
 * then runs long enough for the splash to start its follow-up activity, which is built the same
 * way, and the result is printed and drawn.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvinex.fsvideostatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import statusapi.StatusApiServer;
import unnamed.ApiUrls;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the status API stand-in over a folder (-Dfolder=..., stubs/sample by
 * default), starts the app at its launcher activity as Android would, taps Allow on the permission
 * request, and prints the home screen once the Latest list has loaded; target/home.png shows it.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        StatusApiServer api = new StatusApiServer(new File(System.getProperty("folder", "stubs/sample")), 0, StatusApiServer.DEFAULT_TOKEN);
        ApiUrls.baseUrl = api.baseUrl();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A fresh int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
            // permission is reported as granted.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        // Two seconds covers the splash's delay before it starts the home screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity home = start(shadowOf(activity).getNextStartedActivity());
        RecyclerView list = home.findViewById(R.id.listLatest);
        // The list is filled from a network response that arrives off the main thread, so the loop
        // polls for up to 15 seconds, running posted work every 50 ms. It stops once an adapter is
        // set and at least one row is laid out. On timeout it carries on and prints whatever rows
        // exist.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
            if (list.getAdapter() != null && list.getChildCount() > 0) {
                // Waits one more second, then runs whatever that work posted, so rows that are
                // still arriving are included.
                Thread.sleep(1000);
                shadowOf(getMainLooper()).idle();
                break;
            }
        }
        System.out.println("Activity: " + home.getClass().getName());
        System.out.println("Title: " + ((TextView) home.findViewById(R.id.title)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row " + i + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.lblTitle)).getText());
        }
        View screen = home.getWindow().getDecorView();
        // The qualifiers give 360 by 640 dp at xhdpi's 2 px per dp, so the decor view is drawn
        // into roughly a 720 by 1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/home.png");
        api.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. Its class is loaded by name, and setup() takes the
        // activity through create, start and resume to a visible window.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
