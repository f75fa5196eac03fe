package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：适配器的每一行并排排列，左右滑动查看。
 * A tap that a row's own views take (the symptom CheckBox) fires the OnItemSelectedListener with
 * that row. It is posted, so it runs after the click the row's view posts for the same tap: the
 * symptom is already toggled when the listener looks. Setting the adapter or laying out fires
 * nothing, and neither does a drag, which cancels the touch of the row under it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	private int mSelected = INVALID_POSITION;
	private int mContentWidth;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private boolean mScrolling;
	private boolean mRowTookTouch;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureListener());
		mGesture.setIsLongpressEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mSelected = INVALID_POSITION;
		mDataChanged = true;
		scrollTo(0, 0);
		requestLayout();
	}

	/** The row last tapped or selected, or null. */
	@Override
	public View getSelectedView() {
		return getChildAt(mSelected);
	}

	/** Scrolls the row at position to the left edge, as far as the rows reach. */
	@Override
	public void setSelection(int position) {
		mSelected = position;
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(Math.min(child.getLeft() - getPaddingLeft(), maxScroll()), 0);
		}
	}

	// Every row is made once per data change; the index of a child is its adapter position.
	private void makeRows() {
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			makeRows();
		}
		int height = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), lp.height));
			height = Math.max(height, child.getMeasuredHeight());
			mContentWidth += child.getMeasuredWidth();
		}
		setMeasuredDimension(resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		scrollTo(Math.min(getScrollX(), maxScroll()), 0);
	}

	private int maxScroll() {
		return Math.max(0, computeHorizontalScrollRange() - getWidth());
	}

	// The width of all rows: the scroll ends where the last row shows.
	@Override
	protected int computeHorizontalScrollRange() {
		return mContentWidth + getPaddingLeft() + getPaddingRight();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	// The rows get the touch first, so a click of theirs is posted before the tap is handled here.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean down = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		if (down) {
			mScrolling = false;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (down) {
			mRowTookTouch = handled;
		}
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrolling;
	}

	private class GestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!mRowTookTouch) {
				return false;
			}
			int x = (int) e.getX() + getScrollX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					final int position = i;
					mSelected = position;
					post(new Runnable() {
						@Override
						public void run() {
							OnItemSelectedListener listener = getOnItemSelectedListener();
							if (listener != null) {
								listener.onItemSelected(HorizontalListView.this, child, position,
										mAdapter.getItemId(position));
							}
						}
					});
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mScrolling) {
				mScrolling = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scrollTo(Math.max(0, Math.min(getScrollX() + (int) distanceX, maxScroll())), 0);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
			postInvalidate();
			return true;
		}
	}
}
