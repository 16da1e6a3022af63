package com.dorrobex.miCalendar;

/**
 * One day of a month page. monthFlag is -1 for a day of the month before, 1 for the month after and
 * 0 for the page's own month; chinaDay is the lunar day's name.
 */
public class CalendarBean {
	public int year;
	/**
	 * 1 to 12, as CalendarFactory fills it.
	 */
	public int month;
	public int day;
	public int monthFlag;
	/**
	 * Null until CalendarFactory sets it.
	 */
	public String chinaDay;

	public CalendarBean(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}
}
