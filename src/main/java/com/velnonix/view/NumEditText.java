package com.velnonix.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A quantity box: "-", the number, "+". The number starts at 1 and never goes below 1. The
 * buttons step it by one, and a number typed into the box is taken as well. Each change of the
 * number is reported to the NumChangedListener.
 */
public class NumEditText extends LinearLayout {
	private int mNum = 1;
	private NumChangedListener mListener;
	private final TextView mMinus;
	private final EditText mInput;
	private final TextView mPlus;
	// True while the box text is set from code, so the text watcher does not report it again.
	private boolean mSettingText;

	public NumEditText(Context context) {
		this(context, null);
	}

	public NumEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int buttonWidth = (int) (36 * getResources().getDisplayMetrics().density);

		mMinus = createButton("-");
		mInput = new EditText(context);
		mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		mInput.setGravity(Gravity.CENTER);
		mInput.setSingleLine();
		mInput.setMinEms(2);
		mPlus = createButton("+");
		addView(mMinus, new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));
		addView(mInput, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mPlus, new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));

		mMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNum(mNum - 1, true);
			}
		});
		mPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNum(mNum + 1, true);
			}
		});
		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mSettingText) {
					return;
				}
				// An empty box or a number below 1 leaves the count as it was; "0" or "" while
				// typing does not report anything.
				try {
					int typed = Integer.parseInt(s.toString());
					if (typed >= 1) {
						changeNum(typed, false);
					}
				} catch (NumberFormatException e) {
					// Not a number (empty or too long): the count stays.
				}
			}
		});
		showNum();
	}

	private TextView createButton(String text) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(18);
		return button;
	}

	public int getNum() {
		return mNum;
	}

	public void setNumChangedListener(NumChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the count (at least 1) and reports it when it changed. The box text is rewritten only
	 * when the change did not come from typing.
	 */
	private void changeNum(int num, boolean updateText) {
		num = Math.max(1, num);
		boolean changed = num != mNum;
		mNum = num;
		if (updateText) {
			showNum();
		}
		mMinus.setEnabled(mNum > 1);
		if (changed && mListener != null) {
			mListener.numchanged(mNum);
		}
	}

	private void showNum() {
		mSettingText = true;
		mInput.setText(String.valueOf(mNum));
		mInput.setSelection(mInput.getText().length());
		mSettingText = false;
		mMinus.setEnabled(mNum > 1);
	}

	public interface NumChangedListener {
		void numchanged(int num);
	}
}
