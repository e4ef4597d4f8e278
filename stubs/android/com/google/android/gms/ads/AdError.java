// Stand-in for Google Mobile Ads, which is not served here: an error with its code.
package com.google.android.gms.ads;

public class AdError {
  private final int code;

  public AdError(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
