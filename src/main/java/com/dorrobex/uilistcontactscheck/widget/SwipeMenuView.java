package com.dorrobex.uilistcontactscheck.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

/**
 * The row of menu buttons behind a list row. A tap on a button reports the row position, the menu
 * and the button's index.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	public interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	private SwipeMenu mMenu;
	private OnSwipeItemClickListener onItemClickListener;
	private int position;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView, String alphabetBg) {
		super(menu.getContext());
		// Shows only in the top strip kept clear for a letter header.
		setBackgroundColor(UZUtility.parseCssColor(alphabetBg));
		setMenus(menu);
	}

	public void setMenus(SwipeMenu menu) {
		mMenu = menu;
		removeAllViews();
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (SwipeMenuItem item : items) {
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setBackground(item.getBackground());
			button.setText(item.getTitle());
			button.setTextSize(item.getTitleSize());
			button.setTextColor(item.getTitleColor());
			button.setOnClickListener(this);
			addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * A row that starts a letter group carries the 20dp header on top: the buttons then sit below
	 * it.
	 */
	public void setHasIndex(boolean hasIndex) {
		setPadding(0, hasIndex ? UZUtility.dipToPix(20) : 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(this, mMenu, indexOfChild(v));
		}
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
