package com.dorrobex.miCalendar;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the cell view of one day of a month page.
 */
public interface CaledarAdapter {
	/**
	 * CalendarView always passes a null convertView, so each call must give a new view.
	 */
	View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
