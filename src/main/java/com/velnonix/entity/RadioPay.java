package com.velnonix.entity;

/**
 * 支付方式：one choice in the payment list (id 0 Alipay, 1 WeChat), with its name and a short
 * description.
 */
public class RadioPay {
	private int id;
	private String name;
	private String content;

	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
