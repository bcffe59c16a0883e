/*
 * Wraps the app's preference store in a lazily created singleton. getInstance opens the store once
 * and keeps it, with one editor, in static fields, and the put methods write through that editor
 * and commit at once. loadSettings copies stored values into public static fields, falling back to
 * AdsManager defaults or empty strings. Other code should read those fields only after
 * loadSettings has run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One store named VIDEOSTATUS in private mode is also opened by AdsManager.initPrefs, so both
 * see the same values.
 */
public class PrefsManager {

    /**
     * Shared by every caller; both stay null until getInstance first runs.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    /**
     * Each key-name field pairs with the value field below it, which loadSettings fills.
     */
    public static String registrationKey = "RegistrationStatus";
    public static Boolean registered;

    public static String rateusCountKey = "RateusCount";
    public static int rateusCount;

    public static String isRateusKey = "isRateus";
    public static Boolean isRateus;

    public static String bannerAdKeyName = "bannerAdvKey";
    public static String bannerAdKey;

    public static String fcmTokenKey = "fcmToken";
    public static String fcmToken;

    public static String interstitialAdKeyName = "interstitialAdvKey";
    public static String interstitialAdKey;

    public static String nativeAdKeyName = "nativeAdvKey";
    public static String nativeAdKey;

    public static String videoAdKeyName = "videoAdvKey";
    public static String videoAdKey;


    static Context appContext;
    static PrefsManager instance;

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously before returning, blocking the calling thread.
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Static, yet it still needs getInstance to have run, because it reads prefs.
     */
    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void loadSettings() {
        registered = getBoolean(registrationKey,false);
        rateusCount = getInt(rateusCountKey,0);
        isRateus = getBoolean(isRateusKey,false);

        bannerAdKey =getString(bannerAdKeyName,AdsManager.bannerPlacementId);
        interstitialAdKey=getString(interstitialAdKeyName,AdsManager.interstitialPlacementId);
        nativeAdKey=getString(nativeAdKeyName,"");
        // Defaults to AdsManager.typeFlag, which is "1".
        videoAdKey=getString(videoAdKeyName,AdsManager.typeFlag);
        fcmToken=getString(fcmTokenKey,"");
    }

    public static PrefsManager getInstance(Context context) {
        // Only the first call opens the store, and later contexts are ignored.
        if (instance == null) {
            // The application context keeps the singleton from holding on to an Activity.
            appContext = context.getApplicationContext();
            prefs = appContext.getSharedPreferences("VIDEOSTATUS", Context.MODE_PRIVATE);
            editor = prefs.edit();
            instance = new PrefsManager();
        }
        return instance;
    }
}
