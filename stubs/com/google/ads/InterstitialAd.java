package com.google.ads;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the old AdMob SDK: an interstitial that is received as soon as it is requested. */
public class InterstitialAd implements Ad {
	private AdListener mListener;
	private boolean mReady;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdMob", "InterstitialAd loadAd");
		mReady = true;
		mListener.onReceiveAd(this);
	}

	public boolean isReady() {
		return mReady;
	}

	public void show() {
		Log.i("AdMob", "InterstitialAd show");
		mReady = false;
	}
}
