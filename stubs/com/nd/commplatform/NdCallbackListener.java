package com.nd.commplatform;

/** Stand-in for the 91 platform SDK (not published): an answer with a code and a value. */
public interface NdCallbackListener<T> {
	void callback(int code, T value);
}
