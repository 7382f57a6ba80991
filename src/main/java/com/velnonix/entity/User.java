/*
 * Holds one user profile. It carries type, several ids, email, invitation flag, names, location,
 * face, sex, signature, follow state, doctor link, time, follower and fan counts, a
 * service-account value and Zxb, each with a plain accessor. Nearly all values are text.
 * IsAttention is the only primitive, so it reads 0 when unset, and the rest read null. The class
 * is not Serializable, and toString quotes every text value.
 */
package com.velnonix.entity;

public class User {
	
 
	//用户类型
	private String UserType;
	/**用户Id*/
	private String UserId;
	
	/**
	 * Id and ID are two distinct fields with their own accessors, getId and getID, and UserId is a
	 * third. Setting one never fills the others, so callers must use the same one the data was
	 * stored under.
	 */
	private String Id;     
	
	private String Email;
	
	private String IsInvited;
	
	private String UserName;
	
	private String NickName;
	
	private String Province;
	
	private String City;
	
	private String UserFace;
	
	private String Sex;
	/**个人签名*/
	private String PerSignature;
	
	/**
	 * As an int, IsAttention defaults to 0, so an unset user and one explicitly set to 0 look the
	 * same.
	 */
	private int IsAttention;
	
	private String DoctorId;
	
	private String AddTime;
	
	/**
	 * This ID field is separate from Id above, even though only the case of the name differs.
	 */
	private String ID;
	
	/*超级看客*/
	private String AuthorId;
	/**
	 * FollowNumber and FansNumber hold counts as text, so arithmetic on them needs parsing, and a
	 * null or blank value must be handled by the caller.
	 */
	private String FollowNumber;
	private String FansNumber;
	/**添加的系统客服帐号系统消息*/
	private String SystemKeFuAccount;
	/**直销宝*/
	 private String Zxb;
	
	
	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getIsInvited() {
		return IsInvited;
	}

	public void setIsInvited(String isInvited) {
		IsInvited = isInvited;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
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

	public String getUserFace() {
		return UserFace;
	}

	public void setUserFace(String userFace) {
		UserFace = userFace;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getPerSignature() {
		return PerSignature;
	}

	public void setPerSignature(String perSignature) {
		PerSignature = perSignature;
	}

	public int getIsAttention() {
		return IsAttention;
	}

	public void setIsAttention(int isAttention) {
		IsAttention = isAttention;
	}

	public String getDoctorId() {
		return DoctorId;
	}

	public void setDoctorId(String doctorId) {
		DoctorId = doctorId;
	}
	
	

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getAuthorId() {
		return AuthorId;
	}

	public void setAuthorId(String authorId) {
		AuthorId = authorId;
	}

	public String getFollowNumber() {
		return FollowNumber;
	}

	public void setFollowNumber(String followNumber) {
		FollowNumber = followNumber;
	}

	public String getFansNumber() {
		return FansNumber;
	}

	public void setFansNumber(String fansNumber) {
		FansNumber = fansNumber;
	}

	public String getSystemKeFuAccount() {
		return SystemKeFuAccount;
	}

	public void setSystemKeFuAccount(String systemKeFuAccount) {
		SystemKeFuAccount = systemKeFuAccount;
	}

	public String getZxb() {
		return Zxb;
	}

	public void setZxb(String zxb) {
		Zxb = zxb;
	}

	/**
	 * Text fields are printed inside single quotes and IsAttention without them. Both ID-like
	 * fields are listed, Id and ID, so the two can be told apart in logs.
	 */
	@Override
	public String toString() {
		return "User{" +
				"UserType='" + UserType + '\'' +
				", UserId='" + UserId + '\'' +
				", Id='" + Id + '\'' +
				", Email='" + Email + '\'' +
				", IsInvited='" + IsInvited + '\'' +
				", UserName='" + UserName + '\'' +
				", NickName='" + NickName + '\'' +
				", Province='" + Province + '\'' +
				", City='" + City + '\'' +
				", UserFace='" + UserFace + '\'' +
				", Sex='" + Sex + '\'' +
				", PerSignature='" + PerSignature + '\'' +
				", IsAttention=" + IsAttention +
				", DoctorId='" + DoctorId + '\'' +
				", AddTime='" + AddTime + '\'' +
				", ID='" + ID + '\'' +
				", AuthorId='" + AuthorId + '\'' +
				", FollowNumber='" + FollowNumber + '\'' +
				", FansNumber='" + FansNumber + '\'' +
				", SystemKeFuAccount='" + SystemKeFuAccount + '\'' +
				", Zxb='" + Zxb + '\'' +
				'}';
	}
}
