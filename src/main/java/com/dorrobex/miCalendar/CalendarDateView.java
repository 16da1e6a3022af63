/*
 * A month pager whose pages are built on demand from CalendarFactory's 42-day lists and cached by
 * position until the pager destroys them. Page position p maps to year 1901 + p / 12 and month p %
 * 12 + 1, and setAdapter opens on today's month. Taps on day cells and page selections are
 * forwarded to the listeners set here, and a selection reports the page's first day of its own
 * month.
 */
package com.dorrobex.miCalendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.Date;
import java.util.List;

/**
 * A pager of month pages from January 1901 to December 2099, starting on today's month.
 */
public class CalendarDateView extends ViewPager {
	private static final int FIRST_YEAR = 1901;
	/**
	 * 199 years of 12 months: 2388 pages, positions 0 to 2387.
	 */
	private static final int PAGE_COUNT = (2099 - FIRST_YEAR + 1) * 12;
	private CaledarAdapter mAdapter;
	/**
	 * Read only when a page is built, so pages already cached keep their lunar text.
	 */
	private boolean mLunar = true;
	private boolean mScrollEnable = true;
	/**
	 * Pages by position; getPage fills it and destroyItem empties it, so a page is built again
	 * after the pager drops it.
	 */
	private SparseArray<CalendarView> mPages = new SparseArray<CalendarView>();
	private CalendarView.OnItemClickListener mOnItemClickListener;
	private OnPageSelectedListener mOnPageSelectedListener;

	public interface OnPageSelectedListener {
		void onPageSelected(CalendarView calendarView, View view, int position, CalendarBean bean);
	}

	public CalendarDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				reportPage(position);
			}
		});
	}

	public void setLunar(boolean lunar) {
		mLunar = lunar;
	}

	public void setScrollEnable(boolean scrollEnable) {
		mScrollEnable = scrollEnable;
	}

	public void setAdapter(CaledarAdapter adapter) {
		mAdapter = adapter;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGE_COUNT;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				CalendarView page = getPage(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				mPages.remove(position);
			}
		});
		int[] today = CalendarUtil.getYMD(new Date());
		// Jumps without animation to today's month, e.g. year 1902 month 2 gives (1902 - 1901) *
		// 12 + 2 - 1 = 13.
		setCurrentItem((today[0] - FIRST_YEAR) * 12 + today[1] - 1, false);
	}

	public void setOnItemClickListener(CalendarView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * The page showing now is reported at once, and each page selected later.
	 */
	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		mOnPageSelectedListener = listener;
		// Reports nothing until setAdapter has run, since reportPage needs the adapter to build
		// the page.
		reportPage(getCurrentItem());
	}

	public void setNextMonth() {
		setCurrentItem(getCurrentItem() + 1, true);
	}

	public void setPrvMonth() {
		setCurrentItem(getCurrentItem() - 1, true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrolling off, touches never page, but setNextMonth and setPrvMonth still move the
		// pager.
		return mScrollEnable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollEnable && super.onTouchEvent(ev);
	}

	private CalendarView getPage(int position) {
		CalendarView page = mPages.get(position);
		if (page == null) {
			// Position 13: year 1902, month 2.
			List<CalendarBean> beans = CalendarFactory.getMonthOfDayList(FIRST_YEAR + position / 12, position % 12 + 1);
			page = new CalendarView(getContext(), beans, mAdapter);
			// The wrapper reads mOnItemClickListener at tap time, so a listener set after the page
			// was built still gets taps.
			page.setOnItemClickListener(new CalendarView.OnItemClickListener() {
				@Override
				public void onItemClick(CalendarView calendarView, View view, int position, CalendarBean bean) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(calendarView, view, position, bean);
					}
				}
			});
			if (!mLunar) {
				int chinaTextId = UZResourcesIDFinder.getResIdID("chinaText");
				for (int i = 0; i < page.getChildCount(); i++) {
					page.getChildAt(i).findViewById(chinaTextId).setVisibility(View.GONE);
				}
			}
			mPages.put(position, page);
		}
		return page;
	}

	/**
	 * Reports the page with its month's first day.
	 */
	private void reportPage(int position) {
		if (mOnPageSelectedListener == null || mAdapter == null) {
			return;
		}
		CalendarView page = getPage(position);
		List<CalendarBean> beans = page.getDatas();
		for (int i = 0; i < beans.size(); i++) {
			// The first monthFlag 0 entry is day 1 of the page's month, after the leading days of
			// the month before.
			if (beans.get(i).monthFlag == 0) {
				mOnPageSelectedListener.onPageSelected(page, page.getChildAt(i), position, beans.get(i));
				return;
			}
		}
	}
}
