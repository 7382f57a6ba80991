package com.velnonix.forum;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zennenor.ImLoginManager;
import com.zennenor.OpenImActivity;
import com.zennenor.OpenImExclusiveActivity;
import com.velnonix.adapter.MessageAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.database.MessageStore;
import com.velnonix.entity.DoctorOnline;
import com.velnonix.entity.Message;
import com.velnonix.message.MessageAdoptActivity;
import com.velnonix.message.MessageCommentActivity;
import com.velnonix.message.MessageFollowActivity;
import com.velnonix.message.MessageInvitationActivity;
import com.velnonix.message.MessageJournalActivity;
import com.velnonix.message.MessagePromptActivity;
import com.velnonix.message.MessageServiceTipActivity;
import com.velnonix.message.MessageSupportActivity;
import com.velnonix.message.MessageVoteActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.DoctorOnlineInfoRequest;
import com.velnonix.request.MessageTypeListRequest;
import com.velnonix.util.DateUtils2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows message categories merged from the server and local MessageStore, plus a private-chat row
 * built from the IM conversation service. Tapping a row opens the matching screen and clears that
 * row's count.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = MessageFragment.class.getName();
    private View main_content;
    private ListView mListView;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private List<Message> messageList = new ArrayList<Message>();
    private List<Message> messageLocalList = new ArrayList<Message>();
    /**
     * The list the adapter shows. onItemClick positions index into it, so it must stay in step
     * with whatever was last passed to adapter.refresh.
     */
    private List<Message> messageNewList = new ArrayList<Message>();
    private MessageAdapter adapter;
    private String lastOpenTime;
    private String userId;
    private String kefu;
    private DoctorOnline doctorOnline;
    private Context mContext;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_layout;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
        mListView = (ListView) mContentView.findViewById(R.id.prl_listview);
        adapter = new MessageAdapter(mContext, messageNewList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // On first run the stored time is empty, so it is seeded with now and persisted. That way
        // the request always carries a time.
        lastOpenTime = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "last_open_time", "");
        if (TextUtils.isEmpty(lastOpenTime)) {
            lastOpenTime = DateUtils2.now();
            DebugLog.debug(TAG, "initData时间为空");
            PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "last_open_time", lastOpenTime);
        }
        // A network type of TYPE_UNKNOWN is treated as offline, as the no_network toast elsewhere shows. No
        // request is sent in that case.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getMessageList(lastOpenTime);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getMessageList(lastOpenTime);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        if ("HomeMessage".equals(event)) {
            // Re-read from preferences rather than reusing the field, because each successful
            // fetch rewrites last_open_time with the time of that fetch.
            lastOpenTime = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "last_open_time", "");
            if (TextUtils.isEmpty(lastOpenTime)) {
                lastOpenTime = DateUtils2.now();
                PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "last_open_time", lastOpenTime);
                DebugLog.debug(TAG, "时间为空");
            }
            if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                getMessageList(lastOpenTime);
            } else {
                mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
            }
        }

    }

    @Override
    protected void onClickView(View view, int id) {

    }


    public void getMessageList(final String lastOpenTime) {
        DebugLog.debug(TAG, "最后打开时间：" + lastOpenTime);
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        new MessageTypeListRequest(mContext, userId, lastOpenTime).sendRequst(new JRequestListener<Message>() {
            @Override
            public void onRequSuccess(ReturnData<Message> data) {
                int unreadAllCount = 0;
                int conversationListSize = 0;
                if (ImLoginManager.getInstance().getIMKit() != null) {
                    unreadAllCount = ImLoginManager.getInstance().getIMKit().getConversationService().getAllUnreadCount();
                    conversationListSize = ImLoginManager.getInstance().getIMKit().getConversationService().getConversationList().size();
                }
                DebugLog.debug(TAG, "unreadAllCount:" + unreadAllCount + ">conversationListSize:" + conversationListSize);
                // Stored on every successful reply, even an empty one, and stays 0 when the IM kit
                // is not available.
                PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "ali_unreadall_count", unreadAllCount);
                // The three lists are cleared only when the reply has data. An empty reply leaves
                // the previous list on screen, and the isEmpty check below still sees it.
                if (data != null && data.getData().size() != 0) {
                    DebugLog.debug(TAG, "有数据");
                    messageList.clear();
                    messageLocalList.clear();
                    messageNewList.clear();
                    messageList.addAll(data.getData());
                    // Read before saving, so local unread counts can be folded into the server
                    // counts by Join.
                    messageLocalList = MessageStore.getMessages(mContext);
                    if (messageLocalList.size() != 0) {
                        MessageStore.saveMessages(mContext, Join(messageList, messageLocalList));
                    } else {
                        MessageStore.saveMessages(mContext, messageList);
                    }
                    // Reassigned to a fresh list from the store. The adapter still holds the list
                    // it was built with until adapter.refresh at the end swaps it in.
                    messageNewList = MessageStore.getMessages(mContext);
                    DebugLog.debug(TAG, "存本地数据:" + String.valueOf(messageLocalList));
                    DebugLog.debug(TAG, "服务器数据:" + messageList.toString());
                    DebugLog.debug(TAG, "存本地新数据:" + String.valueOf(messageNewList));
                    // The private-chat row is added after the store is read and saved, so it is
                    // never written by saveMessages here. Its ID "100" is what onItemClick routes
                    // to the IM conversation screen.
                    if (conversationListSize != 0) {
                        Message message = new Message();
                        message.setID("100");
                        message.setTypeName("私信");
                        message.setLastPushTitle("私信聊天让沟通更方便");
                        if (unreadAllCount != 0) {
                            message.setNewTipsCount(unreadAllCount);
                        }
                        messageNewList.add(message);
                    }
                    DebugLog.debug(TAG, "requestMessageCount" + DateUtils2.now());
                    // Advanced only when the server returned data. The next request then asks from
                    // this moment.
                    PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "last_open_time", DateUtils2.now());
                }
                if (messageList.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
                adapter.refresh(messageNewList);
            }

            @Override
            public void onRequFail(boolean networkChange, Exception exception, ReturnData<Message> data) {
                if (data != null) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                } else {
                    // With no reply body, the layout falls back to the same state as the offline
                    // path. With a body, only its message is toasted and the layout is left as is.
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }


    /**
     * Returns one entry per server message, in server order. When a local entry has the same ID,
     * its count is added to the server entry, which is changed in place. Example: server ID "3"
     * with 2 new tips and local ID "3" with 5 gives 7. Local entries with no server match are not
     * in the result.
     */
    public List<Message> Join(List<Message> List1, List<Message> mList2) {
        List<Message> list3 = new ArrayList<Message>();
        for (Message message1 : List1) {
            boolean flag = false;
            int count = 0;
            for (Message message2 : mList2) {
                if (message1.getID().equals(message2.getID())) {
                    count = message1.getNewTipsCount();
                    message1.setNewTipsCount(count + message2.getNewTipsCount());
                    list3.add(message1);
                    flag = true;
                }
            }
            if (!flag) {
                list3.add(message1);
            }
        }
        return list3;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long Id) {
        Message message = messageNewList.get(position);
        // IDs must be numeric strings. Integer.valueOf throws NumberFormatException on anything
        // else.
        int typeId = Integer.valueOf(message.getID());
        DebugLog.debug(TAG, "typeId:" + typeId);
        switch (typeId) {
            case 1:
                Intent mPromptIntent = new Intent(mContext, MessagePromptActivity.class);
                mPromptIntent.putExtra("TypeName", message.getTypeName());
                mPromptIntent.putExtra("TypeId", message.getID());
                startActivity(mPromptIntent);
                break;
            case 2:
                // Unlike the other screens, this one is given no TypeId extra.
                Intent mCommentIntent = new Intent(mContext, MessageCommentActivity.class);
                mCommentIntent.putExtra("TypeName", message.getTypeName());
                startActivity(mCommentIntent);
                break;
            case 3:
                Intent mSupportIntent = new Intent(mContext, MessageSupportActivity.class);
                mSupportIntent.putExtra("TypeName", message.getTypeName());
                mSupportIntent.putExtra("TypeId", message.getID());
                startActivity(mSupportIntent);
                break;
            case 4:
                Intent mFollowIntent = new Intent(mContext, MessageFollowActivity.class);
                mFollowIntent.putExtra("TypeName", message.getTypeName());
                mFollowIntent.putExtra("TypeId", message.getID());
                startActivity(mFollowIntent);
                break;
            case 5:
                Intent mInvitationIntent = new Intent(mContext, MessageInvitationActivity.class);
                mInvitationIntent.putExtra("TypeName", message.getTypeName());
                mInvitationIntent.putExtra("TypeId", message.getID());
                startActivity(mInvitationIntent);
                break;
            case 6:
                Intent mAdoptIntent = new Intent(mContext, MessageAdoptActivity.class);
                mAdoptIntent.putExtra("TypeName", message.getTypeName());
                mAdoptIntent.putExtra("TypeId", message.getID());
                startActivity(mAdoptIntent);
                break;
            case 7:
                Intent mVoteIntent = new Intent(mContext, MessageVoteActivity.class);
                mVoteIntent.putExtra("TypeName", message.getTypeName());
                mVoteIntent.putExtra("TypeId", message.getID());
                startActivity(mVoteIntent);
                break;
            case 8:
                Intent mTipIntent = new Intent(mContext, MessageServiceTipActivity.class);
                mTipIntent.putExtra("TypeName", message.getTypeName());
                mTipIntent.putExtra("TypeId", message.getID());
                startActivity(mTipIntent);
                break;
            case 9:
                Intent mJournalIntent = new Intent(mContext, MessageJournalActivity.class);
                mJournalIntent.putExtra("TypeName", message.getTypeName());
                mJournalIntent.putExtra("TypeId", message.getID());
                startActivity(mJournalIntent);
                break;
            case 10:
                // These early returns skip the count reset below, so the row keeps its badge while
                // offline.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                    return;
                }
                kefu = (String) PreferenceUtils.getPreference(getActivity(), "com.velnonix.infor", "ali_kefu", "");
                // doctorOnline is fetched in onResume. Until that reply arrives, or when no kefu
                // id is stored, tapping this row opens nothing, but its count is still cleared
                // below.
                if (!TextUtils.isEmpty(kefu) && doctorOnline != null) {
                    if (doctorOnline.getOnline() == 0) {
                        Intent mPersonalNormalIntent = new Intent(getActivity(), OpenImActivity.class);
                        // Same screen and extra as case 11, used when the linked doctor reports 0
                        // from getOnline.
                        mPersonalNormalIntent.putExtra("last", 5);
                        startActivity(mPersonalNormalIntent);
                    } else {
                        Intent mPersonalExclusiveIntent = new Intent(mContext, OpenImExclusiveActivity.class);
                        mPersonalExclusiveIntent.putExtra("subKefuId", kefu);
                        startActivity(mPersonalExclusiveIntent);
                    }
                }
                break;
            case 11:
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                    return;
                }
                Intent mIntentNormal = new Intent(getActivity(), OpenImActivity.class);
                mIntentNormal.putExtra("last", 5);
                startActivity(mIntentNormal);
                break;
            case 100:
                Intent intent = ImLoginManager.getInstance().getIMKit().getConversationActivityIntent();
                startActivity(intent);
                break;
        }
        // Runs for every ID, including ones no case matches, and persists the zero count through
        // MessageStore.updateMessage.
        message.setNewTipsCount(0);
        int resultId = MessageStore.updateMessage(mContext, message);
        DebugLog.debug(TAG, "更新resultId：" + resultId);
        adapter.updataView(position, mListView);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume so the online state used by case 10 follows the latest stored
        // kefu id.
        kefu = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "ali_kefu", "");
        if (!TextUtils.isEmpty(kefu)) {
            getDoctorInfoOnline(kefu);
        }
    }


    private void getDoctorInfoOnline(String kefuId) {
        synchronized (this) {
            DoctorOnlineInfoRequest doctorOnlineInfoRequest = new DoctorOnlineInfoRequest(mContext, kefuId);
            doctorOnlineInfoRequest.postRequst(new JRequestListener<DoctorOnline>() {
                @Override
                public void onRequSuccess(ReturnData<DoctorOnline> data) {
                    // getSingleData is only read after the reply is known to hold at least one
                    // item. Otherwise the previous doctorOnline is kept.
                    if (data != null && data.getData().size() != 0) {
                        doctorOnline = data.getSingleData();
                    }
                }

                @Override
                public void onRequFail(boolean networkChange, Exception exception, ReturnData<DoctorOnline> data) {
                    if (data != null) {
                        ToastUtils.showShortToast(mContext, data.getMsg());
                    }
                }
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void doAfterReConnectNewWork() {
    }


}
