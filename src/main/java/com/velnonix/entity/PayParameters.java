/*
 * Carries three Strings for a payment request as a Serializable bean. The setters store values
 * unchanged, and nothing here builds or checks them.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * 支付请求参数实体类
 */
public class PayParameters implements Serializable
{

	private static final long serialVersionUID = 9071892753895510726L;

	private String Parameters;
	private String AppId;
	private String MchId;

	public String getParameters()
	{
		return Parameters;
	}

	public void setParameters(String parameters)
	{
		Parameters = parameters;

	}

	public String getAppId()
	{
		return AppId;
	}

	public void setAppId(String appId)
	{
		AppId = appId;
	}

	public String getMchId()
	{
		return MchId;
	}

	public void setMchId(String mchId)
	{
		MchId = mchId;
	}

	/**
	 * Prints all three values verbatim, in the form PayParameters [Parameters=..., AppId=...,
	 * MchId=...].
	 */
	@Override
	public String toString()
	{
		return "PayParameters [Parameters=" + Parameters + ", AppId=" + AppId + ", MchId=" + MchId + "]";
	}

}
