/*
 * Reads the calendar's settings once from the module context, falling back to a default for each
 * missing key. The colors passed through UZUtility.parseCssColor here become ints; the rest stay
 * strings for the views to parse.
 */
package com.dorrobex.miCalendar;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The calendar's settings, read from open's arguments. x, y, w and h stay in dp (the window turns
 * them into pixels); customTitleH and radius are turned into pixels here.
 */
public class Config {
	public int x;
	public int y;
	public int w;
	public int h;
	public String fixedOn;
	public boolean fixed;
	public boolean isLunarCalendar;
	public boolean scrollEnabled;
	public boolean isToday;
	public String bg;
	public int customTitleH;
	public int customBgColor;
	public int customTitleColor;
	public int customTitleSize;
	public String titleColor;
	public int titleSize;
	public String dateColor;
	public int dateSize;
	public String dateSelectColor;
	public String dateSelectBg;
	public String todayColor;
	public String todayBg;
	public int radius;
	/**
	 * Starts empty; nothing here adds to it.
	 */
	public ArrayList<SpecialDate> specialDates = new ArrayList<SpecialDate>();

	public Config(UZModuleContext uzContext) {
		// Without a rect the calendar takes 320 by 380 at 0, 0.
		JSONObject rect = uzContext.optJSONObject("rect");
		if (rect == null) {
			rect = new JSONObject();
		}
		x = rect.optInt("x", 0);
		y = rect.optInt("y", 0);
		w = rect.optInt("w", 320);
		h = rect.optInt("h", 380);
		fixedOn = uzContext.optString("fixedOn");
		// Only fixed and scrollEnabled default to true.
		fixed = uzContext.optBoolean("fixed", true);
		isLunarCalendar = uzContext.optBoolean("isLunarCalendar", false);
		scrollEnabled = uzContext.optBoolean("scrollEnabled", true);
		isToday = uzContext.optBoolean("isToday", false);
		bg = uzContext.optString("bg", "#ffffff");
		customTitleH = UZUtility.dipToPix(uzContext.optInt("customTitleH", 40));
		customBgColor = UZUtility.parseCssColor(uzContext.optString("customBgColor", "#ffffff"));
		customTitleColor = UZUtility.parseCssColor(uzContext.optString("customTitleColor", "#333333"));
		// Font sizes stay plain numbers, not turned into pixels.
		customTitleSize = uzContext.optInt("customTitleSize", 16);
		titleColor = uzContext.optString("titleColor", "#666666");
		titleSize = uzContext.optInt("titleSize", 13);
		dateColor = uzContext.optString("dateColor", "#333333");
		dateSize = uzContext.optInt("dateSize", 14);
		dateSelectColor = uzContext.optString("dateSelectColor", "#ffffff");
		dateSelectBg = uzContext.optString("dateSelectBg", "#ff6a00");
		todayColor = uzContext.optString("todayColor", "#ff6a00");
		todayBg = uzContext.optString("todayBg", "#ffe8d9");
		radius = UZUtility.dipToPix(uzContext.optInt("radius", 4));
	}

	/**
	 * Equal by year, month and day only, so WeekView's indexOf finds a special date from a bare
	 * key holding just those three.
	 */
	public static class SpecialDate {
		public String date;
		public String badge;
		public int year;
		public int month;
		public int day;

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof SpecialDate)) {
				return false;
			}
			SpecialDate other = (SpecialDate) o;
			return year == other.year && month == other.month && day == other.day;
		}

		@Override
		public int hashCode() {
			// Agrees with equals: year 1, month 2, day 3 gives (12 + 2) * 31 + 3 = 437.
			return (year * 12 + month) * 31 + day;
		}
	}
}
