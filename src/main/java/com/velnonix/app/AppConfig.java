/*
 * Holds the app's storage directories, identifiers and server addresses as static strings. Each
 * endpoint field is apiBaseUrl plus a resource path and an action, followed by commonParams, and
 * each page field is pageBaseUrl plus a page path. Every derived field is concatenated once, when
 * the class is first initialized, so reassigning a base field or a DeviceInfo value later does not
 * change fields already built. The share helpers at the end instead rebuild their URL on every
 * call from the current pageBaseUrl and take the record id as an argument. Fields ending in "="
 * expect the caller to append a value.
 */
package com.velnonix.app;

import com.velnonix.util.DeviceInfo;

/**
 * 应用配置：本地目录、接口地址等
 */
public class AppConfig {
    /** 异常捕捉目录 */
    public static final String errorDir = "/sampleclinic/error/";

    /** 图片缓存目录 */
    public static final String imageCacheDir = "/sampleclinic/imgcache";
    /** 缓存图片目录 */
    public static final String sendImageDir = "/sampleclinic/sendImg/";

    /** 升级版本存储目录 */
    public static final String apkUpdateDir = "/sampleclinic/apk_updage/";

    /** app后缀名，用于版本升级 */
    public static final String apkSuffix = ".apk";

    /**
     * app包名
     */
    public static final String appPackageName = "com.velnonix.napp";
    /**
     * 应用内部版本
     */
    public static String buildDate = "20160825";
    /**
     * 设备参数 app混淆码 渠道编号 内部版本 平台类型 外部版本参数
     */
    public static String commonParams = "&app_mac=" + DeviceInfo.imei + "&channel_id=" + DeviceInfo.uniqueId + "&app_innerVersion=" + buildDate + "&app_terminal=android&app_version=" + DeviceInfo.versionName;
    /**
     * appId and the plain fields after it through appCode are public and non-final, so other code
     * may reassign them at run time, and no URL in this class is derived from them.
     * productDetailUrl ends in "ProductId=" so that callers can append an id.
     */
    public static String appId = "YOUR_APP_ID";
    /** 在线客服链接 */
    public static String serviceChatUrl = "http://amos.alicdn.com/mullidstatus.aw";
    /** 商品详情链接 */
    public static String productDetailUrl = "http://mall.sampleclinic.example/YYProductDetail.aspx?ProductId=";
    /**
     * 平台码
     */
    public static String appCode = "3129";

    /** 接口地址 */
    public static String apiBaseUrl = "http://api.sampleclinic.example/v3";
    /** 页面地址 */
    public static String pageBaseUrl = "http://api.sampleclinic.example/page";
    /** pc地址 */
    public static String indexUrl = "http://index.sampleclinic.example";
    /** 应用网址 */
    public static String appWebUrl = "http://app.sampleclinic.example";
    /** 在线客服地址 */
    public static String customerServiceUrl = "http://www2.53kf.com/webCompany.php?arg=YOUR_COMPANY_ID&style=6";
    /** 简介页 */
    public static String introductionUrl = pageBaseUrl + "/introduction.html";
    /**
     * This page address is built from pageBaseUrl alone, without commonParams, like
     * introductionUrl. Static fields initialize in textual order, so pageBaseUrl must stay
     * declared above every field that reads it.
     */
    public static String jhtTxUrl = pageBaseUrl + "/jht_tx.html";
    /**
     * Follows the same pattern as the field above: pageBaseUrl plus a fixed page path, with no
     * device parameters.
     */
    public static String superIntroUrl = pageBaseUrl + "/SuperIntro.html";
    /** 今日优惠页 */
    public static String couponIndexUrl = pageBaseUrl + "/coupon/CouponIndex.aspx?" + commonParams;
    /** 提交订单页 */
    public static String couponOrderUrl = pageBaseUrl + "/coupon/CouponOrder.aspx?" + commonParams + "&Id=";

