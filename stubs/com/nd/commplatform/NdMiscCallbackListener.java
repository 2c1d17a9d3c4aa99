package com.nd.commplatform;

/** Stand-in for the 91 platform SDK: the login's answer. */
public class NdMiscCallbackListener {
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}
}
