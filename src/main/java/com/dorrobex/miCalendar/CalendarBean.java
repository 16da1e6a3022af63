package com.dorrobex.miCalendar;

/**
 * One day of a month page. mothFlag is -1 for a day of the month before, 1 for the month after and
 * 0 for the page's own month; chinaDay is the lunar day's name.
 */
public class CalendarBean {
	public int year;
	public int moth;
	public int day;
	public int mothFlag;
	public String chinaDay;

	public CalendarBean(int year, int moth, int day) {
		this.year = year;
		this.moth = moth;
		this.day = day;
	}
}
