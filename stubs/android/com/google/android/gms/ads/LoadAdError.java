// Stand-in for Google Mobile Ads, which is not served here: the error of a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
  public LoadAdError(int code) {
    super(code);
  }
}
