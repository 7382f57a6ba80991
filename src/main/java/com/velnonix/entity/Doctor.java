/*
 * Holds one doctor's profile: identity, hospital, contact, location, title, avatar and photo, a
 * description and two int fields, with plain accessors and a toString. The fields are independent
 * of each other, and nothing keeps DoctorId, Id, UserId and ROWID consistent, so a caller must
 * know which one its source filled in. Instances are Serializable under a fixed serialVersionUID.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class Doctor  implements Serializable
{

	/**
	 * Changing this value breaks deserialization of instances written under the old one.
	 */
	private static final long serialVersionUID = -2298469846495946499L;
	/**
	 * DoctorId and Id are separate fields, and setting one leaves the other unchanged: after
	 * setId("7"), getDoctorId still returns null.
	 */
	private String DoctorId;
	private String DoctorName;
	private String UserId;
	private String DoctorSex;
	private String HospitalId;
	private String HospitalName;
	/**
	 * Phone and Email are free strings, and no format is checked when they are set.
	 */
	private String Phone;
	private String Email;
	private String Province;
	private String City;
	private String JobTitle;
	private String UserFace;
	/**
	 * Int fields default to 0, so an unset CreditLevel or IsAttention reads the same as an
	 * explicit 0; no range is enforced.
	 */
	private int CreditLevel;
	private String DoctorProject;
	private String DoctorDescription;
	private int IsAttention;
	private String Quanwei;
	private String ROWID;
	private String Photo;
	private String Id;
	public String getDoctorId() {
		return DoctorId;
	}
	public void setDoctorId(String doctorId) {
		DoctorId = doctorId;
	}
	public String getDoctorName() {
		return DoctorName;
	}
	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getDoctorSex() {
		return DoctorSex;
	}
	public void setDoctorSex(String doctorSex) {
		DoctorSex = doctorSex;
	}
	public String getHospitalId() {
		return HospitalId;
	}
	public void setHospitalId(String hospitalId) {
		HospitalId = hospitalId;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getJobTitle() {
		return JobTitle;
	}
	public void setJobTitle(String jobTitle) {
		JobTitle = jobTitle;
	}
	public String getUserFace() {
		return UserFace;
	}
	public void setUserFace(String userFace) {
		UserFace = userFace;
	}
	/**
	 * Returns a primitive, so it never yields null, unlike the String getters.
	 */
	public int getCreditLevel() {
		return CreditLevel;
	}
	public void setCreditLevel(int creditLevel) {
		CreditLevel = creditLevel;
	}
	public String getDoctorProject() {
		return DoctorProject;
	}
	public void setDoctorProject(String doctorProject) {
		DoctorProject = doctorProject;
	}
	public String getDoctorDescription() {
		return DoctorDescription;
	}
	public void setDoctorDescription(String doctorDescription) {
		DoctorDescription = doctorDescription;
	}
	public int getIsAttention() {
		return IsAttention;
	}
	public void setIsAttention(int isAttention) {
		IsAttention = isAttention;
	}
	public String getQuanwei() {
		return Quanwei;
	}
	public void setQuanwei(String quanwei) {
		Quanwei = quanwei;
	}
	public String getROWID() {
		return ROWID;
	}
	public void setROWID(String rOWID) {
		ROWID = rOWID;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	/**
	 * Prints all 20 fields in declaration order without quoting, Phone and Email included, so
	 * anything that logs a Doctor writes those values too.
	 */
	@Override
	public String toString() {
		return "Doctor [DoctorId=" + DoctorId + ", DoctorName=" + DoctorName
				+ ", UserId=" + UserId + ", DoctorSex=" + DoctorSex
				+ ", HospitalId=" + HospitalId + ", HospitalName="
				+ HospitalName + ", Phone=" + Phone + ", Email=" + Email
				+ ", Province=" + Province + ", City=" + City + ", JobTitle="
				+ JobTitle + ", UserFace=" + UserFace + ", CreditLevel="
				+ CreditLevel + ", DoctorProject=" + DoctorProject
				+ ", DoctorDescription=" + DoctorDescription
				+ ", IsAttention=" + IsAttention + ", Quanwei=" + Quanwei
				+ ", ROWID=" + ROWID + ", Photo=" + Photo + ", Id=" + Id + "]";
	}
	
	
}
