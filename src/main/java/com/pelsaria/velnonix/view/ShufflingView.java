/*
 * Shows a list of Ads as an auto-advancing ViewPager banner with one indicator dot per page, and
 * opens a screen chosen by the ad's type when a page is tapped. setData supplies the ads and
 * rebuilds the pages and dots. A single-thread scheduled executor moves currentItem forward every
 * TIME_INTERVAL seconds and posts to a Handler, which turns the pager. When the user swipes, the
 * page-change listener writes currentItem back, so the timer continues from the page being viewed.
 */
package com.pelsaria.velnonix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.entity.Ads;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mall.CouponActivity;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.util.AppUtils;
import com.velnonix.webview.WebShareActivity;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShufflingView extends FrameLayout{

	
	private static final String TAG = ShufflingView.class.getSimpleName()+">>>>>";
	
    private ViewPager viewPager;			
    private List<ImageView> imageViewsList;	
    private List<View> dotViewsList;	
    private ScheduledExecutorService scheduledExecutorService;
    private Context mContext;
    private UserInfoPrefs sputil;
    private int currentItem  = 0;		
    private List<Ads> adverts = new ArrayList<Ads>();
    
    public ShufflingView(Context context) {
        this(context, null);
    }

    public ShufflingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShufflingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // The view is built with an empty ad list, so initUI inflates nothing here; the timer
        // still starts at once, and setData restarts it with real content.
        initData();
        initUI(context);
        
        startPlay();
    }
    
    /**
     * The context and ads are kept for the click handlers, which read adverts by page position;
     * the list is stored as given.
     */
    public void setData(Context context,List<Ads> list){
    	adverts = list;
    	mContext = context;
    	imageViewsList.clear();
    	dotViewsList.clear();
    	sputil = new UserInfoPrefs(context);
    	initData();
        initUI(context);
        
        // The old executor is shut down before startPlay replaces the field; otherwise it would
        // keep running with no reference left to stop it.
        stopPlay();
        startPlay();
	}
	
    private void startPlay(){
        slideshowtask = new SlideshowTask();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first run is immediate (delay 0), and later runs come every TIME_INTERVAL seconds at
        // a fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(slideshowtask, 0, 
        										TIME_INTERVAL, TimeUnit.SECONDS);
    }
    
    public void stopPlay(){
    	scheduledExecutorService.shutdown();
    }
    
    private void initData(){
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
    }
    
    private void initUI(Context context){
    	// With a null or empty list, nothing is inflated and viewPager is left as it was.
    	if(adverts != null && adverts.size() != 0){
    		LayoutInflater.from(context).inflate(R.layout.widget_layout_shuffling, 
    				this, true);
    	
        	LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        	dotLayout.removeAllViews();
        	for (int i = 0; i < adverts.size(); i++) {
            	ImageView view = new ImageView(context);
            	// The picture URL is kept as the view's tag and is loaded only when the pager
            	// instantiates that page.
            	view.setTag(adverts.get(i).getPicUrl());
            	if (i == 0) {
            		// Only the first page gets the light gray background up front.
            		view.setBackgroundResource(R.color.bg_light_gray);
            	}
            	
            	view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            	imageViewsList.add(view);

            	ImageView dotView = new ImageView(context);
            	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            			LinearLayout.LayoutParams.WRAP_CONTENT,
            			LinearLayout.LayoutParams.WRAP_CONTENT);
            	layoutParams.leftMargin = 4;
            	layoutParams.rightMargin = 4;
            	// The first dot starts focused because the pager opens on page 0; onPageSelected
            	// moves the focus afterwards.
            	if (i == 0) {
            		dotView.setBackgroundResource(R.drawable.dot_focus);
            	} else {
            		dotView.setBackgroundResource(R.drawable.dot_blur);
            	}

            	dotLayout.addView(dotView, layoutParams);
            	dotViewsList.add(dotView);
        	}

        	viewPager = (ViewPager) findViewById(R.id.viewPager);
        	viewPager.setFocusable(true);

        	// The adapter and listener read imageViewsList and dotViewsList, so both lists must be
        	// complete before this point.
        	viewPager.setAdapter(new MyPagerAdapter());
        	viewPager.setOnPageChangeListener(new MyPageChangeListener());
    	}
    }
    
    
    /**
     * Uses the View-container overloads of PagerAdapter; each page is the ImageView at its
     * position in imageViewsList, so the page count equals the ad count.
     */
    private class MyPagerAdapter extends PagerAdapter{

        @Override
        public void destroyItem(View container, int position, Object object) {
            View view = (View) object;
            if (view != null) {
                ((ViewPager) container).removeView(view);
            }
        }

        @Override
        public Object instantiateItem(final View container, final int position) {
            final ImageView imageView = imageViewsList.get(position);

            ImageLoaderUtil.displayImageCached(""+imageView.getTag(), imageView, R.color.bg_light_gray);
            ((ViewPager) container).addView(imageViewsList.get(position));

            // The click listener is set each time the page is created, and it captures position to
            // look up the matching ad.
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	// isFastClick filters out repeated taps, and the size check guards against an
                	// emptied ad list.
                	if(!AppUtils.isFastClick() && adverts.size()>0){
                		// Ad type "1" routes by post type. Post type "7" opens
                		// SignUpDetailActivity with the post id under "Id". Post type "8" opens
                		// AskPlasticPostDetailActivity without a post id. Any other post type
                		// opens ForumDetailActivity with the post id under "PostId". All three
                		// pass the ad id as TableInfoId.
                		if("1".equals(adverts.get(position).getAdType())){
                			if("7".equals(adverts.get(position).getPostType())){
                				Intent intent = new Intent();
                	        	intent.setClass(mContext, SignUpDetailActivity.class);
                	        	intent.putExtra("PostType", adverts.get(position).getPostType());
                	        	intent.putExtra("TableInfoId", adverts.get(position).getAdId());
                	        	intent.putExtra("Id",adverts.get(position).getPostId());
                	        	intent.putExtra("typeJump","");
                	        	mContext.startActivity(intent);
                			}else if("8".equals(adverts.get(position).getPostType())){
                				Intent intent = new Intent();
            		        	intent.setClass(mContext, AskPlasticPostDetailActivity.class);
            		        	intent.putExtra("PostType", adverts.get(position).getPostType());
                	        	intent.putExtra("TableInfoId", adverts.get(position).getAdId());
            		        	intent.putExtra("typeJump","");
            		        	mContext.startActivity(intent);
                			}else{
                				Intent intent = new Intent();
            		        	intent.setClass(mContext, ForumDetailActivity.class);
            		        	intent.putExtra("PostType", adverts.get(position).getPostType());
                	        	intent.putExtra("TableInfoId", adverts.get(position).getAdId());
                	        	intent.putExtra("PostId", adverts.get(position).getPostId());
            		        	intent.putExtra("typeJump","");
            		        	mContext.startActivity(intent);
                			}
                		}else if("2".equals(adverts.get(position).getAdType())){
                			Intent intent = new Intent(mContext, CouponDetailActivity.class);
    						intent.putExtra("ID", adverts.get(position).getAdId());
    						mContext.startActivity(intent);
    						
                		}else if("3".equals(adverts.get(position).getAdType())){
                			Intent intent = new Intent(mContext, CouponActivity.class);
							mContext.startActivity(intent);
                		}else if("5".equals(adverts.get(position).getAdType())){
                			Intent intent = new Intent(mContext,
									AskPlasticDetailActivity.class);
							intent.putExtra("adId", adverts.get(position).getAdId());
							mContext.startActivity(intent);
                		}else{
                			Intent intent = new Intent(mContext,WebShareActivity.class);
                			intent.putExtra("ads", (Serializable) adverts.get(position));
                			mContext.startActivity(intent);
                		}
                		
                	}
                }
            });
           
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

    }

    private static final boolean isAutoPlay = true;
    private SlideshowTask slideshowtask;
    /**
     * Period, in seconds, between automatic page changes.
     */
    private static final int TIME_INTERVAL = 5;
    
    private class SlideshowTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // Advances with wrap-around on the executor thread; with three pages, 2 becomes
                // (2+1)%3 = 0. The pager itself is touched only on the handler's thread.
                currentItem = (currentItem+1)%imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }
    
    /**
     * Created with the no-argument constructor, this Handler is bound to the looper of the thread
     * that constructs the view, which is where setCurrentItem runs.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }

    };

    /**
     * Tracks whether a settle followed the latest drag, so that swiping past either end wraps
     * around.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * This flag shadows the static isAutoPlay constant; it turns true once a settle starts and
         * false while the user drags.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
            // The numeric states are ViewPager's SCROLL_STATE_DRAGGING (1), SCROLL_STATE_SETTLING
            // (2) and SCROLL_STATE_IDLE (0).
            case 1:
                isAutoPlay = false;
                break;
            case 2:
                isAutoPlay = true;
                break;
            case 0:

            	// Reaching idle with the flag still false means the drag ended without a settle,
            	// so the page did not move. On the last page this jumps to page 0, and on page 0
            	// it jumps to the last page; with 4 pages, a drag past page 3 lands on 0.
            	if (viewPager.getCurrentItem() == viewPager.getAdapter()
                        .getCount() - 1 && !isAutoPlay) {
                    viewPager.setCurrentItem(0);
                    
                } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
            
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                }
            	break;
            	
            }
            
            
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Keeping currentItem in step makes the next timer tick continue from the page the
            // user chose.
            currentItem = pos;
            // Only the dot at pos gets dot_focus; every other dot gets dot_blur.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos)
                            .setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i)
                            .setBackgroundResource(R.drawable.dot_blur);
                }
            }

        }

    }

}
