/*
 * Small replacement for PLA_AdapterView of the PinterestLikeAdapterView library (com.huewu.pla),
 * which no registry serves: only the item click listener the app uses. It is a ScrollView here,
 * because its one subclass, MultiColumnListView, shows all of its items in a scrolling layout.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Calls the item click listener, if one is set; returns whether one was. */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
