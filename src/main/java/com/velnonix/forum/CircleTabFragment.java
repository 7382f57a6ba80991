/*
 * Hosts a two-page ViewPager holding CircleFragment and CircleActivityFragment under two tab
 * labels, plus post and sign-in buttons. initView looks up the views, builds the pager through
 * initViewPager and highlights the starting tab. Tapping a tab label only moves the pager;
 * MyOnPageChangeListener repaints the labels when a page is selected. The post button opens the
 * login screen when no UserId is stored in preferences, otherwise the release screen. The sign
 * button sends SignRequest with the stored id and shows the returned message.
 */
package com.velnonix.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velnonix.adapter.CircleViewPagerAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.SignRequest;
import com.velnonix.circle.ReleaseActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;

import java.util.ArrayList;

public class CircleTabFragment extends BaseFragment {
    private static final String TAG = CircleTabFragment.class.getName();

    private Context mContext;

    private TextView tv_sign;
    private TextView tv_post;
    private TextView tv_circle;
    private TextView tv_activity;

    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    //viewpager当前位置
    private int type = 0;

    public CircleTabFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_tab_layout;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        tv_sign = (TextView) mContentView.findViewById(R.id.tv_sign);
        tv_post = (TextView) mContentView.findViewById(R.id.tv_post);
        tv_circle = (TextView) mContentView.findViewById(R.id.tv_circle);
        tv_activity = (TextView) mContentView.findViewById(R.id.tv_activity);

        // Indexes 0 and 1 match the order in which initViewPager adds the fragments.
        tv_circle.setOnClickListener(new TabClickListener(0));
        tv_activity.setOnClickListener(new TabClickListener(1));

        // The starting tab is painted here by hand because the pager's change listener is
        // registered only after the initial setCurrentItem.
        initViewPager(type);
        setTabPressedBg(type);

        // The fragment itself is registered as the listener; onClickView switches on these two
        // ids.
        tv_sign.setOnClickListener(this);
        tv_post.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * The parameter shadows the field and picks the starting page: 0 for circles, 1 for
     * activities. Each call rebuilds the fragment list and the adapter.
     */
    public void initViewPager(int type) {
        mViewPager = (ViewPager) mContentView.findViewById(R.id.vp_hosiptal_doctor);
        //create fragment object
        fragmentList = new ArrayList<Fragment>();
        CircleFragment circlefragment = new CircleFragment();
        CircleActivityFragment activityFragment = new CircleActivityFragment();
        //fragment Object add to list
        fragmentList.add(circlefragment);
        fragmentList.add(activityFragment);
        mViewPager.setAdapter(new CircleViewPagerAdapter(
                getChildFragmentManager(), fragmentList));
        //default viewpager current item page
        mViewPager.setCurrentItem(type);
        // Because this is registered after setCurrentItem, the starting page does not trigger
        // onPageSelected.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Puts both labels in their unselected look before one is highlighted.
     */
    @SuppressLint("NewApi")
    private void resetTextViewColor() {
        tv_circle.setTextColor(getResources().getColor(R.color.text_white));
        tv_activity.setTextColor(getResources().getColor(R.color.text_white));

        tv_circle.setBackground(getResources().getDrawable(
                R.drawable.app_left_normal));
        tv_activity.setBackground(getResources().getDrawable(
                R.drawable.app_right_normal));
    }

    @SuppressLint("NewApi")
    private void setTabPressedBg(int index) {
        switch (index) {
            case 0:
                tv_circle.setTextColor(getResources().getColor(
                        R.color.text_pinky));
                tv_circle.setBackground(getResources().getDrawable(
                        R.drawable.app_left_focus));

                tv_activity.setTextColor(getResources().getColor(
                        R.color.text_white));
                tv_activity.setBackground(getResources().getDrawable(
                        R.drawable.app_right_normal));
                break;
            case 1:
                tv_circle.setTextColor(getResources().getColor(
                        R.color.text_white));
                tv_circle.setBackground(getResources().getDrawable(
                        R.drawable.app_left_normal));

                tv_activity.setTextColor(getResources().getColor(
                        R.color.text_pinky));
                tv_activity.setBackground(getResources().getDrawable(
                        R.drawable.app_right_focus));
                break;

            default:
                break;
        }

    }

    @Override
    protected void onClickView(View view, int viewId) {
        // UserId is read from preferences on each click and defaults to empty, which is treated as
        // not logged in.
        String userID = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        switch (viewId) {
            case R.id.tv_post:// 发帖
                //这里还需要判断是否登录
                if (TextUtils.isEmpty(userID)) {
                    Intent mIntent = new Intent(mContext, LoginSelectActivity.class);
                    mIntent.putExtra("last", 5);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(mContext, ReleaseActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.tv_sign:// 签到
                // Unlike posting, signing in sends the stored id as it is, whether empty or not.
                getSignByUserId(userID);
                break;
            default:
                break;
        }
    }

    /**
     * On success the response message is shown when data is non-null. On failure a message appears
     * only when the server returned a result, so a failure without one shows nothing.
     */
    private void getSignByUserId(String userId) {
        SignRequest signRequest = new SignRequest(mContext, userId);
        signRequest.postRequst(new JRequestListener<String>() {
            @Override
            public void onRequSuccess(ReturnData<String> data) {
                if (data != null) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                }
            }

            @Override
            public void onRequFail(boolean isNetWorkError, Exception error, ReturnData<String> errorResult) {
                if (errorResult != null) {
                    ToastUtils.showShortToast(mContext, errorResult.getMsg());
                }
            }
        });
    }

    @Override
    protected void doAfterReConnectNewWork() {
    }

    /**
     * Tab-label click handler that only moves the pager; MyOnPageChangeListener handles the
     * highlighting.
     */
    public class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Repaints the tab labels whenever a page becomes selected, by swipe or by a tab click.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @SuppressLint("NewApi")
        @Override
        public void onPageSelected(int position) {
            // Resetting both labels first leaves only the new page's label highlighted.
            resetTextViewColor();
            switch (position) {
                case 0:
                    tv_circle.setTextColor(getResources().getColor(
                            R.color.text_pinky));
                    tv_circle.setBackground(getResources().getDrawable(
                            R.drawable.app_left_focus));
                    break;
                case 1:
                    tv_activity.setTextColor(getResources().getColor(
                            R.color.text_pinky));
                    tv_activity.setBackground(getResources().getDrawable(
                            R.drawable.app_right_focus));
                    break;

                default:
                    break;
            }
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
}
