// Stand-in for Play Services ads' AdRequest (an ad service, not rebuilt): AdsManager only declares a field of it.
package com.google.android.gms.ads;

public class AdRequest {
}
