/*
 * Shows a launching intent's list of image URLs as full-screen, zoomable pages that the user
 * swipes between, starting at a given index. onCreate reads the extras and builds a HackyViewPager
 * whose adapter creates one PhotoView per page. A page-change listener keeps currentIndex and the
 * "n of total" indicator in step. The pager's locked flag is written to the saved-state bundle and
 * restored on recreation. A tap on an image or on the back button finishes the activity, and
 * resume and pause are reported to MobclickAgent.
 */
package com.velnonix.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.view.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureShowActivity extends Activity {
    /**
     * 图片链接
     */
    public static final String EXTRA_IMAGEURLS = "imageUrls";
    /**
     * 当前显示图片的位置
     */
    public static final String EXTRA_CURRENT = "currentIndex";
    /**
     * 进入图片展示类型
     */
    public static final String EXTRA_TYPE = "entertype";

    /**
     * Bundle key for the pager's locked flag, written in onSaveInstanceState and read back at the
     * end of onCreate.
     */
    private final static String ISLOCKED_ARG = "isLocked";

    private List<String> imageUrls;
    private ViewPager mViewPager;
    private int currentIndex;
    TextView tvIndicate;

    private Context context;


    /**
     * Only the value 0 makes onCreate fill the indicator at once; for other values it stays unset
     * until the first page change.
     */
    private int enterType;//进入图片的方式

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture_show);

        context = this;

        Intent intent = getIntent();
        currentIndex = intent.getIntExtra(EXTRA_CURRENT, 0);
        // The adapter's getCount and both indicator updates call size() on this list, so the
        // launcher must supply this extra.
        imageUrls = intent.getStringArrayListExtra(EXTRA_IMAGEURLS);
        enterType = intent.getIntExtra(EXTRA_TYPE, 0);

        findViewById(R.id.picture_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvIndicate = (TextView) findViewById(R.id.picture_tv_indicate);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new SamplePagerAdapter());
        // The initial index is set before the page-change listener is attached, so onPageSelected
        // does not run for it; that is why the indicator is set by hand below.
        mViewPager.setCurrentItem(currentIndex);
        mViewPager.setOnPageChangeListener(new PicturePageChangeListener());

        if (enterType == 0) {
            // Positions are shown 1-based: with currentIndex 2 and 5 URLs the format receives 3
            // and 5.
            tvIndicate.setText(String.format(context.getResources().getString(R.string.page_indicator), currentIndex + 1,
                    imageUrls.size()));
        }

        // A bundle is only present when the activity is being recreated, so only then is the
        // earlier lock state applied.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager)mViewPager).setLocked(isLocked);
        }
    }

    /**
     * Guards the cast in onSaveInstanceState; it is false while mViewPager has not yet been
     * assigned.
     */
    private boolean isViewPagerActive(){
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh PhotoView, and the attacher adds the zoom and tap handling to
            // it.
            PhotoView photoView = new PhotoView(container.getContext());
            PhotoViewAttacher mAttacher;
            mAttacher = new PhotoViewAttacher(photoView);
            mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            // Loads the URL for this page into the view, passing the default_pic colour resource
            // along.
            ImageLoaderUtil.displayImageCached(imageUrls.get(position), photoView, R.color.default_pic);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, which is also why
            // isViewFromObject can compare by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class PicturePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentIndex matching the visible page; selecting position 4 of 6 shows 5 and
            // 6.
            currentIndex = position;
            tvIndicate.setText(String.format(context.getResources().getString(R.string.page_indicator), position + 1,
                    imageUrls.size()));
        }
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
}
