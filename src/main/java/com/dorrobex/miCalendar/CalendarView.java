/*
 * A month page that asks the adapter for one cell view per CalendarBean and places them in a grid
 * of 7 columns. A tap marks only that cell selected, then tells the listener the cell's position
 * and bean.
 */
package com.dorrobex.miCalendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One month page: the adapter's cell views laid out in rows of 7. A tapped cell becomes the
 * selected child.
 */
public class CalendarView extends ViewGroup {
	private List<CalendarBean> mDatas;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(CalendarView calendarView, View view, int position, CalendarBean bean);
	}

	public CalendarView(Context context, List<CalendarBean> datas, CaledarAdapter adapter) {
		super(context);
		mDatas = datas;
		for (int i = 0; i < datas.size(); i++) {
			final int position = i;
			View view = adapter.getView(null, this, datas.get(i));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < getChildCount(); j++) {
						// Clears every other cell's selection, so at most one cell of this page is
						// selected.
						getChildAt(j).setSelected(j == position);
					}
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(CalendarView.this, v, position, mDatas.get(position));
					}
				}
			});
			addView(view);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public List<CalendarBean> getDatas() {
		return mDatas;
	}

	public List<CalendarBean> getCalendarBeans() {
		return mDatas;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// All cells are sized from the first child's measurement, so the page needs at least one
		// bean.
		View cell = getChildAt(0);
		// Rows round up: 42 cells give (42 + 6) / 7 = 6 rows.
		int rows = (getChildCount() + 6) / 7;
		setMeasuredDimension(resolveSize(cell.getMeasuredWidth() * 7, widthMeasureSpec),
				resolveSize(cell.getMeasuredHeight() * rows, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			// Cell 8 lands in column 8 % 7 = 1, row 8 / 7 = 1.
			int left = i % 7 * cell.getMeasuredWidth();
			int top = i / 7 * cell.getMeasuredHeight();
			cell.layout(left, top, left + cell.getMeasuredWidth(), top + cell.getMeasuredHeight());
		}
	}
}
