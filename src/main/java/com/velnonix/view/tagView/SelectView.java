package com.velnonix.view.tagView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A label chip that can be switched on and off. Its state is the view's selected state (a
 * background with a state_selected item shows it).
 */
public class SelectView extends TextView {

	public SelectView(Context context) {
		super(context);
	}

	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the chip as chosen or not, without touching any list.
	 */
	public void setDefaultState(boolean selected) {
		setSelected(selected);
	}

	/**
	 * Switches the chip and keeps the list of chosen names in step: switching on adds this chip's
	 * text to names (once), switching off removes it. Returns the same list.
	 */
	public ArrayList<String> mToggle(ArrayList<String> names) {
		String name = getText().toString();
		setSelected(!isSelected());
		if (isSelected()) {
			if (!names.contains(name)) {
				names.add(name);
			}
		} else {
			names.remove(name);
		}
		return names;
	}
}
