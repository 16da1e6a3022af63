/*
 * Converts a solar date to a lunar year, month, day and leap flag by counting days from a fixed
 * base date and walking the LUNAR_INFO table year by year, then month by month. getChinaDay turns
 * the day into its name; getChinaDateYear adds the cyclic year name and month name. Dates are
 * handled as whole UTC days.
 */
package com.dorrobex.miCalendar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The Chinese lunar calendar for the years 1900 to 2100.
 */
public class ChinaDate {

	/**
	 * One entry a lunar year from 1900: bits 15 to 4 are months 1 to 12 (set: 30 days, clear: 29),
	 * bits 3 to 0 the leap month (0: none) and bit 16 set when the leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
		0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
		0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
		0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
		0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
		0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
		0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
		0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
		0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
		0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
		0x0d520
	};
	/** Lunar 1900-01-01 fell on 1900-01-31. */
	private static final long BASE_DAY = epochDay(1900, 1, 31);
	private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
	private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
	private static final String MONTHS = "正二三四五六七八九十冬腊";
	private static final String NUMBERS = "一二三四五六七八九十";

	/**
	 * The lunar date in full, for example 2024-03-05 gives 甲辰年正月廿五.
	 */
	public static String getChinaDateYear(int year, int month, int day) {
		int[] lunar = toLunar(year, month, day);
		// The cyclic names repeat every 10 and 12 years; the -4 shift aligns them, so lunar year
		// 1984 gives index 0 in both strings.
		return GAN.charAt((lunar[0] - 4) % 10) + "" + ZHI.charAt((lunar[0] - 4) % 12) + "年"
				+ (lunar[3] == 1 ? "闰" : "") + MONTHS.charAt(lunar[1] - 1) + "月" + dayName(lunar[2]);
	}

	/**
	 * The lunar day's name, 初一 to 三十.
	 */
	public static String getChinaDay(int year, int month, int day) {
		return dayName(toLunar(year, month, day)[2]);
	}

	private static String dayName(int day) {
		// Days 10, 20 and 30 are named outright, because day % 10 - 1 would be -1 for them below.
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// The tens digit picks the prefix and the units digit the number, so day 15 gives 十 plus
		// the fifth character of NUMBERS.
		return "初十廿".charAt(day / 10) + "" + NUMBERS.charAt(day % 10 - 1);
	}

	/**
	 * Year, month, day and 1 for a leap month (else 0) of the lunar date on that solar date.
	 */
	private static int[] toLunar(int year, int month, int day) {
		// Days from the base date, e.g. the base date itself gives offset 0 and so lunar year
		// 1900, month 1, day 1.
		int offset = (int) (epochDay(year, month, day) - BASE_DAY);
		int lunarYear = 1900;
		// Subtracts whole lunar years until the rest fits inside one year.
		while (offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}
		int leap = LUNAR_INFO[lunarYear - 1900] & 0xf;
		// The leap month follows the regular month with the same number, so its days are taken
		// right after month m when m equals leap.
		for (int m = 1; m <= 12; m++) {
			int days = monthDays(lunarYear, m);
			if (offset < days) {
				return new int[] { lunarYear, m, offset + 1, 0 };
			}
			offset -= days;
			if (m == leap) {
				days = leapDays(lunarYear);
				if (offset < days) {
					return new int[] { lunarYear, m, offset + 1, 1 };
				}
				offset -= days;
			}
		}
		throw new IllegalStateException();
	}

	private static int monthDays(int year, int month) {
		// Month 1 tests bit 0x10000 >> 1 = 0x8000 and month 12 tests 0x10, matching the table's
		// layout.
		return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int leapDays(int year) {
		// A year with no leap month adds 0 days whatever bit 16 holds.
		if ((LUNAR_INFO[year - 1900] & 0xf) == 0) {
			return 0;
		}
		return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int yearDays(int year) {
		int days = leapDays(year);
		for (int m = 1; m <= 12; m++) {
			days += monthDays(year, m);
		}
		return days;
	}

	private static long epochDay(int year, int month, int day) {
		// UTC days have no daylight-saving shifts, so dividing milliseconds by 86400000 gives
		// exact day numbers from the epoch.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis() / 86400000L;
	}
}
