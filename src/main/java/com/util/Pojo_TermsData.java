/*
 * One glossary term and its definition, the pair that ImageAdapter shows on each pager page; both
 * fields are null until set.
 */
package com.util;

import java.io.Serializable;

public class Pojo_TermsData implements Serializable {
	private String Term;
	private String Definition;

	public String getTerm() {
		return Term;
	}

	public void setTerm(String term) {
		Term = term;
	}

	public String getDefinition() {
		return Definition;
	}

	public void setDefinition(String definition) {
		Definition = definition;
	}
}
