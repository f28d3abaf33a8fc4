package com.util;

import java.io.InputStream;

/**
 * Called with the body stream and the HTTP status of a finished request.
 */
public interface ApiCallBack_InputStream {
	public void getResult_Callback(InputStream input, int resultcode);
}
