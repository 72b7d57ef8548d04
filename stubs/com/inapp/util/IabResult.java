// Stand-in for the store's billing result, which is not rebuilt here.
package com.inapp.util;

public class IabResult {

	private final boolean mSuccess;
	private final String mMessage;

	public IabResult(boolean success, String message) {
		mSuccess = success;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public boolean isFailure() {
		return !mSuccess;
	}

	public String getMessage() {
		return mMessage;
	}

	public String toString() {
		return "IabResult: " + mMessage;
	}
}
