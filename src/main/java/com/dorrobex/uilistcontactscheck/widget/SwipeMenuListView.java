package com.dorrobex.uilistcontactscheck.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrobex.uilistcontactscheck.ItemStyle;

/**
 * A ListView whose rows (SwipeMenuLayout) slide left under a horizontal swipe to show their menu.
 * Touching another row closes an open one.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuAdapter mSwipeAdapter;
	private SwipeMenuCreator mMenuCreator;
	private Interpolator mCloseInterpolator = new DecelerateInterpolator();
	private Interpolator mOpenInterpolator = new DecelerateInterpolator();
	private boolean mScrolledTop;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private SwipeMenuLayout mTouchView;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ListAdapter adapter, ItemStyle itemStyle) {
		mSwipeAdapter = new SwipeMenuAdapter(getContext(), adapter, itemStyle);
		super.setAdapter(mSwipeAdapter);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	/**
	 * A listener answering false closes the tapped row's menu; true leaves it open.
	 */
	public void setOnMenuItemClickListener(final OnMenuItemClickListener onMenuItemClickListener) {
		mSwipeAdapter.setOnSwipeItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				boolean keepOpen = onMenuItemClickListener.onMenuItemClick(position, menu, index);
				View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
				if (!keepOpen && row instanceof SwipeMenuLayout) {
					((SwipeMenuLayout) row).smoothCloseMenu();
				}
				return keepOpen;
			}
		});
	}

	public Interpolator getCloseInterpolator() {
		return mCloseInterpolator;
	}

	public Interpolator getOpenInterpolator() {
		return mOpenInterpolator;
	}

	/**
	 * Without bounces the list shows no over-scroll at its ends.
	 */
	public void setBounces(boolean bounces) {
		setOverScrollMode(bounces ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}

	public void setScrolledTop(boolean scrolledTop) {
		mScrolledTop = scrolledTop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			View view = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			SwipeMenuLayout touched = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
			if (mTouchView != null && mTouchView.isOpen() && mTouchView != touched) {
				mTouchView.smoothCloseMenu();
			}
			mTouchView = touched;
			if (mTouchView != null) {
				mTouchView.onSwipe(ev);
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			// Takes the gesture from a menu button that got the down event.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !mSwiping && isHorizontalSwipe(ev)) {
			mSwiping = true;
			// The list stops its own press and scroll handling for this gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (mSwiping) {
			mTouchView.onSwipe(ev);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mSwiping = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		return mTouchView != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}
}
