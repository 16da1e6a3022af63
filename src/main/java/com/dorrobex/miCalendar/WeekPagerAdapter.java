/*
 * Builds every WeekView up front from the lists of day rows and serves them as pager pages in list
 * order. One forwarding listener is shared by all of them and passes taps to the listener set
 * later.
 */
package com.dorrobex.miCalendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

/**
 * One page a week row; getWeekViews() holds the pages' WeekViews by page.
 */
public class WeekPagerAdapter extends PagerAdapter {
	private List<WeekView> mWeekViews = new ArrayList<WeekView>();
	private WeekView.OnItemClickListener mOnItemClickListener;

	public WeekPagerAdapter(Context context, UZModuleContext uzContext, List<List<CalendarBean>> beansList, int width, Config config) {
		WeekView.OnItemClickListener forward = new WeekView.OnItemClickListener() {
			// Reads mOnItemClickListener at tap time, so setting it after construction still
			// reaches all rows.
			@Override
			public void onItemClick(WeekView weekView, CalendarBean bean, int index) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(weekView, bean, index);
				}
			}
		};
		for (List<CalendarBean> beans : beansList) {
			WeekView weekView = new WeekView(context, uzContext, beans, width, config);
			weekView.setOnItemClickListener(forward);
			mWeekViews.add(weekView);
		}
	}

	public void setOnItemClickListener(WeekView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public List<WeekView> getWeekViews() {
		return mWeekViews;
	}

	@Override
	public int getCount() {
		// Page count equals the number of rows given to the constructor.
		return mWeekViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the prebuilt view; destroyItem only detaches it, so the same WeekView comes back
		// when its page is shown again.
		WeekView weekView = mWeekViews.get(position);
		container.addView(weekView);
		return weekView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
