/* Stand-in for Google Mobile Ads (no served version has this API): no ad server is reached. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
