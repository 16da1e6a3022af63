package com.dorrobex.uilistcontactscheck.widget;

/**
 * Create and add Context menu View to each item of {@link SwipeMenuListView}
 */
public interface SwipeMenuCreator {

	/**
	 * Called to fill the menu of a list item.
	 * 
	 * @param menu
	 *            the menu which contains {@link SwipeMenuItem}
	 */
	void create(SwipeMenu menu);

}
