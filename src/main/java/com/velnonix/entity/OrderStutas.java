/*
 * Serializable holder for one State string with a plain getter and setter.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * 订单取消返回参数实体类
 */
public class OrderStutas implements Serializable {

	private static final long serialVersionUID = -628493151190517403L;

	private String State; // 返回参数

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	/**
	 * The output is labeled OrderCancel rather than with the class name.
	 */
	@Override
	public String toString() {
		return "OrderCancel [State=" + State + "]";
	}

}
