package unnamed;

import android.view.View;

/**
 * Each callback gets the Ad instance it concerns; onAdRendered also gets its view.
 */
public interface AdEventListener {

    void onAdLoaded(com.facebook.ads.Ad ad);

    void onAdRendered(com.facebook.ads.Ad ad, View adView);

    void onAdError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError);

    void onAdClicked(com.facebook.ads.Ad ad);

    void onLoggingImpression(com.facebook.ads.Ad ad);

    void onAdDismissed(com.facebook.ads.Ad ad);
}
