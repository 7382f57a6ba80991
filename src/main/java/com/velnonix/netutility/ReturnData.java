/*
 * Holds one decoded reply from the network layer: a status trio (success flag, message, error
 * code), a generic list of records with paging totals, and many optional screen-specific lists and
 * strings. Each field is a plain property with a getter and setter that read or replace it
 * directly, with no checks or links between fields. The only derived value is getSingleData, which
 * picks the first record. Any field not set stays at its Java default: null for objects, false for
 * the flag, 0 for numbers.
 */
package com.velnonix.netutility;

import com.velnonix.entity.Circle;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.InviteItem;
import com.velnonix.entity.MallTypeObject;
import com.velnonix.entity.VoteCountList;

import java.util.ArrayList;
import java.util.List;

/**
 * 回包实体类
 * 
 */
public class ReturnData<T>{
	
	/**
	 * Status trio that callers read together: Success says whether the call worked, Msg carries
	 * the text and ErrCode the numeric code; until set they are null, false and 0.
	 */
	private String Msg;
	private boolean Success;
	private int ErrCode;
	
	/**关注（成员别名）**/
	private List<InviteItem> MyAttents;
	/**关注（医生）**/
	private List<InviteItem> Doctors;
	/**超级用户**/
	private List<InviteItem> Supers;
	/**关注（成员别名）总人数**/
	private String MyAttentsCount;
	/**关注（医生）总人数**/
	private String DoctorsCount;
	/**超级用户总人数**/
	private String SupersCount;
	
	/**投票统计**/
	private List<VoteCountList> VoteCountList;
	
	
	/**数据集合**/
	private ArrayList<T> Data;
	/**结果总数量**/
	private int RecordCount;
	/**页总数量**/
	private int PageCount;
	
	/**提示信息**/
	private String Remark;
	
	/**商品评论总分**/
	private float TotalCommentStart;
	
	/**用户绑定的地址**/
	private String Area;
	
	/**代金券数量**/
	private String VoucherCount;
	
	/**图片地址**/
	private String ImgUrl;
	
