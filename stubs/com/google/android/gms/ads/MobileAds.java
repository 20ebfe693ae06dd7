package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Stand-in for Google Mobile Ads' MobileAds: there is no ad network to start, so it completes at once. */
public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs before initialize returns, unlike the SDK, which calls back later.
        listener.onInitializationComplete(new InitializationStatus() {
            @Override
            public String toString() {
                return "no ad adapters";
            }
        });
    }
}
