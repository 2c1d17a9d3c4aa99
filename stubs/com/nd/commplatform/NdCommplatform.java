package com.nd.commplatform;

import android.content.Context;
import android.util.Log;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdLoginStatus;

/**
 * Stand-in for the 91 platform SDK (not published), not a sign-in service: reports each call to the log,
 * answers a login with the code a test set (0 until then) and no app update.
 */
public class NdCommplatform {
	private static final NdCommplatform sInstance = new NdCommplatform();
	private int mNextLoginCode;
	private NdLoginStatus mLoginStatus = NdLoginStatus.NotLogined;

	public static NdCommplatform getInstance() {
		return sInstance;
	}

	/** For a test: the code the next login answers. */
	public void setNextLoginCode(int code) {
		mNextLoginCode = code;
	}

	public void ndSetDebugMode(int mode) {
		Log.i("NdCommplatform", "ndSetDebugMode " + mode);
	}

	public void initial(int type, NdAppInfo appInfo) {
		Log.i("NdCommplatform", "initial " + appInfo);
	}

	public void ndSetScreenOrientation(int orientation) {
		Log.i("NdCommplatform", "ndSetScreenOrientation " + orientation);
	}

	public void ndLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		login(NdLoginStatus.AccountLogin, listener);
	}

	public void ndLoginEx(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		login(NdLoginStatus.GuestLogin, listener);
	}

	private void login(NdLoginStatus status, NdMiscCallbackListener.OnLoginProcessListener listener) {
		int code = mNextLoginCode;
		mNextLoginCode = 0;
		Log.i("NdCommplatform", "login " + status + " " + code);
		mLoginStatus = code == 0 ? status : NdLoginStatus.NotLogined;
		listener.finishLoginProcess(code);
	}

	public NdLoginStatus ndGetLoginStatus() {
		return mLoginStatus;
	}

	public void ndAppVersionUpdate(Context context, NdCallbackListener<Integer> callback) {
		callback.callback(0, 0);
	}
}
