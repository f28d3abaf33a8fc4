package com.util;

import java.util.Comparator;

public class CustomComparator implements Comparator<Pojo_CaseStudyModel> {

    @Override
    public int compare(Pojo_CaseStudyModel s1, Pojo_CaseStudyModel s2) {
        // The models' own order: ascending CaseStudyTypeId, as the case-study list sorts its rows.
        return s1.compareTo(s2);
    }
}
