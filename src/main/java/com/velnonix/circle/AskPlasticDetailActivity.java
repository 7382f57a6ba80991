/*
 * Shows one ad's detail and a paged, three-tab list of its posts, with sharing, a join flow and a
 * vote entry. On start initData sends a detail request through AdDetailRequest and a first-page
 * post request through AdPostsRequest; detail results reach the views through mHandler messages,
 * while post results update the forums list and the adapter directly. Tabs 0, 1 and 2 map to
 * request types "1", "2" and "4", and pull-down, retry taps and the "askplastic" bus event all
 * reload the first page of whichever tab tabIndex holds. initData and every callback depend on
 * views that initView and headerView() assign, and the EventBus registration made in initView is
 * released in onDestroy.
 */
package com.velnonix.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.AskPlasticAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.AppConfig;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CheckJoinActivityRequest;
import com.velnonix.request.AdPostsRequest;
import com.velnonix.request.AdDetailRequest;
import com.velnonix.entity.Ads;
import com.velnonix.entity.Forum;
import com.velnonix.forum.ShareHelper;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DensityUtil;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.DeviceInfo;
import com.velnonix.view.DialogHelper;
import com.velnonix.view.LoadingNetworkLayout;
import com.velnonix.view.htmltextview.HtmlTextView;
import com.pelsaria.velnonix.utils.StringUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 超级整形师详情页面
 */
