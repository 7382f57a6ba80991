/*
 * Holds one followed entry as a mutable bean of String fields plus an int credit level. Each field
 * has a plain getter and setter that store values unchecked. The fields are declared at the bottom
 * of the class, after the accessors; their position has no effect on how the accessors behave. It
 * implements Serializable for use in Java object streams.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * 我的关注
 */
public class MineFollow implements Serializable
{
	/**
	 * No serialVersionUID is declared, so the runtime computes one from the class structure.
	 * Adding, removing or retyping any member changes that value, and instances serialized earlier
	 * then fail to deserialize.
	 */
	private String DoctorId;
	private String DoctorProject;
	
	public String getDoctorProject() {
		return DoctorProject;
	}

	public void setDoctorProject(String doctorProject) {
		DoctorProject = doctorProject;
	}

	public String getDoctorId() {
		return DoctorId;
	}

	public void setDoctorId(String doctorId) {
		DoctorId = doctorId;
	}

	public String getCity()
	{
		return City;
	}

	public void setCity(String city)
	{
		City = city;
	}

	public String getJobTitle()
	{
		return JobTitle;
	}

	public void setJobTitle(String jobTitle)
	{
		JobTitle = jobTitle;
	}

	public String getId()
	{
		return Id;
	}

	public void setId(String id)
	{
		Id = id;
	}

	public String getUserFace()
	{
		return UserFace;
	}

	public void setUserFace(String userFace)
	{
		UserFace = userFace;
	}

	/**
	 * Prints eleven of the twelve fields, leaving out DoctorProject, so two follows that differ
	 * only there print identically.
	 */
	@Override
	public String toString()
	{
		return "MineFollow [DoctorId=" + DoctorId + ", City=" + City + ", JobTitle=" + JobTitle + ", Id=" + Id + ", Province=" + Province + ", CreditLevel=" + CreditLevel + ", ROWID=" + ROWID + ", HospitalName=" + HospitalName + ", DoctorName=" + DoctorName
				+ ", Photo=" + Photo + ", UserFace=" + UserFace + "]";
	}

	public String getProvince()
	{
		return Province;
	}
	public void setProvince(String province)
	{
		Province = province;
	}
	public int getCreditLevel()
	{
		return CreditLevel;
	}
	public void setCreditLevel(int creditLevel)
	{
		CreditLevel = creditLevel;
	}
	public String getROWID()
	{
		return ROWID;
	}
	public void setROWID(String rOWID)
	{
		ROWID = rOWID;
	}
	public String getHospitalName()
	{
		return HospitalName;
	}
	public void setHospitalName(String hospitalName)
	{
		HospitalName = hospitalName;
	}
	public String getDoctorName()
	{
		return DoctorName;
	}
	public void setDoctorName(String doctorName)
	{
		DoctorName = doctorName;
	}
	public String getPhoto()
	{
		return Photo;
	}
	public void setPhoto(String photo)
	{
		Photo = photo;
	}
	private String City;
	private String JobTitle;
	private String Id;
	private String Province;
	/**
	 * CreditLevel is a primitive int, so an unset instance reports 0, which cannot be told apart
	 * from an explicit level of 0.
	 */
	private int CreditLevel;
	private String ROWID;
	private String HospitalName;
	private String DoctorName;
	private String Photo;
	private String UserFace;
	
}
