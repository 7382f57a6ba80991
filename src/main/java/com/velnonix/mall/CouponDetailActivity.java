/*
 * Shows one mall item's detail page. The item ID arrives as the "ID" intent extra, and each
 * onResume fetches the detail when the network type is known. A response with state "1" fills the
 * views through showData, which then requests the item's comments; an empty response or any other
 * state closes the page with a toast. Taps go through one onClick switch, where favoriting and
 * ordering first need a stored UserId. The fetched Order in couponDetail is the state the handlers
 * share. EventBus payment messages close the page, and share results are passed on to the share
 * SDK.
 */
package com.velnonix.mall;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.utility.YWTrackUtil;
import com.zennenor.OpenImFocusActivity;
import com.velnonix.adapter.CouponDetailAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.CouponComment;
import com.velnonix.entity.Order;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.forum.ShareHelper;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.CancelFavoriteRequest;
import com.velnonix.request.CouponCommentListRequest;
import com.velnonix.request.CouponDetailRequest;
import com.velnonix.request.FavoriteRequest;
import com.velnonix.util.AppUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.DensityUtil;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.UrlUtils;
import com.velnonix.view.HideScrollView;
import com.velnonix.view.LoadingNetworkLayout;
import com.velnonix.webview.WebActivity;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener for every tappable view, so all taps land in one onClick
 * that switches on the view ID.
 */
