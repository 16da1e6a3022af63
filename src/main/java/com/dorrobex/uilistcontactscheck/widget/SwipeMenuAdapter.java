/*
 * Wraps a contacts list adapter so that each row can be swiped to reveal buttons. Counts, items,
 * ids, view types, enabled state and data observers all pass straight to the wrapped adapter.
 * getView has the wrapped adapter bind the row content, then puts it inside a SwipeMenuLayout.
 * Next to it is a SwipeMenuView built from the contact's rightBtns JSON array. Button clicks come
 * back through onItemClick and go on to the registered listener with the row position.
 */
package com.dorrobex.uilistcontactscheck.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dorrobex.uilistcontactscheck.Contact;
import com.dorrobex.uilistcontactscheck.ContactsListAdapter;
import com.dorrobex.uilistcontactscheck.ItemStyle;
import com.dorrobex.uilistcontactscheck.ViewHolder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

import org.json.JSONObject;

public class SwipeMenuAdapter extends BaseAdapter implements
		SwipeMenuView.OnSwipeItemClickListener  {

	/**
	 * The constructor casts this to ContactsListAdapter, so any other ListAdapter throws
	 * ClassCastException at construction.
	 */
	private ListAdapter mAdapter;
	private Context mContext;
	private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;
	private ItemStyle mItemStyle;
	
	/**
	 * getView indexes this list with the wrapped adapter's positions, so both must hold the same
	 * rows in the same order.
	 */
	private List<Contact> mContacts;

	public SwipeMenuAdapter(Context context, ListAdapter adapter,
			ItemStyle itemStyle) {
		mAdapter = adapter;
		mContext = context;
		mItemStyle = itemStyle;
		ContactsListAdapter contactListAdapter = (ContactsListAdapter)this.mAdapter;
		mContacts = contactListAdapter.getContactList();
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("debug", "=== getView ===");
		SwipeMenuLayout layout = null;
		SwipeMenuView menuView = null;
		Contact item = null;
		// A fresh row builds the content view, menu and layout from scratch. A recycled row takes
		// the else branch and reuses its existing SwipeMenuLayout.
		if (convertView == null) {
			
			View contentView = mAdapter.getView(position, convertView, parent);
			// The content view's tag must be a ViewHolder, because holder.index is read below.
			ViewHolder holder = (ViewHolder) contentView.getTag();		
			
			SwipeMenu menu = new SwipeMenu(mContext);
			
			// 右边按钮
			menu.setViewType(getItemViewType(position));
			item = mContacts.get(position);
			if (null != item.rightBtns) {
				// Each JSON object becomes one button 90dp wide with white text. For example
				// {"title":"Delete"} gives a "Delete" button with the default background "#388e8e"
				// and title size 15.
				for (int i = 0; i < item.rightBtns.length(); i++) {
					JSONObject itemObj = item.rightBtns.optJSONObject(i);
					SwipeMenuItem swipItem = new SwipeMenuItem(mContext);
					swipItem.setBackground(new ColorDrawable(UZUtility.parseCssColor(itemObj.optString("bgColor", "#388e8e"))));
					swipItem.setWidth(UZUtility.dipToPix(90));
					swipItem.setTitle(itemObj.optString("title"));
					swipItem.setTitleSize(itemObj.optInt("titleSize", 15));
					swipItem.setTitleColor(Color.WHITE);
					
					menu.addMenuItem(swipItem);
				}
			}
			
			// 创建 menuView
			menuView = new SwipeMenuView(menu,
					(SwipeMenuListView) parent, mItemStyle.alphabetBg);
			// A contact with no buttons gets an empty menu view, so swiping reveals nothing.
			if(null == item.rightBtns || 0 == item.rightBtns.length()){
				menuView.removeAllViews();
			}
			menuView.setOnSwipeItemClickListener(this);

			// The parent is cast to SwipeMenuListView here and above, so only that list may call
			// getView.
			SwipeMenuListView listView = (SwipeMenuListView) parent;

			layout = new SwipeMenuLayout(contentView, menuView,
					listView.getCloseInterpolator(),
					listView.getOpenInterpolator());

			// The stored position lets a menu click be reported for the right row.
			layout.setPosition(position);
			
			// 是否展示索引标题
			Boolean hasIndex = (Boolean) holder.index.getTag();
			// The wrapped adapter leaves a Boolean in the index view's tag telling whether this
			// row shows an index title.
			menuView.setHasIndex(hasIndex);
			
			// 是否需要隐藏索引header
			if (mItemStyle.isHideGroupHeader) {
				// With group headers hidden, the flag is forced off whatever the tag says.
				menuView.setHasIndex(false);
			}

		} else {
			
			// convertView is assumed to be a layout this method returned earlier.
			layout = (SwipeMenuLayout) convertView;
			ViewHolder holder = (ViewHolder) layout.getContentView().getTag();
			
			// The menu is closed first, so a row recycled while swiped open does not show up open
			// at its new position.
			layout.closeMenu();
			layout.setPosition(position);
			// The return value is ignored, so the wrapped adapter must rebind into the passed
			// view.
			mAdapter.getView(position, layout.getContentView(),
					parent);
			
			item = mContacts.get(position);
			
			// The menu is replaced only when the contact has buttons. Otherwise the previous row's
			// buttons stay in place until they are cleared below.
			if(null != item.rightBtns){
				SwipeMenu menu = new SwipeMenu(mContext);
				
				// 右边按钮
				menu.setViewType(getItemViewType(position));
				for (int i = 0; i < item.rightBtns.length(); i++) {
					JSONObject itemObj = item.rightBtns.optJSONObject(i);
					SwipeMenuItem swipItem = new SwipeMenuItem(mContext);
					swipItem.setBackground(new ColorDrawable(UZUtility.parseCssColor(itemObj.optString("bgColor", "#388e8e"))));
					swipItem.setWidth(UZUtility.dipToPix(90));
					swipItem.setTitle(itemObj.optString("title"));
					swipItem.setTitleSize(itemObj.optInt("titleSize", 15));
					swipItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(swipItem);
				}
				
				layout.getMenuView().setMenus(menu);
			}
			
			// 是否展示索引标题
			Boolean hasIndex = (Boolean) holder.index.getTag();
			layout.getMenuView().setHasIndex(hasIndex);
			
			// 是否需要隐藏索引header
			if (mItemStyle.isHideGroupHeader) {
				layout.getMenuView().setHasIndex(false);
			}
		}
		
		// This runs on both paths and removes any buttons left over from the previous row when
		// this contact has none.
		if(null == item.rightBtns || 0 == item.rightBtns.length()){
			layout.getMenuView().removeAllViews();
		}
		
		// Only a BaseSwipListAdapter can turn swiping off per row; for any other adapter the
		// layout's setting is left as it was.
		if(mAdapter instanceof BaseSwipListAdapter){
			boolean swipEnable = ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
			layout.setSwipEnable(swipEnable);
		}
		return layout;
	}

	/**
	 * Fills the given menu with two fixed 300px items, a gray "Item 1" and a red "Item 2".
	 */
	public void createMenu(SwipeMenu menu) {
		// create first item
		SwipeMenuItem openItem = new SwipeMenuItem(mContext);
		// set item title and background
		openItem.setTitle("Item 1");
		openItem.setBackground(new ColorDrawable(Color.GRAY));
		// set item width
		openItem.setWidth(300);
		// add to menu
		menu.addMenuItem(openItem);

		// create second item
		SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
		// set item title and background
		deleteItem.setTitle("Item 2");
		deleteItem.setBackground(new ColorDrawable(Color.RED));
		// set item width
		deleteItem.setWidth(300);
		// add to menu
		menu.addMenuItem(deleteItem);
	}
	
	public void createMenu(SwipeMenuView swipeMenuView, Contact data) {
	}

	@Override
	public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		// Clicks are dropped when no listener has been set.
		if (onMenuItemClickListener != null) {
			onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu,
					index);
		}
	}

	public void setOnSwipeItemClickListener(
			SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers go on the wrapped adapter, so its data-change notifications reach the list
		// directly.
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		// Because view types come from the wrapped adapter, a recycled convertView always has the
		// type the wrapped adapter expects.
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}

}
