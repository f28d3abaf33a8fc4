/*
 * Holds one provider child id, an int that reads 0 until set; the class is Serializable so it can
 * be passed between components.
 */
package com.util;

import java.io.Serializable;

public class Pojo_ProviderChildren implements Serializable {
	private int ProviderChildId;

	public int getProviderChildId() {
		return ProviderChildId;
	}

	public void setProviderChildId(int providerChildId) {
		ProviderChildId = providerChildId;
	}
}
