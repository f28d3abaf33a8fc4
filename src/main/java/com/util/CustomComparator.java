package com.util;

import java.util.Comparator;

public class CustomComparator implements Comparator<Pojo_CaseStudyModel> {

    @Override
    public int compare(Pojo_CaseStudyModel s1, Pojo_CaseStudyModel s2) {
        // Ascending CaseStudyTypeId, the order the case-study list sorts its rows in.
        return Integer.valueOf(s1.getCaseStudyTypeId()).compareTo(Integer.valueOf(s2.getCaseStudyTypeId()));
    }
}
