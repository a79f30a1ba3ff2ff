/*
 * Stand-in for the ad library's request (the ad service is not rebuilt here): only the builder
 * that ListModeSaverFragment calls. It carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
