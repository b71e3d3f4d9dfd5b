/*
 * A Camera that keeps the name and UID it was listed with and shows them on two lines as its text;
 * each instance gets a fresh random UUID.
 */
package com.belnevel.P2PPyle;

import com.tutk.IOTC.Camera;

import java.util.UUID;

public class MyCamera extends Camera {
	private final String name, uid, uuid = UUID.randomUUID().toString();
	private String password;

	public MyCamera(String name, String uid, String account, String password) {
		this.name = name;
		this.uid = uid;
		this.password = password;
	}

	public String getUID() {
		return uid;
	}

	public String getUUID() {
		return uuid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return name + "\n" + uid;
	}
}
