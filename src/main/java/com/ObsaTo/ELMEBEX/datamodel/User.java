/*
 * Serialisable record of the account's profile fields, filled through setters; only username and
 * email have getters.
 */
package com.ObsaTo.ELMEBEX.datamodel;

import java.io.Serializable;

/**
 * The signed-in account as the server describes it; kept in Prop.FILE_USER.
 */
public class User implements Serializable {

	/**
	 * Kept at 1 so a saved file still reads after compatible changes; changing it makes an old
	 * file fail to deserialise, which DataFileCache.readFile returns as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All are stored as strings, registered included, exactly as given.
	 */
	private String username, nickname, email, description, registered, lastname, firstname, url,
			displayname;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRegistered(String registered) {
		this.registered = registered;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}
}
