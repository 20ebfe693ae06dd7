package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' InitializationStatus: the state MobileAds.initialize reports. */
public interface InitializationStatus {
}
