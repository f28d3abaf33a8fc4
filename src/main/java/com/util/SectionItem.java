package com.util;

import com.ps.knights.item;

/**
 * A section header row in a list of chapter rows.
 */
public class SectionItem implements item {
	private final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