    /** APP启动页 */
    public static String appAdsUrl = apiBaseUrl + "/Activity.json?action=GetAPPAds2" + commonParams;
    /** 活动列表 */
    public static String mallAdsUrl = apiBaseUrl + "/Activity.json?action=GetMallAds" + commonParams;
    /** 抢优惠列表 */
    public static String juYouHuiUrl = apiBaseUrl + "/Activity.json?action=GetJuYouHui" + commonParams;
    /** 今日优惠列表 */
    public static String couponListUrl = apiBaseUrl + "/Activity.json?action=GetCouponList" + commonParams;
    /** 爆料吧 */
    public static String honSayUrl = apiBaseUrl + "/Post.json?action=GetHonSay" + commonParams;
    /** 推荐贴地址 */
    public static String recommendPostsUrl = apiBaseUrl + "/Post.json?action=GetRecommendPosts" + commonParams;
    /** 首页帖子 */
    public static String homePostsUrl = apiBaseUrl + "/Post.json?action=GetPostOfHome" + commonParams;
    /** 帖子详情 */
    public static String postInfoUrl = apiBaseUrl + "/Post.json?action=GetPostInfoById" + commonParams;
    /** 帖子评论 */
    public static String postCommentUrl = apiBaseUrl + "/Post.json?action=GetPostComment" + commonParams;
    /** 帖子详情广告 */
    public static String postAdsUrl = apiBaseUrl + "/post.json?action=GetAdsByPost" + commonParams;
    /** 帖子评论回复列表 */
    public static String postCommentReplyUrl = apiBaseUrl + "/Post.json?action=GetPostCommentReply" + commonParams;
    /** PS:支持数,回复数 */
    public static String supportReplyCountUrl = apiBaseUrl + "/Post.json?action=GetSupportReplyCountByPostId" + commonParams;
    /** 点赞 */
    public static String setPostSupportCountUrl = apiBaseUrl + "/Post.json?action=SetPostSupportCount" + commonParams;
    /** 点赞评论 */
    public static String setCommentGoodCountUrl = apiBaseUrl + "/Post.json?action=SetCommentGoodCount" + commonParams;
    /** 添加评论 */
    public static String addPostCommentUrl = apiBaseUrl + "/Post.json?action=AddPostComment" + commonParams;
    /** 添加评论回复 */
    public static String addPostCommentReplyUrl = apiBaseUrl + "/Post.json?action=AddPostCommentReply" + commonParams;
    /** 评论点赞数量 */
    public static String goodReplyCountUrl = apiBaseUrl + "/Post.json?action=GetGoodReplyCountByCommentId" + commonParams;
    /** 上传图片地址,action=UploadFile */
    public static final String uploadFileUrl = apiBaseUrl + "/UploadFile.json?action=UploadFile" + commonParams;
    /** 上传图片地址,action=UploadFaceScore */
    public static final String uploadFaceScoreUrl = apiBaseUrl + "/UploadFile.json?action=UploadFaceScore" + commonParams;

    /** 添加提问 发送帖子 */
    public static final String addAskPostUrl = apiBaseUrl + "/Post.json?action=AddAskPost" + commonParams;
    /** 添加说说 */
    public static final String addShuoPostUrl = apiBaseUrl + "/Post.json?action=AddShuoPost" + commonParams;
    /** 添加提问 */
    public static final String addAskPostAltUrl = apiBaseUrl + "/Post.json?action=AddAskPost" + commonParams;
    /** 添加帖子分享 */
    public static final String addSharePostUrl = apiBaseUrl + "/Post.json?action=AddSharePost" + commonParams;
    /** 添加案例 */
    public static final String addAnliUrl = apiBaseUrl + "/Post.json?action=AddAnli" + commonParams;
    /** 添加分享记录 */
    public static final String addShareLogUrl = apiBaseUrl + "/Post.json?action=AddShareLog" + commonParams;
    /** 我的提问 */
    public static String myPostsUrl = apiBaseUrl + "/Post.json?action=GetMyPostByUserId" + commonParams;
    /** 我回复的贴子 */
    public static String postsByMyReplyUrl = apiBaseUrl + "/Post.json?action=GetPostByMyReply" + commonParams;
    /** 删除评论方法 */
    public static String delPostCommentUrl = apiBaseUrl + "/Post.json?action=DelPostComment" + commonParams;
    /** 删除贴子 */
    public static String deletePostUrl = apiBaseUrl + "/Post.json?action=DeletePost" + commonParams;
    /** 删除回复方法 */
    public static String delPostCommentReplyUrl = apiBaseUrl + "/Post.json?action=DelPostCommentReply" + commonParams;
    /** 举报贴子 */
    public static String reportPostUrl = apiBaseUrl + "/post.json?action=ReportPostOrReply" + commonParams;
    /** 模特图片 */
    public static String modelsPicUrl = apiBaseUrl + "/post.json?action=GetModelsPic" + commonParams;

