/*
 * Shows a banner ad only for users whose stored subscription type is "free", matched without
 * regard to case, so "FREE" also counts; every other value hides the banner.
 */
package com.norravio.bugcutter.Utility;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdsUtility {

	public static boolean isAdNeedToShow(Context context) {
		if (Utility.getPreferences(context, "user_subscription_type").equalsIgnoreCase("free"))
			return true;
		else
			return false;
	}
	public static void loadAds(AdView mAdView,Context context) {
		if (AdsUtility.isAdNeedToShow(context)) {
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} else {
			// GONE rather than INVISIBLE, so the hidden banner also gives up its layout space.
			mAdView.setVisibility(View.GONE);
		}
	}
}
