package com.nd.commplatform.entry;

/** Stand-in for the 91 platform SDK: who is logged in. */
public enum NdLoginStatus {
	NotLogined,
	GuestLogin,
	AccountLogin
}
