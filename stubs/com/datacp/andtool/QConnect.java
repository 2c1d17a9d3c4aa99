package com.datacp.andtool;

import android.content.Context;
import android.util.Log;

/** Stand-in for the QConnect ad SDK (not published): reports each call to the log. */
public class QConnect {
	private static final QConnect sInstance = new QConnect();

	public static void ConnectQ(Context context, String appId, String appKey) {
		Log.i("QConnect", "ConnectQ " + appId);
	}

	public static QConnect getQConnectInstance(Context context) {
		return sInstance;
	}

	public void initPopAd(Context context) {
		Log.i("QConnect", "initPopAd");
	}

	public void showOutCpAd(Context context) {
		Log.i("QConnect", "showOutCpAd");
	}
}
