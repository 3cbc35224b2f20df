package com.ObsaTo.ELMEBEX.datamodel;

import java.io.Serializable;

/**
 * One line of the country file: its code and its name.
 */
public class Country implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code, name;

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
