package com.pelsaria.velnonix.city;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the asset province_data.xml:
 * <pre>
 * &lt;root&gt;
 *   &lt;province name="广东省"&gt;
 *     &lt;city name="广州市"&gt; (optional &lt;district name="..." zipcode="..."/&gt; children, ignored) &lt;/city&gt;
 *   &lt;/province&gt;
 * &lt;/root&gt;
 * </pre>
 * Provinces and their cities come out in document order. A city outside a province is ignored;
 * the root element's name does not matter.
 */
public class ProvinceXmlHandler extends DefaultHandler {

	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel currentProvince;

	/**
	 * The provinces read so far; complete once the parser has returned.
	 */
	public List<ProvinceModel> getProvinces() {
		return provinceList;
	}

	@Override
	public void startDocument() throws SAXException {
		provinceList = new ArrayList<ProvinceModel>();
		currentProvince = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String tag = elementName(localName, qName);
		if ("province".equals(tag)) {
			currentProvince = new ProvinceModel(attributes.getValue("name"));
		} else if ("city".equals(tag) && currentProvince != null) {
			currentProvince.getCityList().add(new CityModel(attributes.getValue("name")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("province".equals(elementName(localName, qName)) && currentProvince != null) {
			provinceList.add(currentProvince);
			currentProvince = null;
		}
	}

	// Without namespace awareness (the default SAXParserFactory) localName is empty and the name
	// comes in qName.
	private static String elementName(String localName, String qName) {
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
