/*
 * Keeps app-wide ad settings, one shared Audience Network interstitial and a connectivity check,
 * all in static members. loadInterstitial builds a new InterstitialAd for interstitialPlacementId,
 * attaches a listener and starts loading. Dismissing the ad or a load error starts another load,
 * so a fresh ad is requested after each use. showInterstitial must run after loadInterstitial,
 * because interstitialAd starts null, and it shows the ad only once loading has finished. prefs
 * and editor open the same VIDEOSTATUS store that PrefsManager uses.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;

public class AdsManager {

    public static String appCode = "91";
    /**
     * typeFlag is also PrefsManager's default for videoAdKey.
     */
    public static String typeFlag = "1";

    /**
     * PrefsManager falls back to these placement ids when no banner or interstitial key is stored.
     */
    public static String bannerPlacementId="YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static String interstitialPlacementId="YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

    public static String currentTab;
    public static String deviceModel;
    public static String osVersion;
    public static String timeZoneId;

    public static com.facebook.ads.InterstitialAd interstitialAd;
    public static Context appContext;

    public static AdRequest adRequest;

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public static String downloadFolder = "FullScreenVideoStatus";
    public static String categoryName = "Full Screen";
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each result is null-checked because a device may lack that network type; the first
        // connected one of Wi-Fi, mobile and then the active network returns true.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        return false;
    }

    public static void initPrefs(Context context){
        prefs = context.getSharedPreferences("VIDEOSTATUS", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void showInterstitial(Context context){
        initPrefs(context);

            if(interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
    }
    public static void loadInterstitial(Context mContext) {
        appContext = mContext;
        // Makes sure PrefsManager has opened its store before any ad work starts.
        PrefsManager.getInstance(appContext);

            // Each call replaces the shared ad object, so showInterstitial always uses the most
            // recent load.
            interstitialAd = new com.facebook.ads.InterstitialAd(appContext, interstitialPlacementId);
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            // onInterstitialDismissed and onError call loadInterstitial again with the latest
            // appContext; the others do nothing.
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                loadInterstitial(appContext);            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                loadInterstitial(appContext);
            }


        });
            // Loading runs asynchronously, and its outcome arrives through the listener set above.
            interstitialAd.loadAd();

    }
}
