package com.google.ads;

import android.util.Log;

import java.util.Set;

/** Stand-in for the old AdMob SDK: an ad request, which reports its keywords to the log. */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}

	public AdRequest setKeywords(Set<String> keywords) {
		Log.i("AdMob", "setKeywords " + keywords);
		return this;
	}
}