	/**热门城市查询**/
	private String HotCitys;
	/**热门搜素查询**/
	private String HotSearch;
	/**热门分类查询**/
	private ArrayList<MallTypeObject> HotClass;
	/**热门标签查询列表**/
	private ArrayList<CircleLable> HotLables;
	/**关注标签查询列表**/
	private ArrayList<CircleLable> AttentLables;
	/**热门标签查询**/
	private ArrayList<CircleLable> HotLable;
	/**
	 * Kept as an int rather than a boolean, so whatever number is stored is handed back unchanged;
	 * it reads 0 until set.
	 */
	private int IsShow;
	/**我的關注**/
	private ArrayList<Circle> AttentCircles;
	/**活跃的圈子**/
	private ArrayList<Circle> HotCircles;
	/**有共鸣的圈子**/
	private ArrayList<Circle> SuperCircles;
	/**
	 * Same element type as the three circle lists above, but it has its own getter and setter and
	 * is set separately from them.
	 */
	private ArrayList<Circle> AllCircles;
	
	
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public boolean isSuccess() {
		return Success;
	}
	public void setSuccess(boolean success) {
		Success = success;
	}
	public int getErrCode() {
		return ErrCode;
	}
	public void setErrCode(int errCode) {
		ErrCode = errCode;
	}
	public List<InviteItem> getMyAttents() {
		return MyAttents;
	}
	public void setMyAttents(List<InviteItem> myAttents) {
		MyAttents = myAttents;
	}
	public List<InviteItem> getDoctors() {
		return Doctors;
	}
	public void setDoctors(List<InviteItem> doctors) {
		Doctors = doctors;
	}
	public List<InviteItem> getSupers() {
		return Supers;
	}
	public void setSupers(List<InviteItem> supers) {
		Supers = supers;
	}
	/**
	 * The three totals are Strings, not ints, so callers must parse them; each stays null when the
	 * reply did not set it.
	 */
	public String getMyAttentsCount() {
		return MyAttentsCount;
	}
	public void setMyAttentsCount(String myAttentsCount) {
		MyAttentsCount = myAttentsCount;
	}
	public String getDoctorsCount() {
		return DoctorsCount;
	}
	public void setDoctorsCount(String doctorsCount) {
		DoctorsCount = doctorsCount;
	}
	public String getSupersCount() {
		return SupersCount;
	}
	public void setSupersCount(String supersCount) {
		SupersCount = supersCount;
	}
	public List<VoteCountList> getVoteCountList() {
		return VoteCountList;
	}
	public void setVoteCountList(List<VoteCountList> voteCountList) {
		VoteCountList = voteCountList;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object.
	 */
	public ArrayList<T> getData() {
		return Data;
	}
	/**
	 * Yields the first record, or null when Data is null or empty; for Data [a, b] it returns a. A
	 * null first element also gives null, so null alone does not prove the list was empty.
	 */
	public T getSingleData() {
		return Data!=null&&Data.size()>0?getData().get(0):null;
	}
	/**
	 * Keeps the caller's list reference as is; later changes to that list are seen through getData
	 * and getSingleData.
	 */
	public void setData(ArrayList<T> data) {
		Data = data;
	}
	/**
	 * RecordCount and PageCount are stored apart from Data, and nothing here checks them against
	 * Data.size(), so a page can hold fewer items than RecordCount.
	 */
	public int getRecordCount() {
		return RecordCount;
	}
	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}
	public int getPageCount() {
		return PageCount;
	}
	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	/**
	 * A float that defaults to 0.0, so an unset score and a real score of zero look the same to
	 * callers.
	 */
	public float getTotalCommentStart() {
		return TotalCommentStart;
	}
	public void setTotalCommentStart(float totalCommentStart) {
		TotalCommentStart = totalCommentStart;
	}
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	public String getVoucherCount() {
		return VoucherCount;
	}
	public void setVoucherCount(String voucherCount) {
		VoucherCount = voucherCount;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getHotCitys() {
		return HotCitys;
	}
	public void setHotCitys(String hotCitys) {
		HotCitys = hotCitys;
	}
	public String getHotSearch() {
		return HotSearch;
	}
	public void setHotSearch(String hotSearch) {
		HotSearch = hotSearch;
	}

	public ArrayList<MallTypeObject> getHotClass() {
		return HotClass;
	}
	public void setHotClass(ArrayList<MallTypeObject> hotClass) {
		HotClass = hotClass;
	}
	public ArrayList<CircleLable> getHotLables() {
		return HotLables;
	}
	public void setHotLables(ArrayList<CircleLable> hotLables) {
		HotLables = hotLables;
	}
	public ArrayList<CircleLable> getAttentLables() {
		return AttentLables;
	}
	public void setAttentLables(ArrayList<CircleLable> attentLables) {
		AttentLables = attentLables;
	}
	public ArrayList<CircleLable> getHotLable() {
		return HotLable;
	}
	public void setHotLable(ArrayList<CircleLable> hotLable) {
		HotLable = hotLable;
	}
	public int getIsShow() {
		return IsShow;
	}
	public void setIsShow(int isShow) {
		IsShow = isShow;
	}
	public ArrayList<Circle> getAttentCircles() {
		return AttentCircles;
	}
	/**
	 * The getter for AllCircles sits between the getter and setter of AttentCircles; the two
	 * fields stay independent of each other.
	 */
	public ArrayList<Circle> getAllCircles() {
		return AllCircles;
	}
	public void setAllCircles(ArrayList<Circle> allCircles) {
		AllCircles = allCircles;
	}
	public void setAttentCircles(ArrayList<Circle> attentCircles) {
		AttentCircles = attentCircles;
	}
	public ArrayList<Circle> getHotCircles() {
		return HotCircles;
	}
	public void setHotCircles(ArrayList<Circle> hotCircles) {
		HotCircles = hotCircles;
	}
	public ArrayList<Circle> getSuperCircles() {
		return SuperCircles;
	}
	public void setSuperCircles(ArrayList<Circle> superCircles) {
		SuperCircles = superCircles;
	}
}
