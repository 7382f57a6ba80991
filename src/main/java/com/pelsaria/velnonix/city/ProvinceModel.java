package com.pelsaria.velnonix.city;

import java.util.ArrayList;
import java.util.List;

/**
 * One province of the province/city asset, with its cities in document order.
 */
public class ProvinceModel {

	private String name;
	private List<CityModel> cityList = new ArrayList<CityModel>();

	public ProvinceModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The live list: ProvinceXmlHandler appends to it while parsing.
	 */
	public List<CityModel> getCityList() {
		return cityList;
	}
}
