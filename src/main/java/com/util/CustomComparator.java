package com.util;

public class CustomComparator implements Comparable<Pojo_CaseStudyModel> {

    @Override
    public int compareTo(Pojo_CaseStudyModel pojo_caseStudyModel) {
        // The result is the given model's type id alone; its sign is what a caller sees as the
        // ordering.
        return pojo_caseStudyModel.getCaseStudyTypeId();
    }
}
