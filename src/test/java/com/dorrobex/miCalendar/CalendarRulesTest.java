/*
 * Checks three calendar rules through their public entry points: the 42-day month grid from
 * CalendarFactory, lunar date strings from ChinaDate, and SpecialDate equality as seen through
 * ArrayList.contains.
 */
package com.dorrobex.miCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrobex.miCalendar.Config.SpecialDate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CalendarRulesTest {

	/**
	 * Formats a grid cell as year-month-day/monthFlag; the asserts show flag -1 for a day of the
	 * previous month, 0 for the shown month and 1 for the next month.
	 */
	private static String ymdf(CalendarBean bean) {
		return bean.year + "-" + bean.month + "-" + bean.day + "/" + bean.monthFlag;
	}

	@Test
	public void monthGridHasSixSundayWeeksWithNeighbourDays() {
		List<CalendarBean> march = CalendarFactory.getMonthOfDayList(2024, 3);
		// 42 cells are six weeks of seven days, each week starting on Sunday.
		assertEquals(42, march.size());
		// March 1 2024 is a Friday, so Feb 25 to 29 (a leap year) fill the five cells before it.
		// March 1 sits at index 5 and March 31 at index 35, and six April days fill the grid to
		// April 6 at index 41.
		assertEquals("2024-2-25/-1", ymdf(march.get(0)));
		assertEquals("2024-2-29/-1", ymdf(march.get(4)));
		assertEquals("2024-3-1/0", ymdf(march.get(5)));
		assertEquals("2024-3-31/0", ymdf(march.get(35)));
		assertEquals("2024-4-6/1", ymdf(march.get(41)));
		// Index 9 is March 5, lunar day 廿五, the same date checked in the lunar test.
		assertEquals("廿五", march.get(9).chinaDay);
		// A month starting on Sunday has no leading days.
		assertEquals("2023-10-1/0", ymdf(CalendarFactory.getMonthOfDayList(2023, 10).get(0)));
		// Months outside 1..12 roll the year.
		assertEquals("2024-1-1/0", ymdf(CalendarFactory.getMonthOfDayList(2023, 13).get(1)));
		// Month 13 becomes January 2024, which starts on Monday at index 1; month 0 becomes
		// December 2023, which starts on Friday at index 5.
		assertEquals("2023-12-1/0", ymdf(CalendarFactory.getMonthOfDayList(2024, 0).get(5)));
	}

	@Test
	public void lunarDateFollowsTheLunarCalendar() {
		assertEquals("甲辰年正月廿五", ChinaDate.getChinaDateYear(2024, 3, 5));
		assertEquals("甲辰年正月初一", ChinaDate.getChinaDateYear(2024, 2, 10));
		assertEquals("癸卯年腊月三十", ChinaDate.getChinaDateYear(2024, 2, 9));
		// 2023 has a leap second month that starts on March 22; the day before is the thirtieth of
		// the ordinary second month.
		assertEquals("癸卯年闰二月初一", ChinaDate.getChinaDateYear(2023, 3, 22));
		assertEquals("癸卯年二月三十", ChinaDate.getChinaDateYear(2023, 3, 21));
		assertEquals("庚子年正月初一", ChinaDate.getChinaDateYear(1900, 1, 31));
		assertEquals("庚子年冬月十一", ChinaDate.getChinaDateYear(2020, 12, 25));
		assertEquals("己亥年八月二十", ChinaDate.getChinaDateYear(2019, 9, 18));
		assertEquals("初十", ChinaDate.getChinaDay(2024, 2, 19));
	}

	@Test
	public void specialDatesMatchOnYearMonthDayOnly() {
		SpecialDate stored = new SpecialDate();
		stored.date = "2024-03-05";
		stored.badge = "widget://badge.png";
		stored.year = 2024;
		stored.month = 3;
		stored.day = 5;
		SpecialDate key = new SpecialDate();
		key.year = 2024;
		key.month = 3;
		key.day = 5;
		ArrayList<SpecialDate> list = new ArrayList<SpecialDate>();
		list.add(stored);
		// contains goes through equals, and key has no date or badge, so only year, month and day
		// are compared; each later check changes one of the three.
		assertTrue(list.contains(key));
		key.day = 6;
		assertFalse(list.contains(key));
		key.day = 5;
		key.month = 4;
		assertFalse(list.contains(key));
		key.month = 3;
		key.year = 2025;
		assertFalse(list.contains(key));
	}
}
