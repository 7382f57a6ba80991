package com.velnonix.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.CircleViewPagerAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.velnonix.view.CircleView;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MineMessageActivity extends BaseActivity {
    private Context context = null;
    private ImageView cursor;
    private RelativeLayout t1, t2;
    private CircleView notice1,notice2;
    private TextView textview1, textview2;
    private ViewPager pager = null;
    private ArrayList<Fragment> fragmentList;
    private int currIndex = 0;
    private int bmpW;
    private int offset = 0;
    private UserInfoPrefs sp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_messgae;
    }

    @Override
    protected void initView() {
        context = this;
        setTitleVisible(true);
        EventBus.getDefault().register(this);
        sp = new UserInfoPrefs(context);
        InitImageView();
        initTextView();
        initPagerViewer();
    }

    @Override
    protected void initData() {

    }

    /**
     * 接收事件
     *
     * @param msg
     */
    public void onEventMainThread(String msg) {
        // Any message other than "notice1" or "notice2" is ignored. The null checks matter because
        // initView registers with EventBus before initTextView looks up the badge views.
        if ("notice1".equals(msg)) {
            if (notice1 != null)
                notice1.setVisibility(View.GONE);
        } else if ("notice2".equals(msg)) {
            if (notice2 != null)
                notice2.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化头标
     */
    private void initTextView() {
        ((TextView) findViewById(R.id.common_title)).setText(getString(R.string.mine_message));
        ImageView back = (ImageView) findViewById(R.id.common_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both exit paths, this button and the hardware back key in onKeyDown, pass
                // "notice_oval" to EventBus.getDefault().d before finishing, so change them together.
                EventBus.getDefault().post("notice_oval");
                finish();
            }
        });
        notice1 = (CircleView) findViewById(R.id.notice1);
        notice2 = (CircleView) findViewById(R.id.notice2);
        // A stored count of "0" or "" hides the badge, and any other value is parsed with
        // Integer.valueOf and shown as a number. notice2 follows the push message count and
        // notice1 the reply count.
        if ("0".equals(sp.getPushMsgCount()) || "".equals(sp.getPushMsgCount())) {
            notice2.setVisibility(View.GONE);
        } else {
            notice2.setVisibility(View.VISIBLE);
            int notificationNum = Integer.valueOf(sp.getPushMsgCount());
            notice2.setNotifiText(notificationNum);
        }

        if ("0".equals(sp.getReplyCount()) || "".equals(sp.getReplyCount())) {
            notice1.setVisibility(View.GONE);
        } else {
            notice1.setVisibility(View.VISIBLE);
            int notificationNum = Integer.valueOf(sp.getReplyCount());
            notice1.setNotifiText(notificationNum);
        }

        t1 = (RelativeLayout) findViewById(R.id.text1);
        t2 = (RelativeLayout) findViewById(R.id.text2);
        textview1 = (TextView) findViewById(R.id.textview1);
        textview2 = (TextView) findViewById(R.id.textview2);
        // Tab positions 0 and 1 match the fragment order in initPagerViewer.
        t1.setOnClickListener(new MessageTabClickListener(0));
        t2.setOnClickListener(new MessageTabClickListener(1));
    }

    /**
     * 初始化ViewPager
     */
    private void initPagerViewer() {

        pager = (ViewPager) findViewById(R.id.viewpage);
        fragmentList = new ArrayList<Fragment>();

        MineCommentFragment mineCommentFragment = new MineCommentFragment();
        MinePromptFragment minePromptFragment = new MinePromptFragment();
        fragmentList.add(mineCommentFragment);
        fragmentList.add(minePromptFragment);

        pager.setAdapter(new CircleViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化动画
     */
    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // With two tabs the cursor moves by half the screen width, so a 1080 px wide screen gives
        // an offset of 540.
        offset = dm.widthPixels / 2;
    }

    /**
     * Scales the bitmap down to imageIndent wide and keeps its aspect ratio, while narrower
     * bitmaps keep their own size. For example, 800x600 with imageIndent 400 gives 400x300. Sizes
     * are truncated to int.
     */
    public static LinearLayout.LayoutParams getLayoutParams(Bitmap bitmap, int imageIndent) {
        float height = bitmap.getHeight();
        float width = bitmap.getWidth();
        if (width > imageIndent) {
            height = (height / width) * imageIndent;
            width = imageIndent;
        }
        return new LinearLayout.LayoutParams((int) width, (int) height);
    }

    public class MessageTabClickListener implements View.OnClickListener {
        private int position = 0;

        public MessageTabClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            pager.setCurrentItem(position);
            // Opening tab 1 marks the push messages as read: the badge is hidden and the stored
            // count is set to "0", so initTextView also hides it on the next start.
            if (position == 1) {
                if (notice2 != null)
                    notice2.setVisibility(View.GONE);
                sp.setPushMsgCount("0");
                EventBus.getDefault().post("notice_oval");
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int one = offset * 2 + bmpW;
        int two = one * 2;

        @Override
        public void onPageSelected(int index) {
            Animation animation = null;
            resetTextViewColor();
            switch (index) {
                case 0:
                    // Tab 0 slides the cursor from offset back to 0 and tab 1 slides it from 0 to
                    // offset, e.g. 0 to 540 px on a 1080 px screen.
                    animation = new TranslateAnimation(offset, 0, 0, 0);
                    textview1.setTextColor(getResources().getColor(R.color.text_pinky));
                break;
                case 1:
                    animation = new TranslateAnimation(0, offset, 0, 0);
                    textview2.setTextColor(getResources().getColor(R.color.text_pinky));
                    break;
            }
            // This keeps the cursor at its end position after the 300 ms animation instead of
            // snapping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    private void resetTextViewColor() {
        textview1.setTextColor(getResources().getColor(R.color.text_dark_gray));
        textview2.setTextColor(getResources().getColor(R.color.text_dark_gray));
    }

    //拦截物理快捷键--返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This mirrors the back button in initTextView, and returning true without calling
            // super skips the default back handling.
            EventBus.getDefault().post("notice_oval");
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void doAfterReConnectNewWork() {
    }
}
