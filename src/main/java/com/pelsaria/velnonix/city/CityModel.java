package com.pelsaria.velnonix.city;

/**
 * One city of a province in the province/city asset.
 */
public class CityModel {

	private String name;

	public CityModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