    /** 用户名登录 */
    public static String loginUrl = apiBaseUrl + "/User.json?action=Login" + commonParams;
    /** 手机登录 */
    public static String phoneLoginUrl = apiBaseUrl + "/User.json?action=GetPhoneLogin" + commonParams;
    /** 用户注册 */
    public static String registerUrl = apiBaseUrl + "/User.json?action=RegisterByHospitalOrDoctor" + commonParams;
    /** 新浪qq混合登录 */
    public static String sinaQqLoginUrl = apiBaseUrl + "/User.json?action=LoginBySinaQQ" + commonParams;
    /** qq新浪混合登录 */
    public static String qqSinaLoginUrl = apiBaseUrl + "/User.json?action=LoginByQQSina" + commonParams;
    /** 修改密码 */
    public static String updatePasswordUrl = apiBaseUrl + "/User.json?action=UpdatePassword" + commonParams;
    /** 个人设置 */
    public static String userSettingsUrl = apiBaseUrl + "/User.json?action=GetUserSetInfo" + commonParams;
    /** 个人设置资料上传 */
    public static String updateUserInfoUrl = apiBaseUrl + "/User.json?action=UpdateUserInfo" + commonParams;
    /** 退出登录 */
    public static String logoutUrl = apiBaseUrl + "/User.json?action=Logout" + commonParams;
    /**
     * PS:用户签名
     */
    public static String signUrl = apiBaseUrl + "/User.json?action=SignByUserId" + commonParams;
    /**
     * This field is built like the other endpoint fields. Because commonParams begins with "&", it
     * joins straight onto the action parameter, giving apiBaseUrl +
     * "/user.json?action=AddFaceScore&app_mac=" + DeviceInfo.imei + "&channel_id=" +
     * DeviceInfo.uniqueId + "&app_innerVersion=" + buildDate +
     * "&app_terminal=android&app_version=" + DeviceInfo.versionName. The path is written with a
     * lowercase "user" and is sent exactly as written.
     */
    public static String addFaceScoreUrl = apiBaseUrl + "/user.json?action=AddFaceScore" + commonParams;
    /**
     * PS:获取验证码
     */
    public static String phoneCodeUrl = apiBaseUrl + "/MobileMsg.json?action=GetPhoneCode" + commonParams;

    /** 获取转型宝规则 */
    public static String zxbRuleListUrl = apiBaseUrl + "/Zxb.json?action=GetZXBRuleList" + commonParams;
    /** 转型宝总量 */
    public static String zxbCountUrl = apiBaseUrl + "/Zxb.json?action=GetZXBCountByUserId" + commonParams;
    /** 转型宝明细 */
    public static String zxbDetailUrl = apiBaseUrl + "/Zxb.json?action=GetZXBDetailByUserId" + commonParams;

    /** 上传文件 */
    public static String uploadFileAltUrl = apiBaseUrl + "/UploadFile.json?action=UploadFile" + commonParams;
    /** 多图上传 */
    public static String uploadFileMultipleUrl = apiBaseUrl + "/UploadFile.json?action=UploadFileMultiple" + commonParams;

    /**
     * 获取用户订单
     */
    public static String ordersUrl = apiBaseUrl + "/Order.json?action=GetOrdersByUserId" + commonParams;
    /** 取消订单 */
    public static String cancelOrderUrl = apiBaseUrl + "/Order.json?action=CancleOrder" + commonParams;
    /** 订单详情 */
    public static String orderDetailUrl = apiBaseUrl + "/Order.json?action=GetOrderDetail" + commonParams;

