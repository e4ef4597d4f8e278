// Stand-in for Google Mobile Ads, which is not served here. There is no ad network: a load hands
// back a blank ad, and showing it reports shown and then dismissed. Only a test sets failingLoads,
// the number of the next loads that fail.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
  /** The code of a load that failed for want of an ad to show. */
  private static final int ERROR_CODE_NO_FILL = 3;

  public static int failingLoads;

  private FullScreenContentCallback fullScreenContentCallback;

  public static void load(Context context, String adUnitId, AdRequest request,
      InterstitialAdLoadCallback callback) {
    if (failingLoads > 0) {
      failingLoads--;
      callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL));
    } else {
      callback.onAdLoaded(new InterstitialAd());
    }
  }

  public FullScreenContentCallback getFullScreenContentCallback() {
    return fullScreenContentCallback;
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    fullScreenContentCallback = callback;
  }

  public void show(Activity activity) {
    if (fullScreenContentCallback != null) {
      fullScreenContentCallback.onAdShowedFullScreenContent();
      fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
  }
}
