/*
 * Lets the user tick local images up to a limit and hands them back through the static hasList.
 * initView copies hasList into a private selection, wires the album list, the photo grid and the
 * title-bar buttons, and shows the list. initData then asks for read permission, and once it is
 * granted loadAlbums fills albums from the media store. One screen switches between list and grid:
 * showAlbums and showAlbum toggle visibility over the shared albums and photos lists. Selection is
 * matched by absolute path, so a file counts once whichever album it was tapped in.
 */
package com.pelsaria.velnonix.localphoto;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.localphoto.adapter.PhotoFolderAdapter;
import com.pelsaria.velnonix.localphoto.bean.AlbumInfo;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.localphoto.imageaware.ImageViewAware;
import com.pelsaria.velnonix.localphoto.imageloader.ImageDisplay;
import com.pelsaria.velnonix.localphoto.imageloader.ImageLoaderConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机相册选图：先列出相册（MediaStore 里的图片按所在文件夹分组，第一项为全部图片），
 * 点开相册勾选图片，"完成"后已选图片写入 hasList 并返回结果码 RESULT_SELECTED（20）。
 * 直接返回不改动 hasList。
 */
public class SelectPhotoActivity extends BaseActivity {
	private static final String TAG = SelectPhotoActivity.class.getName();

	/**
	 * 已选图片，各发帖页共用：打开发帖页时清空，拍照的图片也加进来；
	 * 图片格子与它按下标对应（删除时两边删同一下标）。
	 */
	public static List<PhotoInfo> hasList = new ArrayList<PhotoInfo>();

	/** 选好图片时的结果码 */
	public static final int RESULT_SELECTED = 20;
	/** 一次最多选几张 */
	private static final int MAX_COUNT = 9;
	/** extra "comment" 为 "shareCreate"（日记的术前照片）时最多几张，与其 4 格的图片格子一致 */
	private static final int MAX_COUNT_SHARE_CREATE = 4;
	/**
	 * Request code for the runtime permission request, matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_READ_IMAGES = 1;

	private Context mContext;
	/**
	 * Set once in initView from the launching Intent; toggle and showCount read it.
	 */
	private int maxCount;
	/** 本页的勾选，"完成"时才写回 hasList */
	private final List<PhotoInfo> chosen = new ArrayList<PhotoInfo>();
	/**
	 * Filled by loadAlbums. When any image was found, index 0 is the all-images album, followed by
	 * one album per bucket in order of first appearance.
	 */
	private final List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
	/**
	 * The photos of the album open in the grid; empty while the album list shows, because
	 * showAlbums clears it.
	 */
	private final List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