public class AskPlasticDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = AskPlasticDetailActivity.class.getName();
    /**
     * MSG_CODE carries the loaded Ads object in msg.obj, while MSG_NODATA_CODE carries nothing and
     * only decides whether the content area stays visible.
     */
    private static final int MSG_CODE = 0x1001;
    private static final int MSG_NODATA_CODE = 0x1002;

    /**
     * Backing list shared with the adapter, so it is mutated in place and never replaced; a
     * refresh clears it, paging appends to it, and the ID of its last item is the paging cursor
     * for the next pull-up.
     */
    private List<Forum> forums = new ArrayList<Forum>();

    private View main_content;//内容区域
    private ListView mListview;
    private PullToRefreshListView refresh_list;
    /**
     * Passed as the refresh flag: true (REFRESH) replaces the list or held detail, false (UPDATA)
     * appends to what is already shown.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;
    /**
     * Set after each successful post response: true when that page held 10 or more posts, false
     * otherwise; pull-up only requests another page while it is true.
     */
    private boolean hasMore;

    private LoadingNetworkLayout mLoadingNetworkLayout;
    private HtmlTextView tv_content;
    private ImageView iv_head;
    private boolean isExpand = false;
    /**
     * Size of the last post page, reset to 0 on every success and used only for logging.
     */
    private int resultSize = 0;
    private String adId;
    private String userId;
    private TextView tv_more;//查看更多
    private Ads adDetail;
    private Context mContext;
    private Activity activity;
    private LinearLayout ll_askplastic;//我要参加
    private TextView tv_askplastic;//我要参加
    private TextView tv_vote;//立即投票
    private LinearLayout ll_askplastic_bottom;
    private AskPlasticAdapter adapter;
    private TextView tv_hot;//热点
    private TextView tv_refresh;//刷新
    private TextView tv_arena;//对决
    private TextView tv_nodata;//没有数据
    private ImageView cursor;// 动画图片
    /**
     * One third of the screen width in pixels; the tab cursor sits at offset * tab index, so tabs
     * 0, 1 and 2 start at 0, offset and 2 * offset.
     */
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    /**
     * Selected tab, read by pull-down, pull-up, retry, the bus event and the adapter to pick the
     * request type and row style.
     */
    private int tabIndex = 0;// 选项卡指示位置
    private int screenWidth;
    private ShareHelper umengShare;
    private String share_title;
    private String share_content;
    private String share_url;
    private String share_imgurl;
    private View headerView;

    /**
     * Detail callbacks post here instead of touching views; the no-argument Handler binds to the
     * looper of the thread that builds the activity, so these view updates run on that thread.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The content area stays visible only if an earlier detail is still held;
                // otherwise it is hidden under loading type NODATA.
                case MSG_NODATA_CODE:
                    if (adDetail == null) {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                        main_content.setVisibility(View.GONE);
                    } else {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                        main_content.setVisibility(View.VISIBLE);
                    }
                    break;

                case MSG_CODE:
                    // Every later step in this case dereferences adDetail, so the message must
                    // always carry an Ads object.
                    adDetail = (Ads) msg.obj;
                    //头像
                    ImageLoaderUtil.displayImageCached(adDetail.getPicUrl(), iv_head, R.color.default_pic);

                    setCenterTitleText(adDetail.getTitle());

                    tv_content.setHtmlFromString(adDetail.getAdIntro(), false);
                    //拿到textView真正的行数
                    tv_content.post(new Runnable() {
                        @Override
                        public void run() {
                            lineCount = tv_content.getLineCount();
                            DebugLog.debug(TAG, "lineCount:" + lineCount);
                            if (lineCount > 5) {
                                tv_more.setVisibility(View.VISIBLE);//显示更多按钮
                                //默认收缩行
                                tv_content.setMaxLines(5);
                            } else {
                                tv_more.setVisibility(View.GONE);
                                tv_content.setMaxLines(lineCount);
                            }
                        }
                    });

                    // State "0" hides both join areas, "1" and "2" show both with the same label,
                    // and "3" hides only the bottom bar, leaving ll_askplastic as it was; any
                    // other value changes neither.
                    if (adDetail.getState().equals("0")) {
                        ll_askplastic_bottom.setVisibility(View.GONE);
                        ll_askplastic.setVisibility(View.GONE);
                    } else if (adDetail.getState().equals("1")) {
                        tv_askplastic.setText("我要参加");
                        ll_askplastic_bottom.setVisibility(View.VISIBLE);
                        ll_askplastic.setVisibility(View.VISIBLE);
                    } else if (adDetail.getState().equals("2")) {
                        tv_askplastic.setText("我要参加");
                        ll_askplastic_bottom.setVisibility(View.VISIBLE);
                        ll_askplastic.setVisibility(View.VISIBLE);
                    } else if (adDetail.getState().equals("3")) {
                        ll_askplastic_bottom.setVisibility(View.GONE);
                    }

                    if (adDetail == null) {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                        main_content.setVisibility(View.GONE);
                    } else {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                        main_content.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_askplastic_detail_layout;
    }

    @Override
    protected void initView() {
        /**
         * 初始化右边图标
         */
        setRightTitleImg(R.drawable.icon_share_new);
        // mContext and activity both refer to this instance; activity is the one handed to
        // DialogHelper.
        mContext = this;
        activity = AskPlasticDetailActivity.this;
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        refresh_list = (PullToRefreshListView) findViewById(R.id.refresh_list);
        // The inner ListView that carries the header view, the adapter and the item-click
        // listener.
        mListview = refresh_list.getRefreshableView();
        ll_askplastic_bottom = (LinearLayout) findViewById(R.id.ll_askplastic_bottom);
        tv_askplastic = (TextView) findViewById(R.id.tv_askplastic);
        tv_vote = (TextView) findViewById(R.id.tv_vote);

        tv_askplastic.setOnClickListener(this);
        tv_vote.setOnClickListener(this);

        // 注册EventBus
        EventBus.getDefault().register(this);


        // headerView() assigns the headerView field, so the header is added at most once; passing
        // false makes the header row non-selectable.
        if (headerView == null) {
            mListview.addHeaderView(headerView(), null, false);
        }

        // BOTH enables pull-down (reload the detail and the first page) and pull-up (next page).
        refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter holds the same forums list, so mutating forums and calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new AskPlasticAdapter(mContext, forums, 0);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);


        // 刷新处理
        refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
                DebugLog.debug(TAG, "PullDown--tabIndex" + tabIndex);
                getAdsDetailById(adId, REFRESH);
                if(tabIndex==0){
                    getPostsByAdId("1", "", REFRESH);//最热
                }else if(tabIndex==1){
                    getPostsByAdId("2", "", REFRESH);
                }else if(tabIndex==2){
                    getPostsByAdId("4", "", REFRESH);
                }
            }

            @Override
            public void onPullUpToRefresh() {
                DebugLog.debug(TAG, "PullUp--tabIndex" + tabIndex);
                // For example, 10 posts on tab 1 with hasMore true request getPostsByAdId("2", ID
                // of item 9, UPDATA). An empty list or hasMore false instead shows a toast and
                // stops the indicator so it does not keep spinning.
                if (forums.size() != 0) {
                    String lastEntryId = forums.get(forums.size() - 1).getID();
                    if (tabIndex == 0) {
                        if (hasMore) {
                            getPostsByAdId("1", lastEntryId, UPDATA);
                        } else {
                            ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                            stopRefresh();
                        }
                    } else if (tabIndex == 1) {
                        if (hasMore) {
                            getPostsByAdId("2", lastEntryId, UPDATA);
                        } else {
                            ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                            stopRefresh();
                        }
                    } else if (tabIndex == 2) {
                        if (hasMore) {
                            getPostsByAdId("4", lastEntryId, UPDATA);
                        } else {
                            ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                            stopRefresh();
                        }
                    }

                } else {
                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                    stopRefresh();
                }

            }
        });
    }

    private void stopRefresh() {
        // Ends the pull-to-refresh indicator; every post-request outcome and every refused pull-up
        // calls this.
        refresh_list.onRefreshComplete(false, true);
    }

    @Override
    protected void initData() {
        // Share helper used later by the title-bar share click.
        umengShare = new ShareHelper(this, this);
        // The ad ID comes from the "adId" intent extra; when it is empty no request is sent and
        // the loading layout stays in NETWORK_LOADING.
        adId = getIntent().getStringExtra("adId");
        DebugLog.debug(TAG, "adid:" + adId);
        // Network presence is judged from the global NetworkType.currentNetworkType; TYPE_UNKNOWN
        // is treated as offline.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            if (!TextUtils.isEmpty(adId)) {
                getAdsDetailById(adId, REFRESH);
                getPostsByAdId("1", "", REFRESH);
            }
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        // Tapping the loading layout retries the detail and the current tab's first page, or shows
        // a no-network toast and the error state again.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getAdsDetailById(adId, REFRESH);
                    if(tabIndex==0){
                        getPostsByAdId("1", "", REFRESH);
                    }else if(tabIndex==1){
                        getPostsByAdId("2", "", REFRESH);
                    }else if(tabIndex==2){
                        getPostsByAdId("4", "", REFRESH);
                    }
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });

        //分享
        setOnRightViewClick(new BaseActivity.OnRightViewClickListener() {

            @Override
            public void OnClick() {
                if (!TextUtils.isEmpty(adId)) {
                    if (adDetail != null) {
                        // picUrl is passed to findFirstUrl with a "," separator; an empty result
                        // is replaced by ShareHelper.defaultImageKey.
                        String imgUrl = StringUtils.findFirstUrl(adDetail.getPicUrl(), ",");
                        if (imgUrl.equals("")) {
                            imgUrl = ShareHelper.defaultImageKey;
                        }
                        String title = Html.fromHtml(adDetail.getTitle()).toString();
                        String content = Html.fromHtml(adDetail.getAdIntro()).toString();
                        DebugLog.debug(TAG, "去标签:" + title);
                        share_title = adDetail.getShare_Title();
                        share_content = adDetail.getShare_Content();
                        share_url = adDetail.getShare_Url();
                        share_imgurl = adDetail.getShare_ImgUrl();

                        if (TextUtils.isEmpty(share_title)) {
                            share_title = title;
                        }
                        if (TextUtils.isEmpty(share_content)) {
                            share_content = content;
                        }
                        if (TextUtils.isEmpty(share_url)) {
                            share_url = AppConfig.shareActivityUrl(adId);
                        }
                        if (TextUtils.isEmpty(share_imgurl)) {
                            share_imgurl = imgUrl;
                        }

                        DebugLog.debug(TAG, "share_title:" + share_title + ">share_content:" + share_content + ">share_url:" + share_url + ">share_imgurl:" + share_imgurl);

                        umengShare.shareToBoard(share_title, share_content, share_url, share_imgurl);
                    }
                }
            }
        });
    }

    /**
     * Inflates the list header and assigns every header field (image, intro, more button, no-data
     * text, three tabs and cursor) that the handler, tab clicks and post callbacks use afterwards.
     */
    private View headerView() {
        headerView = View.inflate(mContext, R.layout.askplastic_detail_header_layout, null);

        ll_askplastic = (LinearLayout) headerView.findViewById(R.id.ll_askplastic);
        iv_head = (ImageView) headerView.findViewById(R.id.iv_circle_head);
        tv_content = (HtmlTextView) headerView.findViewById(R.id.tv_circle_content);
        tv_more = (TextView) headerView.findViewById(R.id.tv_circle_content_more);
        tv_more.setOnClickListener(this);
        tv_nodata = (TextView) headerView.findViewById(R.id.tv_nodata);
        tv_hot = (TextView) headerView.findViewById(R.id.tv_hot);
        tv_refresh = (TextView) headerView.findViewById(R.id.tv_refresh);
        tv_arena = (TextView) headerView.findViewById(R.id.tv_arena);
        cursor = (ImageView) headerView.findViewById(R.id.cursor);
        // The cursor view must already be assigned, because initImageCursor sizes it.
        initImageCursor();//初始化动画
        tv_hot.setOnClickListener(new TabClickListener(0));
        tv_refresh.setOnClickListener(new TabClickListener(1));
        tv_arena.setOnClickListener(new TabClickListener(2));

        return headerView;
    }


    /**
     * Each instance is bound to one tab index at construction; a click highlights that tab,
     * records it in tabIndex, reloads page one with the matching type and slides the cursor.
     */
    public class TabClickListener implements View.OnClickListener {
        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    tv_hot.setTextColor(getResources().getColor(R.color.text_pinky));
                    tv_refresh.setTextColor(getResources().getColor(R.color.text_dark_gray));
                    tv_arena.setTextColor(getResources().getColor(R.color.text_dark_gray));
                    tabIndex = 0;
                    getPostsByAdId("1", "", REFRESH);
                    break;

                case 1:
                    tv_hot.setTextColor(getResources().getColor(R.color.text_dark_gray));
                    tv_refresh.setTextColor(getResources().getColor(R.color.text_pinky));
                    tv_arena.setTextColor(getResources().getColor(R.color.text_dark_gray));
                    tabIndex = 1;
                    getPostsByAdId("2", "", REFRESH);
                    break;

                case 2:
                    tv_hot.setTextColor(getResources().getColor(R.color.text_dark_gray));
                    tv_refresh.setTextColor(getResources().getColor(R.color.text_dark_gray));
                    tv_arena.setTextColor(getResources().getColor(R.color.text_pinky));
                    tabIndex = 2;
                    getPostsByAdId("4", "", REFRESH);
                    break;
            }
            //滑动
            Animation animation = new TranslateAnimation(offset * currIndex, offset * index, 0, 0);
            currIndex = index;//从哪滑动到哪
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
            DebugLog.debug(TAG, "buttn--tabIndex:" + tabIndex + ":currIndex:" + currIndex);
        }

    }

    /**
     * 初始化动画
     */
    public void initImageCursor() {
        // DeviceInfo.screenWidth is read as a global; the cursor is made one third of the screen
        // wide so it spans exactly one tab.
        screenWidth = DeviceInfo.screenWidth;
        offset = screenWidth / 3;
        ViewGroup.LayoutParams params = cursor.getLayoutParams();
        params.width = offset;
        cursor.setLayoutParams(params);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        matrix.setTranslate(DensityUtil.dpToPx(mContext, 100), 100);
        cursor.setImageMatrix(matrix);
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    /**
     * Called on the main thread for every String posted to the default bus; only "askplastic"
     * reloads the first page of the current tab, and all other strings are only logged.
     */
    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        if ("askplastic".equals(event)) {
            if (tabIndex == 0) {
                getPostsByAdId("1", "", REFRESH);
            } else if (tabIndex == 1) {
                getPostsByAdId("2", "", REFRESH);
            } else if (tabIndex == 2) {
                getPostsByAdId("4", "", REFRESH);
            }
        }
    }

    /**
     * Detail results never touch views here; they are turned into handler messages. A failure also
     * sends MSG_NODATA_CODE without clearing adDetail, so an earlier detail stays on screen.
     */
    private void getAdsDetailById(String id, final boolean refresh) {
        new AdDetailRequest(mContext, id).sendRequst(new JRequestListener<Ads>() {

            @Override
            public void onRequSuccess(ReturnData<Ads> entity) {
                // A refresh drops the held detail first, so an empty response leads to loading
                // type NODATA and a hidden content area. A non-refresh call keeps the earlier detail
                // on screen.
                if (refresh) {
                    adDetail = null;
                }
                // A null entity or empty data means no detail; otherwise the single data object is
                // passed to the handler as msg.obj.
                if (entity == null || entity.getData().size() == 0) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NODATA_CODE;
                    mHandler.sendMessage(msg);
                } else {
                    DebugLog.debug(TAG, "dd:" + entity.getSingleData());
                    Message msg = Message.obtain();
                    msg.what = MSG_CODE;
                    msg.obj = entity.getSingleData();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onRequFail(boolean isFail, Exception ex, ReturnData<Ads> entity) {
                if (entity != null) {
                    ToastUtils.showShortToast(mContext, entity.getMsg());
                }
                mHandler.sendEmptyMessage(MSG_NODATA_CODE);
            }
        });
    }

    /**
     * Measured line count of the intro; it stays 5 until the first detail is laid out and is the
     * expand target for the more button.
     */
    private int lineCount = 5;

    /**
     * type selects the tab's list ("1", "2" or "4"), lastEntryID is the paging cursor ("" for the
     * first page), and refresh picks between replacing and appending; every outcome ends with
     * stopRefresh.
     */
    private void getPostsByAdId(final String type, String lastEntryID, final boolean refresh) {
        new AdPostsRequest(mContext, type, adId, lastEntryID).postRequst(new JRequestListener<Forum>() {

            @Override
            public void onRequSuccess(ReturnData<Forum> entity) {
                // Reset so that an empty response logs size 0.
                resultSize = 0;
                if (refresh) {
                    forums.clear();
                }
                // An empty page ends paging; the no-data text appears only if the list is empty
                // after any clear, so an empty next page keeps the existing posts visible. Type
                // "4" gets its own message and every other type shares one.
                if (entity == null || entity.getData().size() == 0) {
                    hasMore = false;
                    tv_nodata.setVisibility(forums.isEmpty() ? View.VISIBLE : View.GONE);
                    if(type.equals("4")){
                        tv_nodata.setText(getString(R.string.activity_level_nodata));
                    }else{
                        tv_nodata.setText(getString(R.string.activity_start_nodata));
                    }
                } else {
                    resultSize = entity.getData().size();
                    // For example, 10 posts set hasMore true and 7 set it false, so the next
                    // pull-up only shows a toast; a final page of exactly 10 costs one more
                    // request, which comes back empty.
                    if (resultSize >= 10) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }

                    forums.addAll(entity.getData());

                    tv_nodata.setVisibility(View.GONE);
                }

                // The adapter gets tabIndex as it stands when the response arrives, not the tab
                // that sent the request.
                adapter.setType(tabIndex);
                adapter.notifyDataSetChanged();//刷新列表
                DebugLog.debug(TAG, "size:" + resultSize);
                stopRefresh();
            }


            @Override
            public void onRequFail(boolean isFail, Exception ex, ReturnData<Forum> entity) {
                if (entity != null) {
                    ToastUtils.showShortToast(mContext, entity.getMsg());
                }
                stopRefresh();
            }
        });
    }

    /**
     * On success with a non-null entity, and only while the held detail's state is "1" or "2",
     * this opens AskPlasticStepActivity with the same adId; a failure only shows the server
     * message.
     */
    private void getCheckCanJoinActivity(String userid, final String adid) {
        new CheckJoinActivityRequest(mContext, userid, adid).sendRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> entity) {

                if (entity != null && (adDetail.getState().equals("1") || adDetail.getState().equals("2"))) {
                    Intent intent = new Intent(mContext, AskPlasticStepActivity.class);
                    intent.putExtra("adId", adid);
                    startActivity(intent);
                }
            }

            @Override
            public void onRequFail(boolean isFail, Exception ex, ReturnData<String> entity) {
                if (entity != null) {
                    ToastUtils.showShortToast(mContext, entity.getMsg());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vote:
                // The user ID is read from preference file "com.velnonix.infor" under key "UserId"
                // with default ""; an empty value opens the login screen with extra "last" set to
                // 5 instead of voting.
                userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
                if (TextUtils.isEmpty(userId)) {
                    Intent login = new Intent(mContext, LoginSelectActivity.class);
                    login.putExtra("last", 5);
                    startActivity(login);
                } else {
                    //跳转到投票
                    startActivity(new Intent(mContext, AskPlasticVoteActivity.class));
                }

                break;
            case R.id.tv_askplastic:
                // Joining needs the same stored user ID; without it the login screen opens with
                // the same "last" extra.
                userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
                if (TextUtils.isEmpty(userId)) {
                    Intent login = new Intent(mContext, LoginSelectActivity.class);
                    login.putExtra("last", 5);
                    startActivity(login);
                } else {
                    //判断是否需要扣除虹币
                    if (!TextUtils.isEmpty(adDetail.getZXB()) && !adDetail.getZXB().equals("0")) {
                        // A non-empty ZXB value other than "0" is shown in a confirmation dialog,
                        // and the join check only runs from the dialog's click; otherwise the
                        // check runs at once.
                        DialogHelper.showDialog(activity, "", "参加该活动需要扣除虹币：" + adDetail.getZXB(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getCheckCanJoinActivity(userId, adId);
                            }
                        });
                    } else {
                        getCheckCanJoinActivity(userId, adId);
                    }

                }
                break;
            case R.id.tv_circle_content_more:
                // Collapsing restores the 5-line limit; expanding sets the limit to the measured
                // lineCount and hides the more button.
                if (isExpand) {
                    tv_content.setMaxLines(5);
                    isExpand = false;
                } else {
                    tv_content.setMaxLines(lineCount);
                    isExpand = true;
                    tv_more.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume to the analytics agent; paired with onPause below.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bus registration made in initView.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DebugLog.debug(TAG, "click position:" + position);
        // Positions 0 and 1 are not treated as posts, so position 2 maps to forums index 0; for
        // example position 3 opens the post at index 1 with its PostType, its TableInfoId and an
        // empty "typeJump".
        if (position > 1) {
            int selectPosition = position - 2;
            Intent intent = new Intent(mContext, AskPlasticPostDetailActivity.class);
            intent.putExtra("PostType", forums.get(selectPosition).getPostType());
            intent.putExtra("TableInfoId", forums.get(selectPosition).getTableInfoId());
            intent.putExtra("typeJump", "");
            startActivity(intent);
        }

    }
}
