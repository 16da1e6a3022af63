/*
 * Builds and drives a calendar widget for a web page: a month grid that pages between months, a
 * single-row week pager, and a title bar, all inside a container that can fold between the two
 * views. jsmethod_open reads a Config from the caller's parameters, inflates the layout, sizes the
 * cells, fills the week pager, installs the grid adapter and listeners, and inserts the widget
 * into the window. The other jsmethod_ calls act on the fields open leaves behind, and most of
 * them do nothing while mCalendarLayout or mConfig is still null. Cell styling comes from Config:
 * each background is tried first as a local image path and otherwise parsed as a CSS colour. Taps,
 * page changes and later calls restyle cells by walking a page's child views in step with its list
 * of CalendarBean, so child i and bean i must describe the same day.
 */
package com.dorrobex.miCalendar;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.miCalendar.Config.SpecialDate;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each jsmethod_ method takes a UZModuleContext, which carries the caller's parameters and
 * receives the reply through success; callback uses the same path to report events.
 */
public class CalendarModule extends UZModule{
	/**
	 * Log tag for the page-change and resetAllBg trace lines.
	 */
	public static String TAG = "LYH";
	/**
	 * Root of the inflated widget; it is null before open and after close, and show, hide,
	 * setDate, nextMonth and prevMonth test it before doing anything.
	 */
	private View mCalendarLayout;
	/**
	 * Set in open; setDate, nextMonth and prevMonth look the view up again by id instead.
	 */
	private CalendarDateView calendarDateView;
	private TextView currentTitleTxt = null;
	/**
	 * curYear and curMonth hold the month last reported to onPageSelected, and nextMonth and
	 * prevMonth return them.
	 */
	private int curYear;
	private int curMonth;
	private Date mDate;
	/**
	 * Month page last reported to onPageSelected; it stays null until the first page change, and
	 * setDate then falls back to today's month.
	 */
	private CalendarView curCalendarView;
	private Config mConfig;
	/**
	 * Only setSelected writes this, setting it to false once a tap happens while config.isToday is
	 * set; nothing here sets it back, so today's highlight is gone for the rest of the widget's
	 * life.
	 */
	private boolean showToday = true;
	/**
	 * Created on the first setDate call and reused afterwards.
	 */
	private SimpleDateFormat mFormatter;
	private ViewPager weekPager;
	private CalendarLayout calendarContainerLayout;
	/**
	 * Pixel size of the grid; each cell is a seventh of the width and a sixth of the height, and
	 * the week pager is one cell high.
	 */
	private int mViewPagerWidth;
	private int mViewPagerHeight;
	public CalendarModule(UZWebView webView) {
		super(webView);
	}
	
	public void jsmethod_open(final UZModuleContext uzContext){
		// Config holds every option parsed from the open call; all later styling reads from this
		// instance.
		mConfig = new Config(uzContext);
		mViewPagerWidth = UZUtility.dipToPix(mConfig.w);
		// Takes 28 dp off for the weekday header and subtracts customTitleH as pixels; for example
		// h = 300 at density 2 with customTitleH = 80 gives 600 - 56 - 80 = 464 px, so cells are
		// 77 px high.
		mViewPagerHeight = UZUtility.dipToPix(mConfig.h) - UZUtility.dipToPix(28) - mConfig.customTitleH;
		int calendarLayoutId = UZResourcesIDFinder.getResLayoutID("micalendar_main_layout");
		mCalendarLayout = View.inflate(context(), calendarLayoutId, null);
		int weekViewId = UZResourcesIDFinder.getResIdID("weekView");
		weekPager = (ViewPager)mCalendarLayout.findViewById(weekViewId);
		FrameLayout.LayoutParams weekPagerParams = (FrameLayout.LayoutParams) weekPager.getLayoutParams();
		// One week row is as tall as one grid row, e.g. 464 / 6 = 77 px.
		weekPagerParams.height = mViewPagerHeight/6;
		
		int currentTitleTxtId = UZResourcesIDFinder.getResIdID("currentTitleTxt");
		currentTitleTxt = (TextView) mCalendarLayout.findViewById(currentTitleTxtId);
		// getYMD gives year, month and day in indexes 0, 1 and 2; the same order is used
		// everywhere in this class.
		int[] curDate = CalendarUtil.getYMD(mDate = new Date());
		currentTitleTxt.setText(curDate[0] + "年" +  curDate[1] + "月"  );
		curYear = curDate[0];
		curMonth = curDate[1];
		
		// The pager gets every week of the previous, current and next month, so it can only be
		// swiped within those three months.
		List<List<CalendarBean>> beansList = generateWeekdays(curDate[0], curDate[1], curDate[2]);
		
		
		final WeekPagerAdapter weekPageAdapter = new WeekPagerAdapter(context(), uzContext, beansList, mViewPagerWidth, mConfig);
		weekPager.setAdapter(weekPageAdapter);
		// Starts the pager on the week holding today; when today is not found (-1) the pager keeps
		// its default first item.
		int index = indexOfBeanList(beansList, curDate[0], curDate[1], curDate[2]);
		if (index >= 0) {
			weekPager.setCurrentItem(index, false);
		}
		
		// A week tap restores every cell of that week before highlighting the tapped one; without
		// the reset the earlier highlight would stay.
		weekPageAdapter.setOnItemClickListener(new WeekView.OnItemClickListener() {
			
			@Override
			public void onItemClick(WeekView weekView, CalendarBean bean, int index) {
				currentTitleTxt.setText(bean.year + "年"  +  bean.month + "月");
				resetWeekview(uzContext, weekView, mConfig);
				setWeekViewSelect(uzContext, weekView, index, mConfig);
			}
		});
		
		int calendarContainerLayoutId = UZResourcesIDFinder.getResIdID("calendarLayout");
		calendarContainerLayout = (CalendarLayout) mCalendarLayout.findViewById(calendarContainerLayoutId);
		
		// customTitleH is used as a pixel height here, matching how it is subtracted in pixels
		// above.
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) currentTitleTxt.getLayoutParams();
		titleParams.height = mConfig.customTitleH;
		currentTitleTxt.setLayoutParams(titleParams);
		currentTitleTxt.setBackgroundColor(mConfig.customBgColor);
		currentTitleTxt.setTextColor(mConfig.customTitleColor);
		currentTitleTxt.setTextSize(mConfig.customTitleSize);
		