public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CouponDetailActivity.class.getName();
    private final static long TIMEOUT = 10;

    private LoadingNetworkLayout mLoadingNetworkLayout;
    private ImageView headImg;
    private TextView title;
    private TextView preferPrice;
    private TextView zXB;
    private TextView marketPrice;
    private TextView orderCount;
    private TextView aboutGetzxb;
    private RatingBar rb_comment_evaluation;
    private RelativeLayout rl_comment_title;
    private LinearLayout ll_Comment;
    private ListView lvComment;
    private Context mContext;
    private CouponDetailAdapter couponDetailAdapter;
    private TextView tv_hospital_name;
    private ImageView iv_hospital_tel;
    private TextView tv_city;
    private RelativeLayout rl_hospital;
    private TextView tv_hospital_add;
    private LinearLayout ll_coupon_ensure;
    private WebView web;
    private TextView tv_prepaid;
    private TextView userZXB;
    private ImageView iv_hospital_img;
    private RelativeLayout rl_reservation_info;
    private HideScrollView scrollView;
    private TextView tv_total_level;
    private LinearLayout rl_reservation;
    private Intent intent;
    private TextView tv_favorits;
    private ImageView iv_favorits;
    private TextView tv_order;
    private RelativeLayout couponDetail_rl_recommend;
    private ImageView iv_mall_post_ad_close;
    private RelativeLayout rl_mall_post_ad;
    private View line4;

    private ImageView iv_mall_post_ad;
    /**
     * Passed on unchanged as the goodCount and generalCount extras when the comment header is
     * tapped.
     */
    private int goodCount;
    private int generalCount;

    private ShareHelper umengShare;

    private ImageView mall_title_share;
    private ImageView mall_title_back;
    private TextView mall_title_content;
    private RelativeLayout title_view;
    private View main_content;

    /**
     * Item ID read from the "ID" extra. It is used for the detail and comment requests, the share
     * link, the service and product URLs, and every forwarded intent.
     */
    private String id;
    /**
     * Last fetched detail. It stays null until the first successful response. A later empty
     * response closes the page but does not clear it.
     */
    private Order couponDetail;
    /**
     * Backing list handed to CouponDetailAdapter at creation. It must be cleared and refilled in
     * place and then notified, because swapping in a new list would leave the adapter showing the
     * old one.
     */
    List<CouponComment> comments = new ArrayList<>();
    /**
     * Used only for the user ID sent with the detail request; the favorite and order handlers read
     * UserId from PreferenceUtils instead.
     */
    private UserInfoPrefs share;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_detail;
    }



    @Override
    protected void initView() {
        share = new UserInfoPrefs(this);

        mContext = this;
        // Sets the base class title bar; its right-hand share icon is handled by the listener
        // registered further down.
        setCenterTitleText("商品详情");
        setRightTitleImg(R.drawable.icon_share_new);
        main_content = (FrameLayout)findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        scrollView = (HideScrollView) findViewById(R.id.couponDetail_scrollView);
        // Feeds scroll offsets to mOnScrollChangedListener, which turns the top offset into a 0 to
        // 1 ratio.
        scrollView.setOnScrollChangedListener(mOnScrollChangedListener);

        couponDetail_rl_recommend = (RelativeLayout) findViewById(R.id.couponDetail_rl_recommend);
        rl_reservation_info = (RelativeLayout) findViewById(R.id.rl_reservation_info);
        line4 = findViewById(R.id.line4);
        rl_reservation = (LinearLayout) findViewById(R.id.rl_reservation);

        title = (TextView) findViewById(R.id.coupon_detail_tv_type);
        preferPrice = (TextView) findViewById(R.id.coupon_detail_tv_couponprice);
        zXB = (TextView) findViewById(R.id.coupon_detail_tv_plasticcurrency);
        marketPrice = (TextView) findViewById(R.id.coupon_detail_tv_originalprice);
        orderCount = (TextView) findViewById(R.id.tv_reservation);
        userZXB = (TextView) findViewById(R.id.coupon_detail_tv_yourcurrency);
        headImg = (ImageView) findViewById(R.id.coupon_detail_headimg);
        // Draws the market price struck through, so it reads as the original price next to the
        // offer price.
        marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        aboutGetzxb = (TextView) findViewById(R.id.couponDetail_aboutzxb);
        rb_comment_evaluation = (RatingBar) findViewById(R.id.rb_comment_evaluation);
        // Uses the same view ID as couponDetail_rl_recommend, so both fields refer to one header
        // view, and a tap on it opens the full comment list.
        rl_comment_title = (RelativeLayout) findViewById(R.id.couponDetail_rl_recommend);
        rl_comment_title.setOnClickListener(this);
        ll_Comment = (LinearLayout) findViewById(R.id.couponDetail_rl_Comment);


        tv_total_level = (TextView) findViewById(R.id.tv_total_level);
        lvComment = (ListView) findViewById(R.id.couponDetail_lv_usercomment);
        web = (WebView) findViewById(R.id.webview);
        // The adapter starts with the empty comments list, which getCouponCommentListByCouponId
        // fills later.
        couponDetailAdapter = new CouponDetailAdapter(this, comments);
        lvComment.setAdapter(couponDetailAdapter);

        tv_favorits = (TextView) findViewById(R.id.tv_favorits);
        iv_favorits = (ImageView) findViewById(R.id.iv_favorits);
        tv_order = (TextView) findViewById(R.id.tv_order);

        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        iv_hospital_tel = (ImageView) findViewById(R.id.iv_hospital_tel);
        iv_hospital_tel.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        tv_hospital_add = (TextView) findViewById(R.id.tv_hospital_add);
        tv_prepaid = (TextView) findViewById(R.id.tv_prepaid);
        iv_hospital_img = (ImageView) findViewById(R.id.iv_hospital_img);


        //关于商城广告
        rl_mall_post_ad = (RelativeLayout) findViewById(R.id.rl_mall_post_ad);
        iv_mall_post_ad = (ImageView) findViewById(R.id.iv_mall_post_ad);
        iv_mall_post_ad_close = (ImageView) findViewById(R.id.iv_mall_post_ad_close);


        rl_hospital.setOnClickListener(this);
        rl_mall_post_ad.setOnClickListener(this);
        iv_mall_post_ad_close.setOnClickListener(this);
        findViewById(R.id.ll_favorits).setOnClickListener(this);
        findViewById(R.id.ll_consultation).setOnClickListener(this);
        tv_order.setOnClickListener(this);
        findViewById(R.id.ll_coupon_ensure).setOnClickListener(this);

        // Registration is undone in onDestroy; while registered, String events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);

        // Share action for the base title bar, matching the mall_title_share case in onClick. It
        // does nothing until couponDetail is loaded, and an empty image URL is replaced by
        // ShareHelper.defaultImageKey before sharing.
        setOnRightViewClick(new BaseActivity.OnRightViewClickListener() {
            @Override
            public void OnClick() {
                if(couponDetail != null) {
                    String url = couponDetail.getImgUrl();
                    if(url.equals("")){
                        url  = ShareHelper.defaultImageKey;
                    }
                    umengShare.shareToBoard(couponDetail.getTitle(),couponDetail.getHospitalName(), AppConfig.shareCouponUrl(id),url);
                }
            }
        });
    }


    /**
     * Sets up an alternate pink title bar whose back and share icons go to the mall_title_back and
     * mall_title_share cases in onClick.
     */
    private void initTitle() {
        title_view = (RelativeLayout) findViewById(R.id.rl_mall_title);
        mall_title_back = (ImageView) findViewById(R.id.mall_title_back);
        mall_title_share = (ImageView) findViewById(R.id.mall_title_share);
        mall_title_back.setOnClickListener(this);
        mall_title_share.setOnClickListener(this);
        mall_title_content = (TextView) findViewById(R.id.mall_title_content);
        mall_title_content.setText("商品详情");
        mall_title_content.setVisibility(View.VISIBLE);
        mall_title_back.setImageResource(R.drawable.back);
        mall_title_share.setImageResource(R.drawable.icon_share_new);
        title_view.setBackgroundColor(getResources().getColor(R.color.color_ff618c));
    }


    /**
     * Nothing is needed here, because onResume and the loading layout's retry tap already refetch
     * the detail.
     */
    @Override
    protected void doAfterReConnectNewWork() {
        // do nothing
    }

    @Override
    protected void initData() {
        // The ID must be set before any fetch, because getCouponDetail and every click case read
        // this field.
        id = getIntent().getStringExtra("ID");
        umengShare = new ShareHelper(this, this);
        // A retry tap refetches only when the network type is not TYPE_UNKNOWN. Otherwise it shows a toast
        // and sets the offline loading type again.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getCouponDetail(id);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });


    }

    /**
     * Fetches the item detail for the current user. Success with state "1" fills the page and
     * uncovers main_content; any other success result closes the page. A failure either shows the
     * server's message or switches the layout to the network error view.
     */
    private void getCouponDetail(String id) {
        String userId = share.getUserId();  //用户id
        new CouponDetailRequest(mContext, userId, id).sendRequst(new JRequestListener<Order>() {

            @Override
            public void onRequSuccess(ReturnData<Order> data) {
                // getSingleData is read only after a non-empty data list is confirmed.
                if (data != null && data.getData().size() != 0) {
                    couponDetail = data.getSingleData();
                    // Only state "1" is displayed; for example, state "0" finishes the activity
                    // and toasts that the item is off the shelf.
                    if(couponDetail.getState().equals("1")){
                        showData();
                    }else {
                        finish();
                        ToastUtils.showShortToast(mContext,"该产品已下架");
                    }
                }else {
                    finish();
                    ToastUtils.showShortToast(mContext,"该产品已下架");
                }
                // This runs even after finish(). If no item was ever loaded, the layout shows no
                // data; if an earlier item is still held, the content stays visible.
                if(couponDetail == null){
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                }else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onRequFail(boolean cancel, Exception e,
                                   ReturnData<Order> data) {
                // A failure with a response body shows the server message and keeps the current
                // layout. Without a body, the retry/error view is shown.
                if (data != null) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                }else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Dispatches every registered tap by view ID. Cases that open other pages pass along the item
     * ID so the next screen can load the same item.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_title_back:
                finish();
                break;
            case R.id.mall_title_share:
                if(couponDetail != null) {
                    String url = couponDetail.getImgUrl();
                    if(url.equals("")){
                        url  = ShareHelper.defaultImageKey;
                    }
                    umengShare.shareToBoard(couponDetail.getTitle(),couponDetail.getHospitalName(), AppConfig.shareCouponUrl(id),url);
                }
                break;
            // Opens the full comment page with the item ID and both review counts.
            case R.id.couponDetail_rl_recommend://查看更多按钮
                intent = new Intent(this, CouponCommentNewActivity.class);
                intent.putExtra("ID",id);
                intent.putExtra("generalCount", generalCount);
                intent.putExtra("goodCount", goodCount);
                startActivity(intent);
                break;
            // Opens the service guarantee page in WebActivity, using a URL built from the item ID.
            case R.id.ll_coupon_ensure://安全保障
                DebugLog.debug(TAG,"服务保障url："+ AppConfig.safeServiceUrl(id));
                Intent intent1 = new Intent(mContext, WebActivity.class);
                intent1.putExtra("url", AppConfig.safeServiceUrl(id));
                intent1.putExtra("title", "安全保障");
                startActivity(intent1);
                break;
            // Opens the hospital page only when the loaded detail carries a non-empty hospital ID.
            case R.id.rl_hospital:
                if(!TextUtils.isEmpty(couponDetail.getHospitalId())){
                    Intent intent = new Intent(mContext, HospitalDetailActivity.class);
                    intent.putExtra("hospitalId", couponDetail.getHospitalId());
                    startActivity(intent);
                }
                break;
            case R.id.iv_hospital_tel:
                // Dials the fixed hotline number shown by the phone icon, whatever hospital is
                // loaded.
                AppUtils.dialPhone(mContext, "4001234567");
                break;
            // Opens the chat screen for this item, passing the item ID.
            case R.id.ll_consultation:
                //咨询
                Intent intent2 = new Intent(this, OpenImFocusActivity.class);
                intent2.putExtra("ID", id);
                startActivity(intent2);
                break;
            case R.id.ll_favorits://收藏按钮
                //判断是否登录
                String userid = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
                if (TextUtils.isEmpty(userid)) {
                    Intent intent3 = new Intent(mContext, LoginSelectActivity.class);
                    intent3.putExtra("last", 5);
                    startActivity(intent3);
                } else {
                    if(couponDetail != null){
                        // "0" means not favorited, so the tap adds the item. Any other value
                        // cancels. Each success flips the stored flag, so taps alternate.
                        if (couponDetail.getIsFavorite().equals("0")){
                            getAddFavorits(id);
                        }else {
                            getCancleFavorits(id);
                        }
                    }
                }
                break;
            case R.id.iv_mall_post_ad_close:
                // Hides the ad and stores is_mall_adsrule as false in preferences, so later
                // showData calls keep the ad hidden.
                rl_mall_post_ad.setVisibility(View.GONE);
                PreferenceUtils.putPreference(mContext, "com.velnonix.infor",
                        "is_mall_adsrule", false);
                break;
            case R.id.rl_mall_post_ad://商品广告跳转帖子详情
                if(!TextUtils.isEmpty(couponDetail.getAdUrl())){
                    DebugLog.debug(TAG, "adurl:" + couponDetail.getAdUrl());
                    // The ad URL is split into key=value pairs on "&" and then "=". For example,
                    // "AdId=7&PostType=2&PostId=15" yields three map entries. Only the part after
                    // the first "=" is kept, so "a=b=c" stores "b". A repeated key keeps its last
                    // value, and a missing key puts a null extra on the intent.
                    //解析参数
                    Map<String, String> hashMap = UrlUtils.queryParams(couponDetail.getAdUrl());
                    DebugLog.debug(TAG, "adurl222:" + hashMap);
                    String adId = hashMap.get("AdId");
                    String postType = hashMap.get("PostType");
                    String postId = hashMap.get("PostId");
                    Intent intent4 = new Intent(mContext, ForumDetailActivity.class);
                    intent4.putExtra("PostType", postType);
                    intent4.putExtra("TableInfoId", adId);
                    intent4.putExtra("PostId", postId);
                    intent4.putExtra("typeJump", "");
                    startActivity(intent4);
                }
                break;
            case R.id.tv_order://预约按钮跳转下单页
                String userid1 = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
                if (TextUtils.isEmpty(userid1)) {
                    Intent intent5 = new Intent(mContext, LoginSelectActivity.class);
                    intent5.putExtra("last", 5);
                    startActivity(intent5);
                } else {
                    if(couponDetail != null){
                        // Both values are parsed with Integer.valueOf, so they must be decimal
                        // integer strings. For example, a user balance of "120" against a cost of
                        // "100" opens the order page, while "80" shows the shortfall toast with
                        // 80.
                        if(Integer.valueOf(couponDetail.getUserZXB()) >= Integer.valueOf(couponDetail.getZXB())){
                            intent = new Intent(this, CouponOrderActivity.class);
                            intent.putExtra("CouponDetail", couponDetail);
                            intent.putExtra("ID", id);
                            startActivity(intent);
                            // This page closes after handing the detail to the order page, so
                            // going back from ordering skips it.
                            finish();
                        }else{
                            ToastUtils.showShortToast(mContext, String.format(getResources().getString(R.string.coupon_currency_unmeet), couponDetail.getUserZXB()));
                        }

                    }
                }
                break;
        }
    }

    /**
     * 添加收藏请求网络接口
     *
     * @param itemId
     */
    private void getAddFavorits(String itemId) {
        // Sends an add-favorite request for the item. On error code 0 it marks the icon, label and
        // couponDetail as favorited. On failure it resets the icon and label to the unfavorited
        // state.
        String userid = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        new FavoriteRequest(mContext, userid, itemId, "0").sendRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> data) {
                // 判断是否成功
                if (data.getErrCode() == 0) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                    iv_favorits.setImageResource(R.drawable.icon_mall_check);
                    tv_favorits.setText("已收藏");
                    // Keeping the model flag in step with the icon makes the next tap in the
                    // ll_favorits case send a cancel request.
                    couponDetail.setIsFavorite("1");
                }
            }

            @Override
            public void onRequFail(boolean cancel, Exception e, ReturnData<String> data) {
                // 失败错误提示
                if (data != null) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                }
                iv_favorits.setImageResource(R.drawable.icon_mall_uncheck);
                tv_favorits.setText("收藏");
            }
        });
    }

    /**
     * 取消收藏请求网络请求
     *
     * @param itemId
     */
    private void getCancleFavorits(String itemId) {
        // Sends a cancel-favorite request. On error code 0 it shows the unfavorited icon and label
        // and sets the flag to "0"; on failure it leaves the view as it was.
        String userid = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        new CancelFavoriteRequest(mContext, userid,itemId,"0").
                sendRequst(new JRequestListener<String>() {

                    @Override
                    public void onRequSuccess(ReturnData<String> data) {
                        // 判断是否成功
                        if (data.getErrCode() == 0) {
                            ToastUtils.showShortToast(mContext, data.getMsg());
                            iv_favorits.setImageResource(R.drawable.icon_mall_uncheck);
                            tv_favorits.setText("收藏");
                            couponDetail.setIsFavorite("0");
                        }
                    }

                    @Override
                    public void onRequFail(boolean cancel, Exception e, ReturnData<String> data) {
                        // 失败错误提示
                        if (data != null) {
                            ToastUtils.showShortToast(mContext, data.getMsg());
                        }
                    }
                });
    }

    /**
     * Copies couponDetail into every view and starts the comment request. It then applies the ad
     * preference and sends the item's tracking info to the chat SDK. It must only be called after
     * couponDetail is set, because every line reads it.
     */
    private void showData() {
        ImageLoaderUtil.displayImageCached(couponDetail.getImgUrl(), headImg,R.color.default_pic);
        ImageLoaderUtil.displayImageCached(couponDetail.getHospitalPhoto(), iv_hospital_img,R.color.default_pic);
        title.setText(couponDetail.getTitle());
        tv_hospital_name.setText(couponDetail.getHospitalName());
        preferPrice.setText(String.format(getResources().getString(R.string.coupon_price), couponDetail.getPreferPrice()));
        marketPrice.setText(String.format(getResources().getString(R.string.coupon_originalprice), couponDetail.getMarketPrice()));
        orderCount.setText(Html.fromHtml(getResources().getString(R.string.coupon_order_count, couponDetail.getOrderCount())));
        tv_city.setText(couponDetail.getCity());
        tv_hospital_add.setText(couponDetail.getHospitalAddress());
        // The balance check matches the order button's rule. When the balance is enough, the order
        // button is shown in pink and the hint on how to earn more is hidden. When it falls short,
        // the button turns grey, the hint appears, and the text switches to the shortfall message.
        if (Integer.valueOf(couponDetail.getUserZXB()) >= Integer.valueOf(couponDetail.getZXB())){
            userZXB.setText(String.format(getResources().getString(R.string.coupon_yourcurrency), couponDetail.getUserZXB()));
            aboutGetzxb.setVisibility(View.GONE);
            tv_order.setBackgroundColor(getResources().getColor(R.color.color_ff6985));
        }else{
            userZXB.setText(String.format(getResources().getString(R.string.coupon_currency_unmeet), couponDetail.getUserZXB()));
            aboutGetzxb.setVisibility(View.VISIBLE);
            tv_order.setBackgroundColor(getResources().getColor(R.color.color_c1c1c1));
        }
        // Only "1" counts as favorited; any other value shows the empty icon and the "收藏" label.
        if (couponDetail.getIsFavorite().equals("1")) {
            iv_favorits.setImageResource(R.drawable.icon_mall_check);
            tv_favorits.setText("已收藏");
        } else {
            iv_favorits.setImageResource(R.drawable.icon_mall_uncheck);
            tv_favorits.setText("收藏");
        }
        zXB.setText(String.format(getResources().getString(R.string.coupon_zxb), couponDetail.getZXB()));
        web.loadUrl(couponDetail.getServiceUrl());
        tv_prepaid.setText(Html.fromHtml(getResources().getString(R.string.mall_order_prepaid, couponDetail.getPrepayment())));
        // This rating is a first value from the detail; a non-empty comment response replaces it
        // with that response's total.
        rb_comment_evaluation.setRating(couponDetail.getTotalCommentStart());
        getCouponCommentListByCouponId();

        //显示广告
        if ((Boolean) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
                "is_mall_adsrule", true)) {
            rl_mall_post_ad.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImageCached(couponDetail.getAdImgUrl(), iv_mall_post_ad, R.color.default_pic);
        } else {
            rl_mall_post_ad.setVisibility(View.GONE);
        }

        //客服链接
        String userid = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        // Builds the tracking JSON by hand. For example, user ID "42" and item "9" give
        // {"userid":"42", "itemsId":"9"}. A logged-out user is reported by DeviceInfo.imei
        // instead.
        String customParam = "{" +
                "\"userid\":\"" + (TextUtils.isEmpty(userid) ? DeviceInfo.imei : userid) + "\", " +
                "\"itemsId\":\"" + id + "\"}";

        String strUrl =AppConfig.productDetailUrl+id;
        DebugLog.debug(TAG,customParam+">strUrl:"+strUrl);
        YWTrackUtil.updateExtraInfo("",customParam,null);
        // Passes the product title and product detail URL to the base class, together with the
        // extra info set just above.
        setYWTrackTitleAndUrl(couponDetail.getTitle(),strUrl);
    }
    //请求评价的网络
    private void getCouponCommentListByCouponId() {
        // Fetches the item's comments. A non-empty result makes the header visible, sets the
        // rating and level text, and refills the shared list. An empty result leaves the section
        // as it was, and a failure with a body only shows a toast.
        new CouponCommentListRequest(mContext, id,"-1", "0", "3").postRequst(new JRequestListener<CouponComment>() {

            @Override
            public void onRequSuccess(ReturnData<CouponComment> data) {
                // The details and these comments are fetched again on every resume, so the list is
                // replaced, not appended to.
                if (data != null && data.getData().size() > 0) {
                    couponDetail_rl_recommend.setVisibility(View.VISIBLE);
                    // Overwrites the rating that showData took from the detail with the total from
                    // the comment response.
                    rb_comment_evaluation.setRating(data.getTotalCommentStart());
                    DebugLog.debug(TAG,"评价："+comments.toString());

                    tv_total_level.setText(Html.fromHtml(getResources().getString(R.string.coupon_level, data.getTotalCommentStart())));
                    if (data.getData().size() != 0) {
                        ll_Comment.setVisibility(View.VISIBLE);
                        comments.clear();
                        comments.addAll(data.getData());
                        couponDetailAdapter.notifyDataSetChanged();
                        // After the list is refilled, the scroll view is sent back to the top,
                        // first at once and then again with a smooth scroll.
                        scrollView.scrollTo(0, 0);
                        scrollView.smoothScrollTo(0, 0);
                    }
                }
            }

            @Override
            public void onRequFail(boolean cancel, Exception e,
                                   ReturnData<CouponComment> data) {
                if (data != null) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                }
            }
        });
    }
    //滑动监听
    private HideScrollView.OnScrollChangedListener mOnScrollChangedListener = new HideScrollView.OnScrollChangedListener() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onScrollChanged(ScrollView source, int l, int t, int oldl,int oldt) {
            // Divides the top scroll offset by 200 dp converted to pixels and clamps the result
            // between 0 and 1, so 0 means the top and 1 means at least 200 dp scrolled.
            float ratio = Math.max(Math.min(1, t / DensityUtil.dpToPx(mContext, 200.0F)),
                    0);

            DebugLog.debug(TAG, "ratio:" + ratio);
        }
    };

    /**
     * EventBus接收消息
     *
     * @param str
     */
    public void onEventMainThread(String str) {
        DebugLog.debug(TAG,"event:"+str);
        if ("pay".equals(str)) {
            finish();
        }else if ("weixinpay".equals(str)){
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from login or favorites shows fresh balance and
        // favorite state. With an unknown network type, the error view is shown and no request is
        // sent.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getCouponDetail(id);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        // Session analytics needs this call paired with the one in onPause.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share SDK, so share callbacks started from this page reach
        // it.
        UMShareAPI.get(this ).onActivityResult(requestCode, resultCode, data);
    }
    
}