    /** 全部圈子列表 */
    public static final String allCirclesUrl = apiBaseUrl + "/Circle.json?action=GetAllCircles" + commonParams;
    /** 发送或转发帖子 */
    public static final String addCircleToPostUrl = apiBaseUrl + "/Circle.json?action=AddCircleToPost" + commonParams;
    /** 圈子详情 */
    public static final String qfaPostUrl = apiBaseUrl + "/Circle.json?action=GetQFAPost" + commonParams;
    /** 话题标签 */
    public static final String allCircleByUserIdUrl = apiBaseUrl + "/Circle.json?action=GetAllCircleByUserId" + commonParams;
    /** 添加关注圈子 */
    public static final String addAttentionCircleUrl = apiBaseUrl + "/Circle.json?action=AddAttentionCircleByUserId" + commonParams;
    /** 取关圈子 */
    public static final String cancelAttentionCircleUrl = apiBaseUrl + "/Circle.json?action=CancleAttentionCircleByUserId" + commonParams;
    /** 我关注的圈子 */
    public static final String attentionCircleUrl = apiBaseUrl + "/Circle.json?action=GetAttentionCircleByUserId" + commonParams;
    /** 话题是否关注了 */
    public static final String isAttentionUrl = apiBaseUrl + "/Circle.json?action=GetIsAtttionByUserId" + commonParams;
    /** 圈子里贴子列表 */
    public static final String circlePostsByTypeUrl = apiBaseUrl + "/Circle.json?action=GetPostsOfCircleByType" + commonParams;
    /** 圈子热门标签 */
    public static final String hotCirclesUrl = apiBaseUrl + "/Circle.json?action=GetHotCircles" + commonParams;

    /** 分享帖子更改 */
    public static final String modifySharePostUrl = apiBaseUrl + "/Post.json?action=ModifySharePost" + commonParams;
    /** 保存分享内容 */
    public static final String saveSharePostUrl = apiBaseUrl + "/Post.json?action=SaveSharePost" + commonParams;
    /** 今日优惠  团优惠 商品详情 */
    public static final String couponDetailUrl = apiBaseUrl + "/Activity.json?action=GetCouponDetail" + commonParams;
    /**
     * 提交订单
     */
    public static final String addAppOrderUrl = apiBaseUrl + "/Activity.json?action=AddAPPHdOrder" + commonParams;
    /** 优惠项目分类 */
    public static String couponByClassUrl = apiBaseUrl + "/Activity.json?action=GetCouponByClass" + commonParams;

    /** 优惠留言列表 */
    public static String couponCommentListUrl = apiBaseUrl + "/Activity.json?action=GetCouponCommentList" + commonParams;
    /** 添加留言 */
    public static String addCouponCommentUrl = apiBaseUrl + "/Activity.json?action=AddCouponComment" + commonParams;
    /** 留言列表 */
    public static String couponCommentListByIdUrl = apiBaseUrl + "/Activity.json?action=GetCouponCommentListByCouponId" + commonParams;

    /** 设置邀请码 */
    public static String setInviteCodeUrl = apiBaseUrl + "/User.json?action=SetInviteCode" + commonParams;

    /** @所有   at的通知 */
    public static String atAllPostCommentUrl = apiBaseUrl + "/post.json?action=GetAtAllMyPostComment" + commonParams;
    /** 我的消息 */
    public static String myMessagesUrl = apiBaseUrl + "/Message.json?action=GetMyUserMessage" + commonParams;
    /** 我关注的人 */
    public static String myAttentionUrl = apiBaseUrl + "/User.json?action=GetMyAttention" + commonParams;
    /** 增值服务 */
    public static String productListUrl = apiBaseUrl + "/Activity.json?action=GetProductList" + commonParams;
    /** 产品分类列表 根据父ID  */
    public static String classByParentIdUrl = apiBaseUrl + "/Class.json?action=GetClassByParentId" + commonParams;
    /** 最新通知消息，短信  用户刷新消息条数 */
    public static String newMessageTipsUrl = apiBaseUrl + "/Message.json?action=GetNewMessageTips" + commonParams;
    /** 转型宝总量 */
    public static String zxbCountAltUrl = apiBaseUrl + "/Zxb.json?action=GetZXBCountByUserId" + commonParams;
    /** 我的收藏 */
    public static String myFavoritesUrl = apiBaseUrl + "/User.json?action=GetMyFavorits" + commonParams;
    /**搜索热 */
    public static String hotKeywordUrl = apiBaseUrl + "/Post.json?action=GetHotKeyword" + commonParams;
    /**关键字搜索  帖子 优惠 医生 */
    public static String allInfoByKeywordUrl = apiBaseUrl + "/Post.json?action=GetAllInfoByKeyword" + commonParams;
    /**关键字搜索帖子 */
    public static String postsByKeywordUrl = apiBaseUrl + "/Post.json?action=GetPostsByKeyword" + commonParams;
    /**关键字搜索优惠*/
    public static String couponsByKeywordUrl = apiBaseUrl + "/Activity.json?action=GetCouponsByKeyword" + commonParams;
    /**关键字搜索医生或者医院 */
    public static String doctorsByKeywordUrl = apiBaseUrl + "/Doctor.json?action=GetDoctorsByKeyword" + commonParams;

