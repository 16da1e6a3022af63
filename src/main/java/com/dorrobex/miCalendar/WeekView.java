/*
 * Lays out one inflated item_xiaomi cell per bean in a horizontal row, each a seventh of the given
 * width. Each cell shows the day number and lunar name in the date color, or the today color for
 * today's date, and a badge image when the date is in config.specialDates. A tap reports the bean
 * and its index in the row.
 */
package com.dorrobex.miCalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrobex.miCalendar.Config.SpecialDate;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.Date;
import java.util.List;

/**
 * One week row: a cell a day, drawn as in the month grid.
 */
public class WeekView extends LinearLayout {
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(WeekView weekView, CalendarBean bean, int index);
	}

	public WeekView(Context context, UZModuleContext uzContext, List<CalendarBean> beans, int width, Config config) {
		super(context);
		int itemLayoutId = UZResourcesIDFinder.getResLayoutID("item_xiaomi");
		int textId = UZResourcesIDFinder.getResIdID("text");
		int chinaTextId = UZResourcesIDFinder.getResIdID("chinaText");
		int specialDateImgId = UZResourcesIDFinder.getResIdID("specialDateImg");
		// Today is taken once here, so a row built before midnight keeps yesterday's highlight.
		int[] today = CalendarUtil.getYMD(new Date());
		for (int i = 0; i < beans.size(); i++) {
			final int index = i;
			final CalendarBean bean = beans.get(i);
			View itemView = View.inflate(context, itemLayoutId, null);
			boolean isToday = today[0] == bean.year && today[1] == bean.month && today[2] == bean.day;
			int color = UZUtility.parseCssColor(isToday ? config.todayColor : config.dateColor);
			TextView text = (TextView) itemView.findViewById(textId);
			// Text size is config.dateSize as is; TextView.setTextSize reads it as scaled pixels.
			text.setText("" + bean.day);
			text.setTextSize(config.dateSize);
			text.setTextColor(color);
			TextView chinaText = (TextView) itemView.findViewById(chinaTextId);
			chinaText.setText(bean.chinaDay);
			chinaText.setTextColor(color);
			chinaText.setVisibility(config.isLunarCalendar ? View.VISIBLE : View.GONE);
			// A key with only year, month and day set matches through SpecialDate.equals.
			SpecialDate key = new SpecialDate();
			key.year = bean.year;
			key.month = bean.month;
			key.day = bean.day;
			int special = config.specialDates.indexOf(key);
			if (special >= 0) {
				ImageView specialDateImg = (ImageView) itemView.findViewById(specialDateImgId);
				// The badge path is resolved through the context; when no image loads, the default
				// badge drawable is shown.
				Bitmap bmp = UZUtility.getLocalImage(uzContext.makeRealPath(config.specialDates.get(special).badge));
				if (bmp != null) {
					specialDateImg.setImageBitmap(bmp);
				} else {
					specialDateImg.setImageResource(UZResourcesIDFinder.getResDrawableID("micalender_calendar_special_default_badge"));
				}
			}
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(WeekView.this, bean, index);
					}
				}
			});
			// Width 320 gives cells 320 / 7 = 45 wide, the remainder dropped.
			addView(itemView, new LinearLayout.LayoutParams(width / 7, LayoutParams.MATCH_PARENT));
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
