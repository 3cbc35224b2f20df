package com.ObsaTo.ELMEBEX.datamodel;

import java.io.Serializable;

/**
 * One league filter of the menu and whether it is on.
 */
public class Menulist implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private boolean isChecked;

	public Menulist(String text, boolean isChecked) {
		this.text = text;
		this.isChecked = isChecked;
	}

	public String getText() {
		return text;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
