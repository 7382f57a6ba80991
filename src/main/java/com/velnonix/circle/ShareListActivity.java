/*
 * Lists the current user's own share posts and lets them open one or start a new share. onResume
 * posts a request for up to 50 posts of type 2, so the list reloads whenever the screen comes back
 * to the front. The JSON handler copies each entry into a Forum and passes the list to the
 * adapter. The new-share button goes through the first posting step when no circle id was passed
 * and straight to ShareActivitys otherwise. Tapping a row opens ShareTwoActivitys for that post.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velnonix.adapter.ShareListAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Forum;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的分享日志
 */
public class ShareListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public static final String TAG = ShareListActivity.class.getName();
    private ListView listview; // 我的分享 列表
    private ShareListAdapter adapter; // 适配器
    private Button newShare; // 按钮
    private Context mContext; // 当前Activity
    /**
     * Backing list shared with the adapter; it is cleared and refilled on every response.
     */
    private List<Forum> listforum = new ArrayList<Forum>();
    private UserInfoPrefs sputil; // 保存用户信息的变量
    /**
     * Taken from the "circleId" extra; null or empty sends the new-share button to
     * PostStepOneActivity.
     */
    private String circleId = ""; // 圈子ID

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_list;
    }

    @Override
    protected void initView() {
        setCenterTitleText(getString(R.string.share_mine)); // 初始化头部
        sputil = new UserInfoPrefs(this); // 实例化保存用户信息的变量
        mContext = this; // 得到当前Activity
        listview = (ListView) findViewById(R.id.share_list_listview);
        newShare = (Button) findViewById(R.id.share_list_bt_new);
        adapter = new ShareListAdapter(this, listforum);
        listview.setAdapter(adapter);
        circleId = getIntent().getStringExtra("circleId"); // 得到上个页面传过来的圈子信息
        newShare.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_list_bt_new: // 新建分享的点击事件
                DebugLog.debug(TAG, "circleId>>>" + circleId); // 打印圈子ID
                // The circle id is passed on under the key "circleid", which ShareActivitys reads,
                // while PostStepOneActivity instead gets "circlepost" set to "share".
                if (TextUtils.isEmpty(circleId)) { // 没有圈子ID时跳转到分享第一步页面
                    Intent intent = new Intent(mContext, PostStepOneActivity.class);
                    intent.putExtra("circlepost", "share");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ShareActivitys.class); // 有圈子ID时直接跳转到分享页面
                    intent.putExtra("circleid", circleId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    protected void doAfterReConnectNewWork() {
    }

    /**
     * Asks for at most 50 posts of type 2 for the stored user id, and the reply goes to handler.
     */
    private void getMyPostByUserId() {
        RequestParams params = new RequestParams();
        params.put("userId", sputil.getUserId());
        params.put("pageSize", "50");
        params.put("postType", "2");
        HttpUtils.post(AppConfig.myPostsUrl, params, handler);
    }

    private JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        public void onSuccess(org.json.JSONObject response) {
            // The list is rebuilt from scratch on each response. A missing field throws
            // JSONException, which stops parsing; the adapter is still updated.
            listforum.clear();
            try {
                // When Success is false nothing is added, so the adapter receives an empty list.
                if (response.getBoolean("Success")) {
                    JSONArray array = response.getJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        Forum forum = new Forum();
                        JSONObject jsonObject = array.getJSONObject(i);
                        forum.setUserNickName(jsonObject.getString("UserNickName"));
                        forum.setID(jsonObject.getString("ID"));
                        forum.setLastReplyTime(jsonObject.getString("LastReplyTime"));
                        forum.setImgUrl(jsonObject.getString("ImgUrl"));
                        forum.setTitle(jsonObject.getString("Title"));
                        forum.setUserId(jsonObject.getString("UserId"));
                        forum.setPostType(jsonObject.getString("PostType"));
                        forum.setROWID(jsonObject.getString("ROWID"));
                        forum.setUserType(jsonObject.getString("UserType"));
                        forum.setTableInfoId(jsonObject.getString("TableInfoId"));
                        forum.setReplyCount(jsonObject.getString("ReplyCount"));
                        forum.setGoodCount(jsonObject.getString("GoodCount"));
                        forum.setClickCount(jsonObject.getString("ClickCount"));
                        forum.setDetailContent(jsonObject.getString("DetailContent"));
                        listforum.add(forum);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // alterAdapter is called on every response, also when the list is empty.
                adapter.alterAdapter(listforum);
            }
        }

    };

    // 列表的点击事件
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row's Forum comes from the adapter, and its TableInfoId is passed on as shareId.
        Forum f = (Forum) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, ShareTwoActivitys.class).putExtra("shareId", f.getTableInfoId());
        startActivity(intent);
    }

    // 加载后刷新
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloading here, not in initData, means the list also picks up shares made on screens
        // opened from this one.
        getMyPostByUserId();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
