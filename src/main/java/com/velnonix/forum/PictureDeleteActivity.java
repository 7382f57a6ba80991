package com.velnonix.forum;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.view.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖前预览已选图片（extra "imageUrls" 为 file:// 地址，"currentIndex" 为当前一张），
 * 右上角"删除"把当前图片从 SelectPhotoActivity.hasList 去掉、isChange 置 true 并返回（结果带 "imageUrl"：删掉的那张）；
 * 调用方（请求码 30）据 hasList 重建图片格子，再把 isChange 复位。
 */
public class PictureDeleteActivity extends BaseActivity {
	/** 删过图片；调用方处理后置回 false */
	public static boolean isChange = false;

	private Context mContext;
	private ArrayList<String> imageUrls;
	private int currentIndex;
	private ViewPager viewPager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_picture_delete;
	}

	@Override
	protected void initView() {
		mContext = this;
		Intent intent = getIntent();
		imageUrls = intent.getStringArrayListExtra("imageUrls");
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}
		currentIndex = Math.max(0, Math.min(intent.getIntExtra("currentIndex", 0), imageUrls.size() - 1));
		setRightTitleText("删除");
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				deleteCurrent();
			}
		});
		viewPager = (HackyViewPager) findViewById(R.id.picture_delete_pager);
		viewPager.setAdapter(new PicturePagerAdapter());
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				showIndex();
			}
		});
		showIndex();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	/** 标题显示 当前/总数，如 2/5 */
	private void showIndex() {
		setCenterTitleText(imageUrls.isEmpty() ? "" : (currentIndex + 1) + "/" + imageUrls.size());
	}

	private void deleteCurrent() {
		if (currentIndex < 0 || currentIndex >= imageUrls.size()) {
			finish();
			return;
		}
		String url = imageUrls.get(currentIndex);
		List<PhotoInfo> selected = SelectPhotoActivity.hasList;
		int found = -1;
		for (int i = 0; i < selected.size(); i++) {
			if (url.equals(selected.get(i).getPath_file())) {
				found = i;
				break;
			}
		}
		// a grid of hasList alone hands over its paths in hasList order, so there the same index is
		// the fallback; a grid with more paths (an edited journal's own photos) has none
		if (found < 0 && imageUrls.size() == selected.size()) {
			found = currentIndex;
		}
		if (found >= 0) {
			selected.remove(found);
		}
		isChange = true;
		setResult(RESULT_OK, new Intent().putExtra("imageUrl", url));
		finish();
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

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoaderUtil.displayImageCached(imageUrls.get(position), imageView, R.color.default_pic);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
