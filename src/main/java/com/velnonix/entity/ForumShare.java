/*
 * Holds one post record together with author and hospital details, circle labels, product items,
 * SubLog entries, vote, sign-up and favorite flags, and several numbered ClassName and Price
 * slots. Its state is only fields with direct getters and setters that store values without
 * checks. Callers may set them in any order; unset strings, lists and objects read as null, while
 * primitives read as false or 0. Several boolean flags have two accessor pairs over the same
 * field, and two id fields differ only in case. It is Serializable, and toString prints every
 * instance field.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumShare implements Serializable {
	/**
	 * A fixed value keeps instances written by one build readable by another after compatible
	 * changes. Serializing also writes SubLogs, Product and Lables, whose element types must then
	 * be Serializable or writeObject throws NotSerializableException.
	 */
	private static final long serialVersionUID = 130508256350159379L;
	private String UserFace;
	private String Price4;
	/**
	 * 是否关注
	 */
	private boolean IsFavorite;
	private String ImgUrl;// 帖子的图片
	/**
	 * 圈子名称
	 */
	private String ClassName4;
	/**
	 * 简介2
	 */
	private String Price2;
	/**
	 * 主要目标-奖项名字
	 */
	private String Price5;
	/**
	 * 机构才有
	 */
	private String PriceTotal;
	/**
	 * Upper-case ID is a different field from the lower-case Id further down. getID/setID reach
	 * this one and getId/setId the other, so mixing the names reads a value that was never set.
	 */
	private String ID; // ID
	/**
	 * 阅读量+虚拟阅读量-鲜花+禮品=赞
	 */
	private String ClickCount;
	/**
	 * 内容
	 */
	private String DetailContent;
	/**
	 * This field starts lower-case, like expand, so setProvince assigns through this.province
	 * rather than only reassigning its own parameter.
	 */
	private String province;	
	private String City;
	/**
	 * 职位3
	 */
	private String ClassName3;
	/**
	 * 帖子类型
	 */
	private String PostType;
	/**
	 * Stored as given and null until set; getSubLogs returns this same list, so changes a caller
	 * makes show up here.
	 */
	private List<SubLog> SubLogs;
	private String Sex;
	/**
	 * IsAttention is a string here, whereas Forum stores it as an int; copying between the two
	 * needs an explicit conversion such as Integer.parseInt, which throws on null.
	 */
	private String IsAttention;
	/**
	 * 圈子
	 */
	private String LableIds;
	/**
	 * 作者ID
	 */
	private String UserId;
	/**
	 * 最后回复时间
	 */
	private String LastReplyTime;
	/**
	 * 2问答 在医生的 帖子id；3分享 传null
	 */
	private String PostId;
	/**
	 * 父部位
	 */
	private String DoctorName;
	/**
	 * 父部位id
	 */
	private String DoctorId;
	/**
	 * -1圈子 0 帖子 1分享
	 */
	private String IsRecommend;
	/**
	 * 次要部位
	 */
	private String ClassName2;
	/**
	 * 医院名称
	 */
	private String HospitalName;
	/**
	 * 产品
	 */
	private List<MallItemObject> Product;
	/**
	 * 帖子标题
	 */
	private String Title;
	private String UserType;
	/**
	 * 评论数
	 */
	private String ReplyCount;
	/**
	 * 简介3
	 */
	private String Price3;
	/**
	 * 发帖人昵称
	 */
	private String UserNickName;
	/**
	 * 关注数量
	 */
	private String Price;
	/**
	 * 添加时间
	 */
	private String AddTime;
	/**
	 * 医院id
	 */
	private String HospitalId;
	/**
	 * 点赞数
	 */
	private String GoodCount;
	/**
	 * 图片3
	 */
	private String ImgUrl3;
	/**
	 * 产品id
	 */
	private String ProductId;
	/**
	 * 子部位
	 */
	private String ClassName;
	/**
	 * 圈子标签
	 */
	private ArrayList<CircleLable> Lables;
	/**
	 * 虚拟阅读量
	 */
	private String ClickCountVirtual;
	/**
	 * 主要目标
	 */
	private String ClassName5;
	/**
	 * 点赞状态 1赞了可以取消点赞 0未赞
	 */
	private String GoodState;
	/**
	 * 圈子id
	 */
	private String CircleId;
	/**
	 * 投票
	 */
	private int IsAccept;
	/**
	 * 2 1新增关注为0，未回答   2回答
	 */
	private int IsQFA = 0;

	/**
	 * 1报名 0未报名
	 */
	private boolean IsBaoMing;
	/**
	 * AdId==-1
	 */
	private String AdId;
	private String VoteCode;
	/**
	 * true投票 false未投票
	 */
	private boolean IsVote;
	/**
	 * 内页banner图广告状态，0未投票 1投票中 2已结束
	 */
	private String AdState;
	/**
	 * 1 分享 2求助
	 */
	private String Id;
	/**
	 * 点击帖子类型 1分享 2求助
	 */
	private String TableInfoId;
	/*
	  圈子帖子 1 滚动动画
	 */
	private int expand;
	/**
	 *  1,加精
	 */
	private String IsOfficial;

	/**
	 * Reads 0 until setExpand runs, and toString then prints expand=0.
	 */
	public int getExpand() {
		return expand;
	}

	public void setExpand(int expand) {
		this.expand = expand;
	}

	/**
	 * Price, Price2 to Price5 and PriceTotal are all strings, and nothing in this class parses or
	 * sums them, so PriceTotal is whatever was set, not a total computed from the others.
	 */
	public String getPriceTotal() {
		return PriceTotal;
	}

	public void setPriceTotal(String priceTotal) {
		PriceTotal = priceTotal;
	}

	/**
	 * 收藏
	 */

	public void setIsFavorite(boolean isFavorite) {
		// Writes the same field as setFavorite, so either call changes what isFavorite returns;
		// the field is primitive and reads false until one of them runs.
		IsFavorite = isFavorite;
	}

	public String getClickCountVirtual() {
		return ClickCountVirtual;
	}

	public void setClickCountVirtual(String clickCountVirtual) {
		ClickCountVirtual = clickCountVirtual;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}
	
	public String getLableIds() {
		return LableIds;
	}

	public void setLableIds(String lableIds) {
		LableIds = lableIds;
	}

	public String getIsAttention() {
		return IsAttention;
	}

	public void setIsAttention(String isAttention) {
		IsAttention = isAttention;
	}

	public String getHospitalId() {
		return HospitalId;
	}

	public void setHospitalId(String hospitalId) {
		HospitalId = hospitalId;
	}

	public String getDoctorId() {
		return DoctorId;
	}

	public void setDoctorId(String doctorId) {
		DoctorId = doctorId;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getImgUrl3() {
		return ImgUrl3;
	}

	public void setImgUrl3(String imgUrl3) {
		ImgUrl3 = imgUrl3;
	}

	/**
	 * Returns the stored list, not a copy; it is null until setProduct runs.
	 */
	public List<MallItemObject> getProduct() {
		return Product;
	}
	public void setProduct(List<MallItemObject> product) {
		Product = product;
	}
	
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getPrice5() {
		return Price5;
	}
	public void setPrice5(String price5) {
		Price5 = price5;
	}
	
	public String getClassName4() {
		return ClassName4;
	}
	public void setClassName4(String className4) {
		ClassName4 = className4;
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}

	public String getUserNickName() {
		return UserNickName;
	}
	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}
	
	public String getIsRecommend() {
		return IsRecommend;
	}
	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}
	
	public String getGoodCount() {
		return GoodCount;
	}
	public void setGoodCount(String goodCount) {
		GoodCount = goodCount;
	}
	
	public String getLastReplyTime() {
		return LastReplyTime;
	}
	public void setLastReplyTime(String lastReplyTime) {
		LastReplyTime = lastReplyTime;
	}
	
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	
	public String getPrice3() {
		return Price3;
	}
	public void setPrice3(String price3) {
		Price3 = price3;
	}
	
	public String getDetailContent() {
		return DetailContent;
	}
	public void setDetailContent(String detailContent) {
		DetailContent = detailContent;
	}
	
	public String getClassName2() {
		return ClassName2;
	}
	public void setClassName2(String className2) {
		ClassName2 = className2;
	}
	
	/**
	 * Compared as text: "1".equals(getGoodState()) is null-safe, while getGoodState().equals("1")
	 * throws NullPointerException when the field is unset.
	 */
	public String getGoodState() {
		return GoodState;
	}
	public void setGoodState(String goodState) {
		GoodState = goodState;
	}
	
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	
	public String getClassName5() {
		return ClassName5;
	}
	public void setClassName5(String className5) {
		ClassName5 = className5;
	}
	
	/**
	 * Returns the raw string; nothing here adds ClickCountVirtual or any other field to it, so a
	 * displayed total must be computed by the caller after parsing both strings.
	 */
	public String getClickCount() {
		return ClickCount;
	}
	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}
	
	public String getPrice4() {
		return Price4;
	}
	public void setPrice4(String price4) {
		Price4 = price4;
	}
	
	public String getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}
	
	public String getUserFace() {
		return UserFace;
	}
	public void setUserFace(String userFace) {
		UserFace = userFace;
	}
	
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	
	public String getDoctorName() {
		return DoctorName;
	}
	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}
	public String getPrice2() {
		return Price2;
	}
	public void setPrice2(String price2) {
		Price2 = price2;
	}
	public String getClassName3() {
		return ClassName3;
	}
	public void setClassName3(String className3) {
		ClassName3 = className3;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getPostType() {
		return PostType;
	}
	public void setPostType(String postType) {
		PostType = postType;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getCircleId() {
		return CircleId;
	}
	public void setCircleId(String circleId) {
		CircleId = circleId;
	}
	public List<SubLog> getSubLogs() {
		return SubLogs;
	}
	public void setSubLogs(List<SubLog> subLogs) {
		SubLogs = subLogs;
	}
	/**
	 * isIsBaoMing and isBaoMing return the same field, and setIsBaoMing and setBaoMing both write
	 * it. Under JavaBeans naming these form two properties, isBaoMing and baoMing, backed by one
	 * value.
	 */
	public boolean isIsBaoMing() {
		return IsBaoMing;
	}
	public void setIsBaoMing(boolean isBaoMing) {
		IsBaoMing = isBaoMing;
	}
	public String getAdId() {
		return AdId;
	}
	public void setAdId(String adId) {
		AdId = adId;
	}
	public String getPostId() {
		return PostId;
	}
	public void setPostId(String postId) {
		PostId = postId;
	}
	public String getVoteCode() {
		return VoteCode;
	}
	public void setVoteCode(String voteCode) {
		VoteCode = voteCode;
	}
	/**
	 * As with IsBaoMing, isIsVote/setIsVote and isVote/setVote are two accessor pairs over the
	 * single IsVote field, so a write through either pair is seen by both getters.
	 */
	public boolean isIsVote() {
		return IsVote;
	}
	public void setIsVote(boolean isVote) {
		IsVote = isVote;
	}
	public String getAdState() {
		return AdState;
	}
	public void setAdState(String adState) {
		AdState = adState;
	}
	public boolean isFavorite() {
		return IsFavorite;
	}
	public void setFavorite(boolean favorite) {
		IsFavorite = favorite;
	}
	public boolean isBaoMing() {
		return IsBaoMing;
	}
	public void setBaoMing(boolean baoMing) {
		IsBaoMing = baoMing;
	}
	public boolean isVote() {
		return IsVote;
	}
	public void setVote(boolean vote) {
		IsVote = vote;
	}
	/**
	 * Lables is typed as ArrayList while SubLogs and Product are List, so setLables accepts only
	 * ArrayList instances.
	 */
	public ArrayList<CircleLable> getLables() {
		return Lables;
	}
	public void setLables(ArrayList<CircleLable> lables) {
		Lables = lables;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTableInfoId() {
		return TableInfoId;
	}
	public void setTableInfoId(String tableInfoId) {
		TableInfoId = tableInfoId;
	}
	/**
	 * IsAccept is a primitive int, so it reads 0 until setIsAccept runs.
	 */
	public void setIsAccept(int isAccept) {
		IsAccept = isAccept;
	}
	public int getIsAccept() {
		return IsAccept;
	}
	/**
	 * IsQFA starts at 0 through its field initializer, the same value an int field gets by
	 * default, so an unset instance and one explicitly set to 0 look alike.
	 */
	public int getIsQFA() {
		return IsQFA;
	}
	public void setIsQFA(int isQFA) {
		this.IsQFA = isQFA;
	}
	/**
	 * IsOfficial is a string here, while Forum keeps it as a Boolean, so copying between them
	 * needs an explicit conversion. Boolean.parseBoolean("1") gives false, so a numeric code
	 * cannot be passed through it unchanged.
	 */
	public String getIsOfficial() {
		return IsOfficial;
	}
	public void setIsOfficial(String isOfficial) {
		IsOfficial = isOfficial;
	}
	/**
	 * Prints every instance field. String fields are quoted except IsOfficial, so an unset
	 * IsOfficial shows as IsOfficial=null while an unset AdId shows as AdId='null'. Lists print
	 * through their elements' toString, and both ID and Id appear, told apart only by case.
	 */
	@Override
	public String toString() {
		return "ForumShare{" +
				"UserFace='" + UserFace + '\'' +
				", Price4='" + Price4 + '\'' +
				", IsFavorite=" + IsFavorite +
				", ImgUrl='" + ImgUrl + '\'' +
				", ClassName4='" + ClassName4 + '\'' +
				", Price2='" + Price2 + '\'' +
				", Price5='" + Price5 + '\'' +
				", PriceTotal='" + PriceTotal + '\'' +
				", ID='" + ID + '\'' +
				", ClickCount='" + ClickCount + '\'' +
				", DetailContent='" + DetailContent + '\'' +
				", province='" + province + '\'' +
				", City='" + City + '\'' +
				", ClassName3='" + ClassName3 + '\'' +
				", PostType='" + PostType + '\'' +
				", SubLogs=" + SubLogs +
				", Sex='" + Sex + '\'' +
				", IsAttention='" + IsAttention + '\'' +
				", LableIds='" + LableIds + '\'' +
				", UserId='" + UserId + '\'' +
				", LastReplyTime='" + LastReplyTime + '\'' +
				", PostId='" + PostId + '\'' +
				", DoctorName='" + DoctorName + '\'' +
				", DoctorId='" + DoctorId + '\'' +
				", IsRecommend='" + IsRecommend + '\'' +
				", ClassName2='" + ClassName2 + '\'' +
				", HospitalName='" + HospitalName + '\'' +
				", Product=" + Product +
				", Title='" + Title + '\'' +
				", UserType='" + UserType + '\'' +
				", ReplyCount='" + ReplyCount + '\'' +
				", Price3='" + Price3 + '\'' +
				", UserNickName='" + UserNickName + '\'' +
				", Price='" + Price + '\'' +
				", AddTime='" + AddTime + '\'' +
				", HospitalId='" + HospitalId + '\'' +
				", GoodCount='" + GoodCount + '\'' +
				", ImgUrl3='" + ImgUrl3 + '\'' +
				", ProductId='" + ProductId + '\'' +
				", ClassName='" + ClassName + '\'' +
				", Lables=" + Lables +
				", ClickCountVirtual='" + ClickCountVirtual + '\'' +
				", ClassName5='" + ClassName5 + '\'' +
				", GoodState='" + GoodState + '\'' +
				", CircleId='" + CircleId + '\'' +
				", IsAccept=" + IsAccept +
				", IsQFA=" + IsQFA +
				", IsBaoMing=" + IsBaoMing +
				", AdId='" + AdId + '\'' +
				", VoteCode='" + VoteCode + '\'' +
				", IsVote=" + IsVote +
				", AdState='" + AdState + '\'' +
				", Id='" + Id + '\'' +
				", TableInfoId='" + TableInfoId + '\'' +
				", expand=" + expand +
				", IsOfficial=" + IsOfficial +
				'}';
	}
}
