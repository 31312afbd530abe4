/*
 * Plain bean for a city's name and code; both start as empty strings rather than null.
 */
package com.melrovan.model;

/**
 * One city of the city picker: its name and the code the server knows it by.
 */
public class ChengShiBean {
	private String name = "";
	private String code = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
