package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng analytics (not served by Maven Central): reports each call to the log. */
public class MobclickAgent {
	public static void onResume(Context context) {
		Log.i("MobclickAgent", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "onPause");
	}
}
