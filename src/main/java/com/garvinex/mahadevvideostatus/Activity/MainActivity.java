/*
 * Splash screen that loads saved settings, starts loading an interstitial ad and checks that the
 * storage and network-state permissions are granted. When all of them are granted, either at once
 * or after the system dialog returns, it posts a task that opens HomeActivity two seconds later
 * and closes the splash. When some are denied but can still be asked for, it asks again; otherwise
 * it finishes.
 */
package com.garvinex.mahadevvideostatus.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.garvinex.fsvideostatus.R;

import unnamed.AdsManager;
import unnamed.PrefsManager;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity {


    PrefsManager appPrefs;
    Context activity;
    /**
     * Set in onCreate before either check method runs. Both checks walk this array, so it must be
     * filled before the first checkPermissions call.
     */
    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        appPrefs = PrefsManager.getInstance(activity);
        appPrefs.loadSettings();

        AdsManager.loadInterstitial(activity);

        permissions = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_NETWORK_STATE};

        // Granted permissions go straight to the delayed launch. Otherwise the result arrives in
        // onRequestPermissionsResult under request code 111.
        if (checkPermissions()) {
            openHomeDelayed();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 111);
        }
    }

    /**
     * Stops at the first permission that is not granted and returns false, so true means all three
     * are granted.
     */
    private boolean checkPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Granted permissions are skipped. The result is false as soon as one ungranted permission has
     * no rationale to show, so a single permission in that state ends the splash even if the
     * others could still be asked for.
     */
    private boolean canAskAgain() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Must match the code passed to requestPermissions in onCreate and below; any other
            // code is ignored.
            case 111: {
                if (checkPermissions()) {
                    openHomeDelayed();
                } else if (canAskAgain()) {
                    ActivityCompat.requestPermissions(this, this.permissions, 111);
                } else {
                    // A permission refused with "don't ask again" is refused at once on every
                    // request, so the splash closes instead of asking forever.
                    finish();
                }
                break;
            }
        }
    }

    private void openHomeDelayed() {
        // The Handler is bound to the thread that creates it, here the main thread, so the launch
        // runs on it 2000 ms later. Back presses are ignored meanwhile, so the user cannot leave
        // the splash before the launch runs.
        new Handler().postDelayed(new HomeLaunchTask(), 2000);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash screen is shown
    }

    class HomeLaunchTask implements Runnable {
        @Override
        public void run() {
            startActivity(new Intent(MainActivity.this, HomeActivity.class));
            // Finishing removes the splash from the back stack, so Back on the home screen does
            // not return here.
            finish();
        }
    }

}
