/*
 * Holds three String values with plain getters and setters. It does not implement Serializable, so
 * writing it to an object stream throws NotSerializableException.
 */
package com.velnonix.entity;

public class Mrb
{
	private String MRBName;
	private String MRBValue;
	private String ZXB;
	public String getMRBName()
	{
		return MRBName;
	}
	public void setMRBName(String mRBName)
	{
		MRBName = mRBName;
	}
	public String getMRBValue()
	{
		return MRBValue;
	}
	public void setMRBValue(String mRBValue)
	{
		MRBValue = mRBValue;
	}
	public String getZXB()
	{
		return ZXB;
	}
	public void setZXB(String zXB)
	{
		ZXB = zXB;
	}

}
