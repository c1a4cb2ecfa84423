package com.renlevik.bean;

/** A third-level entry of the community tree: only its name is shown. */
public class CommunicationC_Bean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
