/*
 * Lets the user pick a model picture from a list supplied by the server and passes it on for
 * editing. onCreate shows a loading panel and requests the list. The response replaces imageUrls,
 * which the gallery adapter reads directly, so the array must be replaced before
 * notifyDataSetChanged is called. Selecting or tapping a thumbnail shows it large and stores its
 * URL in modelFile. The confirm button downloads that URL, and the download callback reaches the
 * main thread through the handler, which opens MainActivity with the saved file path and closes
 * this screen.
 */
package app.velnonix.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnonix.app.AppConfig;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelsaria.velnonix.MainActivity;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceLiftingModelActivity extends Activity implements OnClickListener {
	private Gallery gallery;
	private ImageView imageView;
	private Button go_back_btn, confirm_choose_btn;
	private ImageAdapter imageAdapter;
	private Context context;
	private LinearLayout linearLoad;
	private String modelFile;
	/**
	 * Starts empty, so the gallery shows no items until the list request succeeds.
	 */
	private String imageUrls[] = new String[] {};
	/**
	 * Bound to the thread that creates the activity, so the download callback can post to it from
	 * any thread while the screen changes below still run on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1001:
				// A failed download hands on its failure text, and the picker stays.
				if (!"".equals(msg.obj)) {
					ToastUtil.getInstance().showToast(context, (String) msg.obj);
					break;
				}
				// The path joins the app files directory with the same file name passed to
				// downloadFile in onClick, so renaming one means renaming the other.
				String path = context.getFilesDir()
						+ "/croped_img.jpg";
				Intent intent = new Intent(FaceLiftingModelActivity.this,
						MainActivity.class);
				intent.putExtra("cropedPhoto", path);
				startActivity(intent);
				// releaseAll runs right before finish here and on the back button, which are the
				// two ways this screen closes itself.
				releaseAll();
				finish();

				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_lifting_model);
		context = this;
		initView();

		getModelsPic();

	}

	private void initView() {

		linearLoad = (LinearLayout) findViewById(R.id.linear_load);
		linearLoad.setVisibility(View.VISIBLE);
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		confirm_choose_btn = (Button) findViewById(R.id.confirm_choose_btn);

		go_back_btn.setOnClickListener(this);
		confirm_choose_btn.setOnClickListener(this);

		gallery = (Gallery) findViewById(R.id.choose_gallery);
		imageView = (ImageView) findViewById(R.id.girlView);

		imageAdapter = new ImageAdapter(this);
		gallery.setAdapter(imageAdapter);

		// Both listeners do the same two steps, so the preview and modelFile follow either a
		// selection or a direct tap; position indexes imageUrls, the same array the adapter
		// counts.
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ImageLoaderUtil.displayImageCached(imageUrls[position],
						imageView, R.color.default_pic);
				modelFile = imageUrls[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ImageLoaderUtil.displayImageCached(imageUrls[position],
						imageView, R.color.default_pic);
				modelFile = imageUrls[position];

			}
		});

	}

	private void releaseAll() {
		go_back_btn = null;
		confirm_choose_btn = null;
		gallery = null;
		imageView = null;
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			releaseAll();
			finish();
			break;
		case R.id.confirm_choose_btn:
			// modelFile is the URL last selected in the gallery. The callback posts 1001 with
			// tips, which is empty once the picture is saved.
			if (modelFile == null) {
				break;
			}
			FileApi.getInstance(context).downloadFile(modelFile,
					"croped_img.jpg",
					new RequestResponse() {

						@Override
						public void result(String tips) {
							Message msg = handler.obtainMessage();
							msg.what = 1001;
							msg.obj = tips;

							handler.sendMessage(msg);
						}
					});

			break;

		}

	}

	/**
	 * Both the item count and each thumbnail come straight from the enclosing activity's
	 * imageUrls, so replacing that array and notifying is all a refresh needs.
	 */
	public class ImageAdapter extends BaseAdapter {
		/**
		 * The parent context
		 */
		private Context mContext;

		int mGalleryItemBackground;

		/**
		 * Simple Constructor saving the 'parent' context.
		 * 
		 * @param c
		 */
		public ImageAdapter(Context c) {
			this.mContext = c;

			// Reads the first attribute of the styleable, falling back to 0 when it is not set;
			// recycle hands the TypedArray back and must come after the read.
			TypedArray typedArray = obtainStyledAttributes(R.styleable.HelloGallery);
			mGalleryItemBackground = typedArray.getResourceId(0, 0);
			typedArray.recycle();
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);

			ImageLoaderUtil.displayImageCached(imageUrls[position], imageView,
					R.color.default_pic);
			// Each thumbnail is an 80 dp square, converted to pixels for the screen density and
			// cropped to fill it.
			imageView.setLayoutParams(new Gallery.LayoutParams(DisplayUtil.dipToPx(
					context, 80.0F), DisplayUtil.dipToPx(context, 80.0F)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			return imageView;
		}

	}

	/**
	 * Expects a JSON object with a boolean Success: on true it reads Data, on false it shows the
	 * Msg text as a toast.
	 */
	private void getModelsPic() {
		HttpUtils.get(AppConfig.modelsPicUrl, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject object) {
				super.onSuccess(object);
				try {
					
					boolean success = object.getBoolean("Success");
					if (success) {

						// Only the first element of Data is used, and its ImgUrl is a
						// comma-separated list, so "a.jpg,b.jpg" becomes two gallery items.
						JSONArray array = object.getJSONArray("Data");
						// An empty Data array leaves the loading panel visible and the gallery
						// empty.
						if (array.length() > 0) {
							JSONObject innerObject = array.getJSONObject(0);
							String imgUrl = innerObject.getString("ImgUrl");

							imageUrls = imgUrl.split(",");
							linearLoad.setVisibility(View.GONE);
							imageAdapter.notifyDataSetChanged();

						}
					} else {
						ToastUtil.getInstance().showToast(context,
								object.getString("Msg"));
					}

				} catch (JSONException e) {
					// A missing or mistyped key ends up here; only the stack trace is printed, and
					// the loading panel stays up.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause calls are paired so the analytics library can time
		// each visit to the screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
