/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.util;

public interface FetchChapters_ClickListener {
}
