package com.util;

/**
 * Called with the outcome of a login or of the duplicate-session dialog.
 */
public interface Callback_Interface {
	public void getResult(boolean flag, boolean checked, String msg);
}
