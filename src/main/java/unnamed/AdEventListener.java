package unnamed;

import android.view.View;

/**
 * Each callback gets the xp instance it concerns; onAdRendered also gets its view.
 */
public interface AdEventListener {

    void onAdLoaded(xp ad);

    void onAdRendered(xp ad, View adView);

    void onAdError(xp ad, com.facebook.ads.b adError);

    void onAdClicked(xp ad);

    void onLoggingImpression(xp ad);

    void onAdDismissed(xp ad);
}
