// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): no ad network exists here.
package com.facebook.ads;

public class AdError {
}
