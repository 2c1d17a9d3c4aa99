package com.nd.commplatform.entry;

import android.content.Context;

/** Stand-in for the 91 platform SDK: the app's id and key. */
public class NdAppInfo {
	private int mAppId;
	private String mAppKey;

	public void setCtx(Context context) {
	}

	public void setAppId(int appId) {
		mAppId = appId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public String toString() {
		return mAppId + " " + mAppKey;
	}
}
