/*
 * Stand-in for the AdMob SDK's AdListener, which is not served here: only the callback that the
 * app overrides. The stand-in never loads an ad, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
