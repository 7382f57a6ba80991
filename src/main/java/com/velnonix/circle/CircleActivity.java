/*
 * Lists all circles so a post, named by the PostType, TableInfoId and PostId extras, can be added
 * to one of them. onCreate starts a GET whose handler parses the Data array into Circle objects
 * and refreshes the adapter. Tapping a row POSTs the post type, table ID and chosen circleId; on
 * success the second handler shows the server message, opens ForumDetailActivity for the post and
 * finishes. The back key is ignored, so only the title back icon closes the screen.
 */
package com.velnonix.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.CircleAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.entity.Circle;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleActivity extends Activity implements OnClickListener,OnItemClickListener{
	private ListView listview;
	private CircleAdapter adapter;
	private TextView cTitle;
	private TextView cRight;
	private ImageView cBack;
	private List<Circle> circles = new ArrayList<Circle>();
	/**
	 * Taken from intent extras and sent on to the add request and the detail screen; a missing
	 * extra stays null.
	 */
	private String PostType,TableInfoId,Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plastic);
		Intent intent = getIntent();
		PostType = intent.getStringExtra("PostType");
		TableInfoId = intent.getStringExtra("TableInfoId");
		Id = intent.getStringExtra("PostId");
		listview = (ListView) findViewById(R.id.plastic_listview);
		adapter = new CircleAdapter(this, circles, false);
		listview.setAdapter(adapter);

		// The handler field is set when the activity object is built, so it already exists when
		// this request starts.
		HttpUtils.get(AppConfig.allCirclesUrl, responseHanlder);
		
		cTitle = (TextView) findViewById(R.id.common_title);
		cRight = (TextView) findViewById(R.id.common_right);
		cBack = (ImageView) findViewById(R.id.common_back);
		cTitle.setText(getString(R.string.release_to_circle));
		cRight.setText(getString(R.string.consult_release));
		cRight.setVisibility(View.VISIBLE);
		cBack.setVisibility(View.VISIBLE);
		cBack.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	
	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.common_back:
			finish();
			break;
		}
	}

	/**
	 * Empty override swallows the back key.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * 获取全部圈子信息
	 */
	private JsonHttpResponseHandler responseHanlder = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(JSONObject response) {
			try {
				if (response.getBoolean("Success")) {
					// A new list replaces the field and is handed to the adapter; when Success is
					// false, refresh gets the old list unchanged.
					circles = new ArrayList<Circle>();
					JSONArray jsonArray = response.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						Circle circle = new Circle();
						JSONObject object = jsonArray.getJSONObject(i);
						// A missing key throws JSONException, which skips refresh and leaves the
						// shown list as it was.
						circle.setClassName(object.getString("ClassName"));
						circle.setCircleId(object.getString("CircleId"));
						circles.add(circle);
					}
				}
				adapter.refresh(circles);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 把帖子添加到圈子
	 */
	private JsonHttpResponseHandler AddCircleToPost = new JsonHttpResponseHandler(){
		@Override
			public void onSuccess(JSONObject response) {
				try {
					// When Success is false nothing is shown and the picker stays open.
					if (response.getBoolean("Success")) {
						ToastUtil.getInstance().showToast((Context) CircleActivity.this, response.getString("Msg"));
						Intent intent1 = new Intent();
						// String.valueOf on a null PostType yields the text "null".
						intent1.putExtra("PostType", String.valueOf(PostType));
						intent1.putExtra("TableInfoId", 	TableInfoId);
						intent1.putExtra("PostId", Id);
						intent1.setClass(CircleActivity.this, ForumDetailActivity.class);
						intent1.putExtra("typeJump", "");
						startActivity(intent1);
						CircleActivity.this.finish();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

		// Failures show a message and the picker stays open.
		@Override
		public void onFailure(Throwable paramThrowable) {
			ToastUtil.getInstance().showToast((Context) CircleActivity.this, "添加到圈子失败，请稍后重试");
		}

	};


	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Circle item = (Circle) parent.getItemAtPosition(position);
		
		RequestParams params = new RequestParams();
		params.put("postType", String.valueOf(PostType));
		params.put("tableInfoId", TableInfoId);
		params.put("circleId", item.getCircleId());
		
		// Each tap sends its own request, so quick repeated taps can send several.
		HttpUtils.post(AppConfig.addCircleToPostUrl, params, AddCircleToPost);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
}
