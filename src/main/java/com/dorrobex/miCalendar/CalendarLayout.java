/*
 * Switches its own height between a saved open height and the height of the weekView child,
 * telling the listener 1 on fold and 0 on open.
 */
package com.dorrobex.miCalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * Holds the month pager and the week pager. Folded, it is one week row high (state 1); open, it
 * gives the month back (state 0).
 */
public class CalendarLayout extends FrameLayout {
	private boolean mOpen = true;
	private int mOpenHeight;
	private OnCalendarStateChangeListener mOnCalendarStateChangeListener;

	public interface OnCalendarStateChangeListener {
		void onCalendarChange(int state);
	}

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCalendarStateChangeListener(OnCalendarStateChangeListener listener) {
		mOnCalendarStateChangeListener = listener;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void fold() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Saves the current height so open can give it back; open restores whatever the last fold
		// saved, so fold must come first.
		mOpenHeight = params.height;
		// Takes weekView's layout-param height, not its measured height.
		params.height = findViewById(UZResourcesIDFinder.getResIdID("weekView")).getLayoutParams().height;
		setLayoutParams(params);
		mOpen = false;
		if (mOnCalendarStateChangeListener != null) {
			mOnCalendarStateChangeListener.onCalendarChange(1);
		}
	}

	public void open() {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = mOpenHeight;
		setLayoutParams(params);
		mOpen = true;
		if (mOnCalendarStateChangeListener != null) {
			mOnCalendarStateChangeListener.onCalendarChange(0);
		}
	}
}
