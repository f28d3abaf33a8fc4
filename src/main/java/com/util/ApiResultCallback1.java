package com.util;

/**
 * Called with the body of a finished request.
 */
public interface ApiResultCallback1 {
	public void getResult_Callback1(String result);
}
