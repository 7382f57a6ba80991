/*
 * Title bar whose left, center and right children come from the inflated XML. onFinishInflate
 * looks them up by id, and every setter afterwards edits those cached views, so none may be called
 * before inflation finishes. The right slot switches between text and images by toggling
 * visibility. One click listener is shared by all five children, which it tells apart by view id.
 */
package com.velnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.napp.R;

/**
 * 通用的标题栏
 *    
 */
public class CommonTitleView extends RelativeLayout {

	public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonTitleView(Context context) {
		super(context);
	}

	private RelativeLayout title_root;
	private TextView tv_left, tv_center, tv_right;
	private ImageView iv_right;
	private ImageView iv_right_second;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These ids must exist in the inflated content; findViewById returns null for a missing
		// id, and the matching setter then throws.
		title_root = (RelativeLayout) findViewById(R.id.title_root);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right_second = (ImageView) findViewById(R.id.iv_right_second);
	}

	public void setTitleBg(int resid) {
		// The argument is passed to setBackgroundColor, so it is used as a color value, not a
		// resource id.
		title_root.setBackgroundColor(resid);
	}

	public void setLeftTitleText(int resid) {
		tv_left.setText(resid);
	}

	public void setLeftTitleText(CharSequence str) {
		tv_left.setText(str);
	}

	public void setCenterTitleText(int resid) {
		tv_center.setText(resid);
	}

	public void setCenterTitleText(CharSequence str) {
		tv_center.setText(str);
	}
	
	public void setCenterTitleDrwable(int resid){
		// Puts the drawable to the right of the center text at its intrinsic size; passing 0
		// clears that slot.
		tv_center.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
	}

	public void setRightTitleText(int resid) {
		tv_right.setText(resid);
		// The text and the first image share the right slot: showing one makes the other
		// INVISIBLE, which still keeps its space in the layout.
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.INVISIBLE);
	}

	public void setRightTitleText(CharSequence str) {
		tv_right.setText(str);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.INVISIBLE);

	}
	
	public void setLeftTitleDrwable(int resid) {
		tv_left.setCompoundDrawablesWithIntrinsicBounds(resid,0, 0, 0);
	}

	public void setRightTitleImg(int resid) {
		iv_right.setImageResource(resid);
		tv_right.setVisibility(View.INVISIBLE);
		iv_right.setVisibility(View.VISIBLE);
	}

	public void setRightTitleSecondImg(int resid) {
		iv_right_second.setImageResource(resid);
		// Hides the right text but leaves iv_right as it was, so both images can show at once.
		tv_right.setVisibility(View.INVISIBLE);
		iv_right_second.setVisibility(View.VISIBLE);
	}

	
	public void setLeftTitleTextSize(float size) {
		tv_left.setTextSize(size);
	}
	
	public void setCenterTitleTextSize(float size){
		tv_center.setTextSize(size);
	}


	public void setRightTitleTextSize(float size) {
		tv_right.setTextSize(size);
	}

	public void setRightTitleInvisible() {
		// Hides all three right-side views; the left and center views are untouched.
		tv_right.setVisibility(View.INVISIBLE);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right_second.setVisibility(View.INVISIBLE);
	}

	public void setOnTitleButtonClickListener(OnTitleClickListener listener) {
		// One listener serves all five views, so it has to branch on v.getId().
		tv_left.setOnClickListener(listener);
		tv_right.setOnClickListener(listener);
		iv_right.setOnClickListener(listener);
		tv_center.setOnClickListener(listener);
		iv_right_second.setOnClickListener(listener);
	}

	/**
	 * Only narrows View.OnClickListener to a named type; it adds no methods.
	 */
	public static interface OnTitleClickListener extends OnClickListener {
		@Override
		public void onClick(View v);
	}
}
