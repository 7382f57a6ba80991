package com.velnonix.entity;

import java.io.Serializable;

/**
 * Serializable data holder for a voucher. Every field, amounts and dates included, is a String, so
 * callers must parse FaceAmount, FullMoney, StartTime and ExpireTime themselves.
 */
public class Voucher implements Serializable {
	
	/**
	 * A fixed serialVersionUID lets streams written before a field change still be read. Change it
	 * only when old streams must be rejected.
	 */
	private static final long	serialVersionUID	= 1172152454581345037L;

	private String Id;//优惠券ID
	
	private String UseCondition;//使用规则
	
	private String Name;//优惠券名称
	
	private String StartTime;//优惠卷开始日期
	
	private String ExpireTime;//到期时间
	
	private String FaceAmount;//金额
	
	private String Remark;//优惠券用途描述
	
	private String FullMoney;//满足的金额
	
	private String VoucherCode;

	/**
	 * @return the id
	 */
	public String getId() {
		return Id;
	}
	

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		Id = id;
	}
	

	/**
	 * @return the useCondition
	 */
	public String getUseCondition() {
		return UseCondition;
	}
	

	/**
	 * @param useCondition the useCondition to set
	 */
	public void setUseCondition(String useCondition) {
		UseCondition = useCondition;
	}
	

	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}
	

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		Name = name;
	}
	

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return StartTime;
	}
	

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	

	/**
	 * @return the expireTime
	 */
	public String getExpireTime() {
		return ExpireTime;
	}
	

	/**
	 * @param expireTime the expireTime to set
	 */
	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}
	

	/**
	 * @return the faceAmount
	 */
	public String getFaceAmount() {
		return FaceAmount;
	}
	

	/**
	 * @param faceAmount the faceAmount to set
	 */
	public void setFaceAmount(String faceAmount) {
		FaceAmount = faceAmount;
	}
	

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return Remark;
	}
	

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		Remark = remark;
	}
	

	/**
	 * @return the fullMoney
	 */
	public String getFullMoney() {
		return FullMoney;
	}
	

	/**
	 * @param fullMoney the fullMoney to set
	 */
	public void setFullMoney(String fullMoney) {
		FullMoney = fullMoney;
	}
	

	/**
	 * @return the voucherCode
	 */
	public String getVoucherCode() {
		return VoucherCode;
	}
	

	/**
	 * @param voucherCode the voucherCode to set
	 */
	public void setVoucherCode(String voucherCode) {
		VoucherCode = voucherCode;
	}


	@Override
	public String toString() {
		return "Voucher [Id=" + Id + ", UseCondition=" + UseCondition
				+ ", Name=" + Name + ", StartTime=" + StartTime
				+ ", ExpireTime=" + ExpireTime + ", FaceAmount=" + FaceAmount
				+ ", Remark=" + Remark + ", FullMoney=" + FullMoney + "]";
	}
	
	
	
	
	
}
