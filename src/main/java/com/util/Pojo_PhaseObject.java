/*
 * A phase with its id, name, scenario text and chapters. The chapter list is kept by reference,
 * and serializing a phase requires every Pojo_ChapterObject in it to be Serializable.
 */
package com.util;

import java.io.Serializable;
import java.util.ArrayList;

public class Pojo_PhaseObject implements Serializable {
	public String phaseId;
	public String phaseName;
	public String phaseScenario;
	public ArrayList<Pojo_ChapterObject> chapters;

	public Pojo_PhaseObject(String phaseId, String phaseName, String phaseScenario,
			ArrayList<Pojo_ChapterObject> chapters) {
		this.phaseId = phaseId;
		this.phaseName = phaseName;
		this.phaseScenario = phaseScenario;
		this.chapters = chapters;
	}
}
