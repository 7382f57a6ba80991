/*
 * Lets the user type a new name and hands it back to the calling screen as an activity result. The
 * title bar's right action checks the text, returns it as the "changeName" extra with RESULT_OK
 * and closes the screen. The text watcher and the clear view only manage the input field, and
 * nothing is stored here.
 */
package com.velnonix.mall;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class MallChangeNameActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = MallChangeNameActivity.class.getName();
	private Context mContext;
	private TextView tv_cancel;
	private EditText et_name;
	@Override
	protected int getLayoutId() {
		return R.layout.mall_change_name_layout;
	}

	@Override
	protected void initView() {
		mContext=MallChangeNameActivity.this;
		setCenterTitleText("更改姓名");
		setRightTitleText("保存");
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				// TextUtils.isEmpty rejects only a zero-length string, so a name of only spaces
				// passes this check and is returned as typed.
				String name  = et_name.getText().toString();
				if(TextUtils.isEmpty(name)){
					ToastUtils.showShortToast(mContext, "用户姓名不能为空");
				}else{
					Intent intent = new Intent(mContext,CouponOrderActivity.class);
					intent.putExtra("changeName", name);
					// The caller receives the name through its activity result; this Intent only
					// carries the extra and is not used to start CouponOrderActivity.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		// The save listener above reads et_name only when it is tapped, which happens after this
		// assignment has run.
		et_name = (EditText) findViewById(R.id.et_name);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// The clear view shows only while the trimmed text is non-empty, and the cursor is
				// moved to the end after each change.
				if(!"".equals(s.toString().trim())){
					tv_cancel.setVisibility(View.VISIBLE);
					et_name.setSelection(s.toString().length());
				}else{
					tv_cancel.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void doAfterReConnectNewWork() {
		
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
	public void onClick(View v) {
		switch (v.getId()) {
		//清除 
		case R.id.tv_cancel:
			et_name.setText("");
			break;
		}
	}
}