    /**分享帖子*/
    public static String sharePostUrl(String tableInfoId ,char postType){
        // The left side is already a String, so the char is appended as a character, not as its
        // numeric code. For example, sharePostUrl("123", '2') gives pageBaseUrl +
        // "/share/sharePosts.aspx?TableInfoId=123&PostType=2".
        return pageBaseUrl+"/share/sharePosts.aspx?TableInfoId="+tableInfoId+"&PostType="+postType;
    }
    /**分享帖子*/
    public static String sharePostUrl(String tableInfoId ,String postType){
        // Produces the same URL as the char overload for a one-character postType. A null
        // tableInfoId or postType is appended as the text "null".
        return pageBaseUrl+"/share/sharePosts.aspx?TableInfoId="+tableInfoId+"&PostType="+postType;
    }
    /**分享邀请 */
    public static String sharePostInviteUrl(String tableInfoId ,String postType){
        // Targets a different page and uses the parameter names exactly as written, "TableInfoid"
        // and "posttype". For example, ("9", "1") gives pageBaseUrl +
        // "/share/SharePostInvite.aspx?TableInfoid=9&posttype=1".
        return pageBaseUrl+"/share/SharePostInvite.aspx?TableInfoid="+tableInfoId+"&posttype="+postType;
    }
    /**分享资讯*/
    public static String shareActivityUrl(String adId){
        // pageBaseUrl is read at call time, so these helpers reflect any reassignment of it,
        // unlike the precomputed fields. None of the share helpers add commonParams. For example,
        // shareActivityUrl("7") gives pageBaseUrl + "/share/ShareActivity.aspx?AdId=7".
        return pageBaseUrl+"/share/ShareActivity.aspx?AdId="+adId;
    }
    /**优惠分享*/
    public static String shareCouponUrl(String id){
        // This helper lives under the "/coupon/" path and uses the lowercase parameter "id". For
        // example, shareCouponUrl("42") gives pageBaseUrl + "/coupon/ShareCoupon.aspx?id=42".
        return pageBaseUrl+"/coupon/ShareCoupon.aspx?id="+id;
    }
    /**医生分享*/
    public static String shareDoctorUrl(String doctorId){
        // The path segment is "/Share/" with a capital S, unlike the post and activity helpers,
        // and it is sent as written.
        return pageBaseUrl+"/Share/ShareDoctor.aspx?DoctorId="+doctorId;
    }
    /**医院分享*/
    public static String shareHospitalUrl(String hospitalId){
        // Follows the same pattern as shareDoctorUrl. For example, shareHospitalUrl("5") gives
        // pageBaseUrl + "/Share/ShareHospital.aspx?HospitalId=5".
        return pageBaseUrl+"/Share/ShareHospital.aspx?HospitalId="+hospitalId;
    }
    /**服务保障*/
    public static String safeServiceUrl(String id){
        // The id is inserted as given. For example, safeServiceUrl("3") gives pageBaseUrl +
        // "/Coupon/SafeService.aspx?ID=3".
        return pageBaseUrl+"/Coupon/SafeService.aspx?ID="+id;
    }
    /**公告详情*/
    public static String noticeDetailUrl=pageBaseUrl+"/notice/detail.aspx?Msg_Id=";
}
