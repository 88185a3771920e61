/*
 * Stand-in for the AdMob SDK's InterstitialAd, which is not served here and is not rebuilt: it
 * takes the calls the app makes and never loads an ad, so isLoaded() stays false and show() shows
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