		int listId = UZResourcesIDFinder.getResIdID("list");
		mCalendarLayout.findViewById(listId);
		// Applies the weekday-header colour and size before the widget is shown.
		setTitles((ViewGroup)mCalendarLayout, mConfig);
		mCalendarLayout.setBackgroundColor(UZUtility.parseCssColor(mConfig.bg));
		int calendarDateViewId = UZResourcesIDFinder.getResIdID("calendarDateView");
		calendarDateView = (CalendarDateView) mCalendarLayout.findViewById(calendarDateViewId);
		
		calendarDateView.setLunar(mConfig.isLunarCalendar);
		// Installs the cell adapter and the tap and page listeners on the grid; see initView.
		initView(calendarDateView,uzContext,mConfig);
		
		calendarContainerLayout.setOnCalendarStateChangeListener(new CalendarLayout.OnCalendarStateChangeListener() {
			
			@Override
			public void onCalendarChange(int state) {
				// State 1 hides the month grid and shows the week pager. State 0 does the reverse.
				if (state == 1) {
					calendarDateView.setVisibility(View.INVISIBLE);
					weekPager.setVisibility(View.VISIBLE);
				}
				if (state == 0) {
					calendarDateView.setVisibility(View.VISIBLE);
					weekPager.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// Uses x and y as margins inside the window's RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mConfig.w,mConfig.h);
		params.leftMargin = mConfig.x;
		params.topMargin = mConfig.y;
		calendarDateView.setScrollEnable(mConfig.scrollEnabled);
		// fixedOn and fixed from Config decide where and how the widget is attached.
		insertViewToCurWindow(mCalendarLayout, params, mConfig.fixedOn, mConfig.fixed);
		// A null bean makes the event carry only eventType, with no date fields.
		callback(uzContext, "show", null);
	}
	
	/**
	 * An index outside the week's children, or a null week, is ignored silently. This method does
	 * not clear other cells, so callers run resetWeekview first.
	 */
	public void setWeekViewSelect(UZModuleContext uzContext,WeekView weekView, int index, Config mConfig) {
		if(weekView != null && index >= 0 && index < weekView.getChildCount()) {
		View itemView = weekView.getChildAt(index);
		
		int chinaTextId = UZResourcesIDFinder.getResIdID("chinaText");
		final TextView chinaText = (TextView) itemView.findViewById(chinaTextId);
		int textId = UZResourcesIDFinder.getResIdID("text");
		final TextView text = (TextView) itemView.findViewById(textId);
		text.setTextColor(UZUtility.parseCssColor(mConfig.dateSelectColor));
		chinaText.setTextColor(UZUtility.parseCssColor(mConfig.dateSelectColor));
		
		// dateSelectBg is tried as an image path; when no bitmap loads, the same string is parsed
		// as a CSS colour.
		Bitmap itemBg = UZUtility.getLocalImage(uzContext.makeRealPath(mConfig.dateSelectBg));
		if(itemBg != null ) {
			itemView.setBackgroundDrawable(new BitmapDrawable(itemBg));
		} else {
			itemView.setBackgroundColor(UZUtility.parseCssColor(mConfig.dateSelectBg));
		}
		}
	}
	/**
	 * Puts every cell of one week back to the normal date colour and size and to the config.bg
	 * image or colour.
	 */
	public void resetWeekview(UZModuleContext uzContext,WeekView weekview,Config mConfig) {
		for(int i = 0;i < weekview.getChildCount();i ++) {
			View itemView = weekview.getChildAt(i);
			
			int chinaTextId = UZResourcesIDFinder.getResIdID("chinaText");
			final TextView chinaText = (TextView) itemView.findViewById(chinaTextId);
			int textId = UZResourcesIDFinder.getResIdID("text");
			final TextView text = (TextView) itemView.findViewById(textId);
			text.setTextColor(UZUtility.parseCssColor(mConfig.dateColor));
			// Size is reset here as well, unlike setWeekViewSelect, which changes only colour and
			// background.
			text.setTextSize(mConfig.dateSize);
			chinaText.setTextColor(UZUtility.parseCssColor(mConfig.dateColor));
			chinaText.setTextSize(mConfig.dateSize);
			Bitmap itemBg = UZUtility.getLocalImage(uzContext.makeRealPath(mConfig.bg));
			if(itemBg != null ) {
				itemView.setBackgroundDrawable(new BitmapDrawable(itemBg));
			} else {
				itemView.setBackgroundColor(UZUtility.parseCssColor(mConfig.bg));
			}
		}
	}
	/**
	 * 星期
	 * @param container
	 */
	public void setTitles(ViewGroup container, Config mConfig){
		// Every child of weekLayout is cast to TextView, so the layout must hold only TextViews
		// there, or the cast throws.
		int weekLayoutId = UZResourcesIDFinder.getResIdID("weekLayout");
		LinearLayout weekLayout = (LinearLayout) container.findViewById(weekLayoutId);
		int textColor = UZUtility.parseCssColor(mConfig.titleColor);
		int textSize = mConfig.titleSize;
		for(int i = 0; i < weekLayout.getChildCount(); i ++) {
			TextView textView = (TextView) weekLayout.getChildAt(i);
			textView.setTextColor(textColor);
			textView.setTextSize(textSize);
		}
	}
	
	 /**
	 * 设置  滑动更换日历
	 */
	 public void initView(CalendarDateView calendarDateView, final UZModuleContext uzContext, final Config config) {
	        // Views are recycled, so getView must set every property it ever changes in both
	        // branches; otherwise a reused cell keeps the look of the day it showed before.
	        calendarDateView.setAdapter(new CaledarAdapter() {
	            @Override
	            public View getView(View convertView, ViewGroup parentView,final CalendarBean bean) {
	                
	                // A fresh cell is inflated only when there is none to reuse.
	                if(convertView == null) {
	                	int itemLayoutId = UZResourcesIDFinder.getResLayoutID("item_xiaomi");
	                    convertView = View.inflate(context(), itemLayoutId, null);
	                }
	                
	                int chinaTextId = UZResourcesIDFinder.getResIdID("chinaText");
	                TextView chinaText = (TextView) convertView.findViewById(chinaTextId);
	                int textId = UZResourcesIDFinder.getResIdID("text");
	                TextView text = (TextView) convertView.findViewById(textId);
	                // Cells whose monthFlag is nonzero, such as days from neighbouring months, keep
	                // their grid slot but are drawn invisible.
	                if(bean.monthFlag != 0) {
	                    text.setVisibility(View.INVISIBLE);
	                    chinaText.setVisibility(View.INVISIBLE);
	                    convertView.setVisibility(View.INVISIBLE);
	                } else {
	                	text.setVisibility(View.VISIBLE);
	                	chinaText.setVisibility(View.VISIBLE);
	                	convertView.setVisibility(View.VISIBLE);
	                }
	                // Gives every cell the same size, e.g. 640 px / 7 = 91 px wide by 464 px / 6 =
	                // 77 px high.
	                ViewGroup.LayoutParams params =  new ViewGroup.LayoutParams(mViewPagerWidth / 7, mViewPagerHeight / 6);
	                convertView.setLayoutParams(params);
	                // Resetting the day-number colour here clears any today or selection colour a
	                // recycled cell still carries.
	                text.setTextColor(UZUtility.parseCssColor(mConfig.dateColor));
	    			text.setTextSize(mConfig.dateSize);
	                text.setText("" + bean.day);
	                chinaText.setText(bean.chinaDay);
	                
	                int specialDateImgId = UZResourcesIDFinder.getResIdID("specialDateImg");
	                ImageView specialDateImg = (ImageView) convertView.findViewById(specialDateImgId);
	                // Clears any badge a recycled cell carried before special dates are checked.
	                specialDateImg.setImageBitmap(null);
	                
					// Matches on year, month and day; if several entries share a day, the last
					// one's badge is shown.
					for (int i = 0; i < mConfig.specialDates.size(); i++) {
						Config.SpecialDate specialDate = mConfig.specialDates.get(i);
						if (specialDate.year == bean.year
								&& specialDate.month == bean.month
								&& specialDate.day == bean.day) {
							Bitmap bmp = UZUtility.getLocalImage(uzContext
									.makeRealPath(specialDate.badge));
							// A badge path that yields no bitmap falls back to the module's
							// default badge drawable.
							if (bmp != null) {
								specialDateImg.setImageBitmap(bmp);
							} else {
								int specialDefault = UZResourcesIDFinder.getResDrawableID("micalender_calendar_special_default_badge");
								specialDateImg.setImageResource(specialDefault);
							}
							
						}
					}
					// Today is read afresh for each bound cell rather than taken from the value
					// set in open.
					mDate = new Date();
					 int[] dateInfos = CalendarUtil.getYMD(mDate);
					 if(showToday && dateInfos[0] == bean.year && dateInfos[1] == bean.month && dateInfos[2] == bean.day) {
						 Bitmap bmp = UZUtility.getLocalImage(uzContext.makeRealPath(mConfig.todayBg));
						 if(bmp != null) {
							 convertView.setBackgroundDrawable(new BitmapDrawable(bmp));
						 } else {
							 
							// Eight values give an x and a y radius for each of the four corners,
							// so all corners share the same rounding.
							float[] outerR = new float[] { mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius };  
						    RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);  
						    ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);  
						    shapeDrawable.getPaint().setColor(UZUtility.parseCssColor(mConfig.todayBg));  
						    shapeDrawable.getPaint().setStyle(Paint.Style.FILL); 
						    convertView.setBackgroundDrawable(shapeDrawable);
						 }
						 text.setTextColor(UZUtility.parseCssColor(mConfig.todayColor));
						 chinaText.setTextColor(UZUtility.parseCssColor(mConfig.todayColor));
					 }
					return convertView;
	            }
	        });
	        
	        // Order of steps on a tap: restyle the grid, retitle, send the click event, then
	        // rebuild the week pager around the tapped date.
	        calendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
	            @Override
	            public void onItemClick(CalendarView calendarView, View view,final int position, final CalendarBean bean) {
	            	// Restyles the whole visible page from the children's selected state; the info
	            	// argument is passed as null.
	            	setSelected(uzContext, calendarView, mConfig, null);
	            	currentTitleTxt.setText(bean.year + "年"  +  bean.month + "月");
	            	callback(uzContext, "click", bean);
	            	List<List<CalendarBean>> beansList = generateWeekdays(bean.year, bean.month, bean.day);
	            
					// A new adapter is built on each tap, so its week-click listener must be
					// attached again here.
					final WeekPagerAdapter weekPageAdapter = new WeekPagerAdapter(context(), uzContext, beansList, mViewPagerWidth, mConfig);
					weekPager.setAdapter(weekPageAdapter);		
					weekPageAdapter.setOnItemClickListener(new WeekView.OnItemClickListener() {
						
						@Override
						public void onItemClick(WeekView weekView, CalendarBean bean, int index) {
							currentTitleTxt.setText(bean.year + "年"  +  bean.month + "月");
							resetWeekview(uzContext, weekView, mConfig);
							setWeekViewSelect(uzContext, weekView, index, mConfig);
						}
					});
					
					int index = indexOfBeanList(beansList, bean.year, bean.month, bean.day);
					if (index >= 0) {
						weekPager.setCurrentItem(index, false);
					}
					
					// The week highlight is posted on the main thread 100 ms later and picks the
					// WeekView at the pager's current item; the adapter's list must already hold
					// an entry at that index.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						
						@Override
						public void run() {
							WeekView weekView = weekPageAdapter.getWeekViews().get(weekPager.getCurrentItem());
							// position % 7 is the tapped cell's column in the grid; for example
							// position 17 selects index 3 of the week.
							setWeekViewSelect(uzContext, weekView, position % 7, mConfig);
							
						}
					}, 100);
	            }
	        });
	        
	        // A page change records the page and its month and clears selection styling across it
	        // through resetAllBg.
	        calendarDateView.setOnPageSelectedListener(new CalendarDateView.OnPageSelectedListener() {
	            @Override
	            public void onPageSelected(CalendarView calendarView, View view, int position, CalendarBean bean) {
	                curCalendarView = calendarView;
	            	currentTitleTxt.setText(bean.year + "年"  +  bean.month + "月");
	            	curYear = bean.year;
	            	curMonth = bean.month;
	            	Log.i(TAG, "position : " + position);
	               resetAllBg(uzContext, calendarView, mConfig);
	            }
	        });
	     
	    }
	 
	 /**
	  * 重新设置所有日期等 
	  */
	 public void resetAllBg(UZModuleContext uzContext,CalendarView calendarView, Config config) {
		// One SpecialDate is reused as a lookup key for each cell; contains and getSpecialDate
		// both match through SpecialDate.equals.
		SpecialDate specialDate = new SpecialDate();
    	Date curDate = new Date();
        int[] dateArr=CalendarUtil.getYMD(curDate);
        for(int i = 0;i < calendarView.getChildCount();i ++) {
        	View itemView = calendarView.getChildAt(i);
        	// Child i is paired with bean i, so the page's children and data list must share order
        	// and length.
        	CalendarBean bean = calendarView.getDatas().get(i);
        	int item_text_id = UZResourcesIDFinder.getResIdID("text");
         	TextView text = (TextView) itemView.findViewById(item_text_id);
         	int item_china_text_id = UZResourcesIDFinder.getResIdID("chinaText");
         	TextView chinaText = (TextView) itemView.findViewById(item_china_text_id);
         	// Every cell starts transparent in the date colour; today and badges are layered on
         	// afterwards.
         	itemView.setBackgroundColor(Color.TRANSPARENT);
         	text.setTextColor(UZUtility.parseCssColor(config.dateColor));
         	chinaText.setTextColor(UZUtility.parseCssColor(config.dateColor));
        	specialDate.year = bean.year;
        	specialDate.month = bean.month;
        	specialDate.day = bean.day;
        	
        	Log.i(TAG, "today : " + dateArr[0] + " " + dateArr[1] + " " + dateArr[2]);
        	Log.i(TAG, "item : " + bean.year + " " + bean.month + " " + bean.day);
        	// A colour todayBg gives a plain rectangle here, without the corner radius that
        	// getView applies.
        	if(dateArr[0] == bean.year && dateArr[1] == bean.month && dateArr[2] == bean.day) {
        		text.setTextColor(UZUtility.parseCssColor(config.todayColor));
        		chinaText.setTextColor(UZUtility.parseCssColor(config.todayColor));
        		// todayBg is an image path or a colour, as in getView.
        		Bitmap todayBmp = UZUtility.getLocalImage(uzContext.makeRealPath(config.todayBg));
        		if(todayBmp != null) {
        			itemView.setBackgroundDrawable(new BitmapDrawable(todayBmp));
        		} else {
        			itemView.setBackgroundColor(UZUtility.parseCssColor(config.todayBg));
        		}
        	}
        	
        	if(config.specialDates.contains(specialDate)) {
        		int special_date_img_id = UZResourcesIDFinder.getResIdID("specialDateImg");
                ImageView specialDateImg =  (ImageView) itemView.findViewById(special_date_img_id);
                // getSpecialDate uses the same equals test as contains, so here it returns a
                // non-null entry.
                Bitmap bmp = UZUtility.getLocalImage(uzContext.makeRealPath(getSpecialDate(config, specialDate).badge));
                if(bmp != null) {
                	specialDateImg.setImageBitmap(bmp);
                } else {
                	int specialDefault = UZResourcesIDFinder.getResDrawableID("micalender_calendar_special_default_badge");
					specialDateImg.setImageResource(specialDefault);
                }
        	} else {
        		int special_date_img_id = UZResourcesIDFinder.getResIdID("specialDateImg");
        		ImageView specialDateImg =  (ImageView) itemView.findViewById(special_date_img_id);
        		specialDateImg.setImageBitmap(null);
        	}
        }
    	
    }
	 
	 /**
	  * Returns the first entry equal to the key, or null when none is.
	  */
	 public SpecialDate getSpecialDate(Config config, SpecialDate specialDate) {
		 for(int i = 0;i < config.specialDates.size();i ++) {
			if(config.specialDates.get(i).equals(specialDate)) {
				return config.specialDates.get(i);
			}
		 }
		return null;
	 }
	/**
	 * 用于网页端回调
	 * @param uzContext
	 */
	public void callback(UZModuleContext uzContext, String eventType, CalendarBean bean){
		// A JSONException from put is only printed, and then no reply is sent.
		JSONObject ret = new JSONObject();
		try {
			ret.put("eventType", eventType);
			if(bean != null) {
				// chinaDate is the lunar date string ChinaDate produces for the bean's year, month
				// and day.
				String chinaDateYear = ChinaDate.getChinaDateYear(bean.year,  bean.month,  bean.day);
				// yyyy-MM-dd, the form setDate and setSpecialDates take. For example, 2024, 3, 5 gives
				// "2024-03-05".
				ret.put("date", String.format("%d-%02d-%02d",bean.year,bean.month,bean.day));
				ret.put("chinaDate", chinaDateYear);
			}
			
			uzContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置标注日期
	 * @param uzContext
	 */
	public void jsmethod_setSpecialDates(UZModuleContext uzContext) {
		// Each entry holds a badge path and a date of the form yyyy-MM-dd, split on '-'.
		JSONArray specialDatesArray = uzContext.optJSONArray("specialDates");
		// Before open there is no calendar to mark, so the call does nothing.
		if (specialDatesArray != null && mConfig != null) {
			ArrayList<SpecialDate> specialDates = new ArrayList<SpecialDate>();
			for (int i = 0; i < specialDatesArray.length(); i++) {
				JSONObject specialDateJSON = specialDatesArray.optJSONObject(i);
				SpecialDate specialDate = new SpecialDate();
				specialDate.badge = specialDateJSON.optString("badge");
				specialDate.date = specialDateJSON.optString("date");
				try {

					// A date with fewer than three parts or with non-numeric parts throws here and
					// that entry alone is dropped. "2024-3-5" still parses to 3 and 5.
					String[] dateArr = specialDate.date.split("-");
					specialDate.year = Integer.parseInt(dateArr[0]);
					specialDate.month = Integer.parseInt(dateArr[1]);
					specialDate.day = Integer.parseInt(dateArr[2]);
					specialDates.add(specialDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The new list replaces the old one and is not merged with it.
			mConfig.specialDates = specialDates;
			// Moving one page forward and then back, without animation, returns to the same month
			// after a round trip, so the shown page is rebuilt through getView with the new list.
			calendarDateView.setCurrentItem(calendarDateView.getCurrentItem() + 1, false);
			calendarDateView.setCurrentItem(calendarDateView.getCurrentItem() - 1, false);
		}
	}
	
	public void jsmethod_cancelSpecialDates(UZModuleContext uzContext) {
		// Each entry is a date string; removeContained compares it with the text stored at
		// setSpecialDates time, so "2024-3-5" and "2024-03-05" are different keys.
		JSONArray jsonArray = uzContext.optJSONArray("specialDates");
		if(jsonArray != null && mConfig != null) {
			for(int i = 0;i < jsonArray.length();i ++) {
				String date = jsonArray.optString(i);
				removeContained(mConfig.specialDates, date);	
			}
		}
		// Refreshes even when no list was given. close does not null this field, so the refresh
		// still runs after close.
		if(calendarDateView != null) {
			calendarDateView.setCurrentItem(calendarDateView.getCurrentItem() + 1, false);
			calendarDateView.setCurrentItem(calendarDateView.getCurrentItem() - 1, false);
		}
	}
	/**
	 * Switches the container between folded and open, and does nothing before open.
	 */
	public void jsmethod_toggle(UZModuleContext uzContext) {
		if(calendarContainerLayout != null) {
			if(calendarContainerLayout.isOpen()) {
				calendarContainerLayout.fold();
			} else {
				calendarContainerLayout.open();
			}
		}
		
	}
	/**
	 * 设置指定日期，日历样式，选中改日期
	 * @param uzContext
	 */
	public void jsmethod_setDate(UZModuleContext uzContext) {
		// Like nextMonth and prevMonth, this does nothing before open or after close.
		if(mCalendarLayout == null) return;
		// ignoreSelected is false when absent, so by default the target day is highlighted.
		String dateStr = uzContext.optString("date");
		boolean ignoreSelected = uzContext.optBoolean("ignoreSelected");
		if(mFormatter == null) {
			 mFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		 }
		Date date = null;
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range date rolls over instead
			// of failing; for example "2024-13-01" parses as 2025-01-01.
			date = mFormatter.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			// A date in another form moves nothing and answers status false.
			uzContext.success(new JSONObject(Collections.singletonMap("status", false)), false);
			return;
		} 
		int[] targetDate = CalendarUtil.getYMD(date);
		// year * 12 + month counts months across year boundaries; for example 2023-11 gives 24287
		// and 2024-02 gives 24290, a jump of 3 pages.
		int targetIndex = targetDate[0] * 12 + targetDate[1];
		int calendarDateViewId = UZResourcesIDFinder.getResIdID("calendarDateView");
		CalendarDateView calendarDateView = (CalendarDateView) mCalendarLayout.findViewById(calendarDateViewId);
		if(curCalendarView != null) {
			// The eleventh cell of the current page is taken as a day of the page's own month, so
			// its year and month mark where the grid stands now.
			CalendarBean bean = curCalendarView.getCalendarBeans().get(10);
			int currentIndex = bean.year * 12 + bean.month;
			int leapStep = targetIndex - currentIndex;
			calendarDateView.setCurrentItem(calendarDateView.getCurrentItem() + leapStep, true);
		} else {
			int[] today = CalendarUtil.getYMD(new Date());
			int currentIndex = today[0] * 12 + today[1];
			int leapStep = targetIndex - currentIndex;
			calendarDateView.setCurrentItem(calendarDateView.getCurrentItem() + leapStep, true);
		}
		// The title is set from the target directly rather than waiting for onPageSelected.
		currentTitleTxt.setText(targetDate[0] + "年"  +  targetDate[1] + "月");
		if(!ignoreSelected) {
			if (mConfig != null && curCalendarView != null) {
				// Cells are matched on month and day only, on whatever page curCalendarView holds
				// at this moment.
				setSelectedDate(uzContext, curCalendarView, mConfig, targetDate[1], targetDate[2]);
			}
		}
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		uzContext.success(ret, false);
	}
	
	/**
	 * 关闭日历
	 * @param uzContext
	 */
	public void jsmethod_close(UZModuleContext uzContext){
		// Only the root reference is cleared; Config, the special dates and the other view fields
		// stay set.
		if(mCalendarLayout != null){
			removeViewFromCurWindow(mCalendarLayout);
			mCalendarLayout = null;
		}
	}
	
	public void jsmethod_show(UZModuleContext uzContext) {
		if(mCalendarLayout != null) {
			mCalendarLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * GONE also frees the space the widget took in the window.
	 */
	public void jsmethod_hide(UZModuleContext uzContext) {
		if(mCalendarLayout != null) {
			mCalendarLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The reply carries curYear and curMonth as strings, read right after the page change was
	 * requested.
	 */
	public void jsmethod_nextMonth(UZModuleContext uzContext) {
		if(mCalendarLayout != null){
			int calendarDateViewId = UZResourcesIDFinder.getResIdID("calendarDateView");
			CalendarDateView calendarDateView = (CalendarDateView) mCalendarLayout.findViewById(calendarDateViewId);
			calendarDateView.setNextMonth();
			JSONObject ret = new JSONObject();
			try {
				ret.put("year", "" + curYear);
				ret.put("month", "" + (curMonth));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			uzContext.success(ret, false);
		}
	}
	
	public void jsmethod_prevMonth(UZModuleContext uzContext) {
		if(mCalendarLayout != null){
			int calendarDateViewId = UZResourcesIDFinder.getResIdID("calendarDateView");
			CalendarDateView calendarDateView = (CalendarDateView) mCalendarLayout.findViewById(calendarDateViewId);
			// Same as nextMonth but one page back.
			calendarDateView.setPrvMonth();
			JSONObject ret = new JSONObject();
			try {
				ret.put("year", "" + curYear);
				ret.put("month", "" + curMonth);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			uzContext.success(ret, false);
		}
	}
	
	
	/**
	 * Linear search on year, month and day; a null list gives false.
	 */
	public boolean isSpecialDay( ArrayList<SpecialDate> specialDates,int year, int month, int day) {
		if(specialDates != null) {
			for(int i = 0;i < specialDates.size();i ++) {
				SpecialDate specialDate = specialDates.get(i);
				if(specialDate.year == year && specialDate.month == month && specialDate.day == day) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Removes only the first entry whose date text matches, and the break stops the loop after
	 * removal so no index is skipped; duplicates beyond the first remain.
	 */
	public boolean removeContained(ArrayList<SpecialDate> list, String date) {
		boolean contained = false;
		for(int i = 0;i < list.size();i ++ ) {
			if(list.get(i).date.equals(date)) {
				list.remove(i);
				contained = true;
				break;
			}
		}
		return contained;
	}
	/**
	 * 初始化选中日期样式
	 * @param calView
	 * @param config
	 */
	public void setSelectedDate(UZModuleContext uzContext, CalendarView calView, Config config, int month, int day) {
		// Resets the page first, so the earlier selection and any stale today styling are cleared
		// before the match is styled.
		resetAllBg(uzContext, calView, config);
		List<CalendarBean> dates = calView.getDatas();
        for(int i = 0;i < dates.size();i ++) {
        	CalendarBean cur = dates.get(i);
        	if(cur.month == month && cur.day == day) {
        		View itemView = calView.getChildAt(i);
        		setItemStyle(uzContext, config, itemView);
        	}
        }
	}
	
	/**
	 *@param config
	 * @param itemView
	 */
	public void setItemStyle(UZModuleContext uzContext, Config config, View itemView) {
		// Unlike setSelected, a colour dateSelectBg is drawn here as a plain rectangle without
		// corner radius.
		Bitmap dateSelectedBg = UZUtility.getLocalImage(uzContext.makeRealPath(config.dateSelectBg));
		if(dateSelectedBg != null) {
			itemView.setBackgroundDrawable(new BitmapDrawable(dateSelectedBg));
		} else {
			itemView.setBackgroundColor(UZUtility.parseCssColor(config.dateSelectBg));
		}
		int chinaTextId = UZResourcesIDFinder.getResIdID("chinaText");
		TextView chinaText = (TextView) itemView.findViewById(chinaTextId);
		chinaText.setTextColor(UZUtility.parseCssColor(config.dateSelectColor));
		int textId = UZResourcesIDFinder.getResIdID("text");
		TextView text = (TextView)itemView.findViewById(textId);
		text.setTextColor(UZUtility.parseCssColor(config.dateSelectColor));
	}
	
	/**
	 * Styles every child of the page from its own selected flag: selected cells get the select
	 * look, the rest get the normal look and today's highlight while showToday is true.
	 */
	public void setSelected(UZModuleContext uzContext,CalendarView calView, Config config, CalendarBean info){
		// When isToday is set, the first tap turns today's highlight off for good.
		if(config.isToday) {
			showToday = false;
		}
		List<CalendarBean> dates = calView.getDatas();
    	Date now = new Date();
    	mDate = now;
        int[] dateInfos = CalendarUtil.getYMD(now);
    	for(int i = 0; i < calView.getChildCount(); i ++) {
    		final View itemView = calView.getChildAt(i);
    		if(itemView.isSelected()) {
    			Bitmap dateSelectedBg = UZUtility.getLocalImage(uzContext.makeRealPath(config.dateSelectBg));
    			if(dateSelectedBg != null) {
    				itemView.setBackgroundDrawable(new BitmapDrawable(dateSelectedBg));
    			} else {
    				
    				 final float[] outerR = new float[] { mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius };  
				     RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);  
				     ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);  
				     shapeDrawable.getPaint().setColor(UZUtility.parseCssColor(config.dateSelectBg));  
				     shapeDrawable.getPaint().setStyle(Paint.Style.FILL); 
				     itemView.setBackgroundDrawable(shapeDrawable);
    			}
    			int chinaTextId = UZResourcesIDFinder.getResIdID("chinaText");
    			TextView chinaText = (TextView) itemView.findViewById(chinaTextId);
    			chinaText.setTextColor(UZUtility.parseCssColor(config.dateSelectColor));
    			int textId = UZResourcesIDFinder.getResIdID("text");
    			TextView text = (TextView)itemView.findViewById(textId);
    			text.setTextColor(UZUtility.parseCssColor(config.dateSelectColor));
    		} else {
    			// Unselected cells use the config.bg image when one loads, otherwise they go
    			// transparent rather than taking bg as a colour.
    			Bitmap dateBg = UZUtility.getLocalImage(uzContext.makeRealPath(config.bg));
    			if(dateBg != null) {
    				itemView.setBackgroundDrawable(new BitmapDrawable(dateBg));
    			} else {
    				itemView.setBackgroundColor(Color.TRANSPARENT);
    			}
    			

    			int chinaTextId = UZResourcesIDFinder.getResIdID("chinaText");
    			TextView chinaText = (TextView) itemView.findViewById(chinaTextId);
    			chinaText.setTextColor(UZUtility.parseCssColor(config.dateColor));
    			int textId = UZResourcesIDFinder.getResIdID("text");
    			TextView text = (TextView)itemView.findViewById(textId);
    			text.setTextColor(UZUtility.parseCssColor(config.dateColor));
    		
    		   // Bean i pairs with child i, as in resetAllBg.
    		   CalendarBean bean = dates.get(i);
    		   if(showToday && dateInfos[0] == bean.year && dateInfos[1] == bean.month && dateInfos[2] == bean.day) {
				 Bitmap bmp = UZUtility.getLocalImage(uzContext.makeRealPath(mConfig.todayBg));
				 if(bmp != null) {
				  itemView.setBackgroundDrawable(new BitmapDrawable(bmp));
				 } else {
				  float[] outerR = new float[] { mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius, mConfig.radius };  
				  RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);  
				  ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);  
				  shapeDrawable.getPaint().setColor(UZUtility.parseCssColor(mConfig.todayBg));  
				  shapeDrawable.getPaint().setStyle(Paint.Style.FILL); 
				  itemView.setBackgroundDrawable(shapeDrawable);
				 }
				 text.setTextColor(UZUtility.parseCssColor(mConfig.todayColor));
				 chinaText.setTextColor(UZUtility.parseCssColor(mConfig.todayColor));
    		   }
    		} 
    	}
	}
	 
	 /**
	  * Joins the day lists of month - 1, month and month + 1 and cuts them into rows of seven;
	  * month is passed on unchanged even at 1 or 12, so the edge months get 0 and 13.
	  */
	 public List<List<CalendarBean>> generateWeekdays(int year,int month,int day) {
		 List<CalendarBean> preMonthDay =  CalendarFactory.getMonthOfDayList(year, month - 1);
			List<CalendarBean> curMonthDay =  CalendarFactory.getMonthOfDayList(year, month);
			List<CalendarBean> nextMonthDay =  CalendarFactory.getMonthOfDayList(year, month + 1);
			List<CalendarBean> totalMonthDay = new ArrayList<CalendarBean>();
			totalMonthDay.addAll(preMonthDay);
			totalMonthDay.addAll(curMonthDay);
			totalMonthDay.addAll(nextMonthDay);
			List<List<CalendarBean>> beansList = new ArrayList<List<CalendarBean>>();
			List<CalendarBean> beans = null;
			for(int i = 0; i < totalMonthDay.size(); i ++) {
				CalendarBean bean = totalMonthDay.get(i);
				// Index 0, 7, 14 and so on start a new week. A total that is not a multiple of
				// seven leaves a short last week; for example 90 days give 12 full weeks and one
				// of 6.
				if(i % 7 == 0) {
					beans = new ArrayList<CalendarBean>();
					beansList.add(beans);
				}
				beans.add(bean);
			}
			return beansList;
	 }
	 
	 /**
	  * Returns the index of the first week holding that year, month and day, so a date that
	  * appears in two weeks maps to the earlier one. A null list or a missing date gives -1.
	  */
	 public int indexOfBeanList(List<List<CalendarBean>> datas, int year,int month, int day ) {
		 if(datas != null) {
			 for(int i = 0;i < datas.size(); i ++) {
				 List<CalendarBean> curBeans = datas.get(i);
				 for(CalendarBean bean : curBeans) {
					 if(bean.year == year && bean.month == month && bean.day == day) {
						 return i;
					 }
				 }
			 }
		 }
		return -1;
	 }

}
