package com.nd.complatform.example.util;

import android.content.Context;

/** Stand-in for the 91 platform example's preferences: the saved debug mode, false by default. */
public class AppPreferences {
	public static boolean isDebugMode(Context context) {
		return context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getBoolean("debug_mode", false);
	}
}
