package com.dorrobex.uilistcontactscheck.widget;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A list row: the content view, with the menu view laid out just past its right edge. Swiping
 * left slides both by up to the menu's width; on release the menu opens if more than half shows
 * and closes otherwise.
 */
public class SwipeMenuLayout extends FrameLayout {

	private View mContentView;
	private SwipeMenuView mMenuView;
	private Interpolator mCloseInterpolator;
	private Interpolator mOpenInterpolator;
	private boolean mSwipEnable = true;
	private boolean mOpen;
	/** How far the row is slid left, 0 (closed) to the menu's width (open). */
	private int mOffset;
	private int mDownOffset;
	private float mDownX;
	private ValueAnimator mAnimator;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mCloseInterpolator = closeInterpolator;
		mOpenInterpolator = openInterpolator;
		addView(contentView);
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public View getContentView() {
		return mContentView;
	}

	public SwipeMenuView getMenuView() {
		return mMenuView;
	}

	public void setPosition(int position) {
		mMenuView.setPosition(position);
	}

	public void setSwipEnable(boolean swipEnable) {
		mSwipEnable = swipEnable;
	}

	public boolean isOpen() {
		return mOpen;
	}

	/**
	 * Follows one touch gesture handed on by the list.
	 */
	public void onSwipe(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mDownX = event.getX();
			mDownOffset = mOffset;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mSwipEnable) {
				int offset = mDownOffset + (int) (mDownX - event.getX());
				setOffset(Math.max(0, Math.min(mMenuView.getWidth(), offset)));
			}
			break;
		default:
			if (mOffset > mMenuView.getWidth() / 2) {
				smoothOpenMenu();
			} else {
				smoothCloseMenu();
			}
			break;
		}
	}

	public void smoothOpenMenu() {
		mOpen = true;
		animateTo(mMenuView.getWidth(), mOpenInterpolator);
	}

	public void smoothCloseMenu() {
		mOpen = false;
		animateTo(0, mCloseInterpolator);
	}

	public void closeMenu() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mOpen = false;
		setOffset(0);
	}

	private void animateTo(int offset, Interpolator interpolator) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mOffset, offset);
		mAnimator.setInterpolator(interpolator);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setOffset(int offset) {
		mOffset = offset;
		mContentView.setTranslationX(-offset);
		mMenuView.setTranslationX(-offset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(mContentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = getMeasuredWidth();
		mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mContentView.getMeasuredHeight());
	}
}
