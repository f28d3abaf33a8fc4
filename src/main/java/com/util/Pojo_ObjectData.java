/*
 * Wraps a single phase object as one Serializable value; the phase stays null until it is set.
 */
package com.util;

import java.io.Serializable;

public class Pojo_ObjectData implements Serializable {
	private Pojo_PhaseObject phaseobject;

	public Pojo_PhaseObject getPhaseobject() {
		return phaseobject;
	}

	public void setPhaseobject(Pojo_PhaseObject phaseobject) {
		this.phaseobject = phaseobject;
	}
}
