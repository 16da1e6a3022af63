package com.dorrobex.miCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarFactory {

	/**
	 * The month's page: 6 rows of 7 days, weeks starting on Sunday, led by the last days of the
	 * month before and filled up with the first days of the month after. A month outside 1 to 12
	 * rolls into the next or last year.
	 */
	public static List<CalendarBean> getMonthOfDayList(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear drops time fields, so set gives midnight of day 1 and no time of day leaks into
		// the dates.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Months counted as year * 12 + month index so the comparison works across years: December
		// 2023 is 24287, January 2024 is 24288.
		int pageMonth = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
		// Steps back to the Sunday on or before day 1: a Friday 1st (6) moves 5 days back; a
		// Sunday 1st does not move, and no earlier days lead.
		calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
		List<CalendarBean> beans = new ArrayList<CalendarBean>();
		// 42 cells, six weeks, whatever the month, so every page has the same grid.
		for (int i = 0; i < 42; i++) {
			CalendarBean bean = new CalendarBean(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
			int beanMonth = bean.year * 12 + bean.month - 1;
			bean.monthFlag = beanMonth < pageMonth ? -1 : (beanMonth > pageMonth ? 1 : 0);
			bean.chinaDay = ChinaDate.getChinaDay(bean.year, bean.month, bean.day);
			beans.add(bean);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return beans;
	}
}