	private ListView albumList;
	private GridView photoGrid;
	private View emptyView;
	private PhotoFolderAdapter albumAdapter;
	private PhotoAdapter photoAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_photoselect;
	}

	@Override
	protected void initView() {
		mContext = this;
		// Any other extra value, or none, leaves the limit at 9.
		maxCount = "shareCreate".equals(getIntent().getStringExtra("comment")) ? MAX_COUNT_SHARE_CREATE : MAX_COUNT;
		// Starts from the shared list, so earlier picks show as ticked. A list already over the
		// limit is kept; only further additions are refused.
		chosen.addAll(hasList);
		// Sets up the image loader only if no earlier screen has done so.
		if (!ImageDisplay.isInitialized()) {
			ImageLoaderConfig.initImageLoader(getApplicationContext());
		}

		albumList = (ListView) findViewById(R.id.album_list);
		photoGrid = (GridView) findViewById(R.id.photo_grid);
		emptyView = findViewById(R.id.photo_empty);
		albumAdapter = new PhotoFolderAdapter(mContext, albums);
		albumList.setAdapter(albumAdapter);
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes albums directly, because the list adapter is built over that
				// same list.
				showAlbum(albums.get(position));
			}
		});
		photoAdapter = new PhotoAdapter();
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(photos.get(position));
			}
		});

		setOnLeftViewClick(new OnLeftViewClickListener() {
			@Override
			public void OnClick() {
				back();
			}
		});
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				// Refills the shared list in place rather than assigning a new one, so any other
				// holder of the hasList reference sees the new selection.
				hasList.clear();
				hasList.addAll(chosen);
				// This is the only path that sets a result. Back, by button or key, finishes with
				// the default result and leaves hasList untouched.
				setResult(RESULT_SELECTED);
				finish();
			}
		});
		// Shows the still-empty album list at once; loadAlbums refreshes it after the query.
		showAlbums();
	}

	@Override
	protected void initData() {
		// From API 33 the image permission is READ_MEDIA_IMAGES, given here as a string literal;
		// older versions need READ_EXTERNAL_STORAGE.
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		// Below API 23 permissions are granted at install time, so the query runs at once.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_READ_IMAGES);
		} else {
			loadAlbums();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_IMAGES) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadAlbums();
			} else {
				// On denial albums stays empty and the empty view stays visible.
				ToastUtils.showShortToast(mContext, "没有读取相册的权限");
			}
		}
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	/** 读出本机全部图片（新的在前），按文件夹分组 */
	private void loadAlbums() {
		albums.clear();
		List<PhotoInfo> all = new ArrayList<PhotoInfo>();
		Map<String, AlbumInfo> byBucket = new LinkedHashMap<String, AlbumInfo>();
		// Media store id of the newest image, used as the cover id of the all-images album.
		int firstId = 0;
		Cursor cursor = null;
		try {
			// Sorted newest first, so the first row of each album, which becomes its cover, is its
			// most recently modified image.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String path = cursor.getString(1);
				String bucket = cursor.getString(2);
				// Rows without a file path are skipped and appear in no album.
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				PhotoInfo photo = new PhotoInfo();
				photo.setPath_absolute(path);
				photo.setPath_file("file://" + path);
				if (all.isEmpty()) {
					firstId = id;
				}
				all.add(photo);
				// Images with no bucket name all go into the one album named 其他.
				if (TextUtils.isEmpty(bucket)) {
					bucket = "其他";
				}
				// The LinkedHashMap keeps buckets in first-seen order, which under the
				// newest-first sort puts the bucket holding the newest image first. Buckets are
				// keyed by display name, so two folders with the same name merge into one album.
				AlbumInfo album = byBucket.get(bucket);
				if (album == null) {
					album = newAlbum(id, photo, bucket);
					byBucket.put(bucket, album);
				}
				album.getList().add(photo);
			}
		} catch (SecurityException e) {
			DebugLog.warn(TAG, "读取相册失败：" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When no image was found there are no albums at all, not an empty all-images album.
		if (!all.isEmpty()) {
			AlbumInfo allAlbum = newAlbum(firstId, all.get(0), "所有图片");
			allAlbum.getList().addAll(all);
			albums.add(allAlbum);
			albums.addAll(byBucket.values());
		}
		// Also switches back from the grid to the list if the grid was open.
		showAlbums();
	}

	private static AlbumInfo newAlbum(int coverId, PhotoInfo cover, String name) {
		AlbumInfo album = new AlbumInfo();
		album.setImage_id(coverId);
		album.setPath_file(cover.getPath_file());
		album.setPath_absolute(cover.getPath_absolute());
		album.setName_album(name);
		// Each album gets its own new list. The same PhotoInfo objects are shared between the
		// all-images album and their bucket album.
		album.setList(new ArrayList<PhotoInfo>());
		return album;
	}

	private void showAlbums() {
		photos.clear();
		photoGrid.setVisibility(View.GONE);
		albumList.setVisibility(View.VISIBLE);
		emptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
		albumAdapter.notifyDataSetChanged();
		setCenterTitleText("相册");
		showCount();
	}

	private void showAlbum(AlbumInfo album) {
		photos.clear();
		photos.addAll(album.getList());
		albumList.setVisibility(View.GONE);
		photoGrid.setVisibility(View.VISIBLE);
		photoAdapter.notifyDataSetChanged();
		setCenterTitleText(album.getName_album());
	}

	/**
	 * Tapping a ticked image always unticks it, even at the limit. Adding is refused once the
	 * limit is reached: with 9 of 9 chosen, a tenth tap only shows a toast.
	 */
	private void toggle(PhotoInfo photo) {
		int index = indexOfChosen(photo);
		if (index >= 0) {
			chosen.remove(index);
		} else if (chosen.size() >= maxCount) {
			ToastUtils.showShortToast(mContext, "最多选择" + maxCount + "张图片");
			return;
		} else {
			chosen.add(photo);
		}
		photoAdapter.notifyDataSetChanged();
		showCount();
	}

	/**
	 * Compares absolute paths, not object identity, because hasList entries come from earlier
	 * visits or from the camera and are different objects.
	 */
	private int indexOfChosen(PhotoInfo photo) {
		for (int i = 0; i < chosen.size(); i++) {
			if (TextUtils.equals(chosen.get(i).getPath_absolute(), photo.getPath_absolute())) {
				return i;
			}
		}
		return -1;
	}

	private void showCount() {
		setRightTitleText("完成(" + chosen.size() + "/" + maxCount + ")");
	}

	/** 在相册里返回到相册列表，在列表里离开本页 */
	private void back() {
		// The grid's visibility tells which of the two views is showing.
		if (photoGrid.getVisibility() == View.VISIBLE) {
			showAlbums();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selectphoto, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.selectphoto_iv);
				holder.check = (CheckBox) convertView.findViewById(R.id.selectphoto_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PhotoInfo photo = photos.get(position);
			ImageDisplay.display(photo.getPath_file(), new ImageViewAware(holder.image, photo.getPath_absolute()),
					R.color.default_pic);
			// Set on every bind, because a recycled cell would otherwise keep the previous photo's
			// tick.
			holder.check.setChecked(indexOfChosen(photo) >= 0);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image;
		CheckBox check;
	}
}
