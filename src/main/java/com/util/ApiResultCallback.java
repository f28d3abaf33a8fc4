package com.util;

/**
 * Called with the body and the HTTP status of a finished request.
 */
public interface ApiResultCallback {
	public void getResult_Callback(String result, int resultcode);
}
