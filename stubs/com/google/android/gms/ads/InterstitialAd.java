/*
 * Stand-in for the ad SDK's InterstitialAd, which no registry here serves: ad services are not
 * rebuilt. With no ad network, loadAd marks the ad loaded without fetching anything, and show
 * displays nothing but logs the ad unit id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "show " + adUnitId);
	}
}
