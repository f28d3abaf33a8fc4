/*
 * Immutable list entry holding a chapter name, question text and chapter count; isSection
 * returning false marks it as a regular row rather than a section header.
 */
package com.util;

import com.ps.knights.item;

/**
 * Data Model - Container for each item for ListView
 */
public class ChapterEntryItem implements item {
    public final String chapterName;
    public final String question;
    public final int countChapters;

    public ChapterEntryItem(String chapterName, String question, int countChapters) {
        this.chapterName = chapterName;
        this.question = question;
        this.countChapters = countChapters;
    }

    @Override
    public boolean isSection() {
        return false;
    }

}
