package com.dorrobex.miCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrobex.modules.R;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarModuleTest {
	private static final String OPEN = "{\"rect\":{\"w\":280,\"h\":400},\"isLunarCalendar\":true,"
			+ "\"todayColor\":\"#ff0000\",\"dateSelectColor\":\"#00ff00\"";
	private UZWebView webView;
	private CalendarModule module;
	private final List<JSONObject> results = new ArrayList<JSONObject>();
	private final Calendar now = Calendar.getInstance();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		webView = new UZWebView(activity);
		activity.setContentView(webView);
		module = new CalendarModule(webView);
	}

	private UZModuleContext ctx(String args) throws Exception {
		return new UZModuleContext(webView, new JSONObject(args), new UZModuleContext.Callback() {
			@Override
			public void onCallback(JSONObject ret, JSONObject err, boolean delete) {
				results.add(ret);
			}
		});
	}

	private void open(String extra) throws Exception {
		module.jsmethod_open(ctx(OPEN + extra + "}"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends View> T find(int id) {
		return (T) webView.findViewById(id);
	}

	private String title() {
		return ((TextView) find(R.id.currentTitleTxt)).getText().toString();
	}

	private CalendarView page(int year, int month) {
		ViewGroup pager = find(R.id.calendarDateView);
		for (int i = 0; i < pager.getChildCount(); i++) {
			CalendarView page = (CalendarView) pager.getChildAt(i);
			CalendarBean bean = page.getDatas().get(10);
			if (bean.year == year && bean.month == month) {
				return page;
			}
		}
		return null;
	}

	private View cell(CalendarView page, int day) {
		for (int i = 0; i < 42; i++) {
			if (page.getDatas().get(i).monthFlag == 0 && page.getDatas().get(i).day == day) {
				return page.getChildAt(i);
			}
		}
		return null;
	}

	private static int textColor(View cell) {
		return ((TextView) cell.findViewById(R.id.text)).getCurrentTextColor();
	}

	/** A cleared badge keeps an empty bitmap drawable, which has no size. */
	private static boolean hasBadge(View cell) {
		Drawable badge = ((ImageView) cell.findViewById(R.id.specialDateImg)).getDrawable();
		return badge != null && badge.getIntrinsicWidth() > 0;
	}

	private static String monthTitle(Calendar c) {
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	@Test
	public void openShowsThisMonthWithLunarDaysAndToday() throws Exception {
		open("");
		assertEquals("{\"eventType\":\"show\"}", results.get(0).toString());
		assertEquals(1, webView.getChildCount());
		assertEquals(monthTitle(now), title());
		ViewGroup week = find(R.id.weekLayout);
		String days = "";
		for (int i = 0; i < week.getChildCount(); i++) {
			days += ((TextView) week.getChildAt(i)).getText();
		}
		assertEquals("日一二三四五六", days);
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
		CalendarView page = page(year, month);
		assertEquals(42, page.getChildCount());
		View today = cell(page, day);
		assertEquals("" + day, ((TextView) today.findViewById(R.id.text)).getText());
		TextView lunar = today.findViewById(R.id.chinaText);
		assertEquals(ChinaDate.getChinaDay(year, month, day), lunar.getText());
		assertTrue(lunar.isShown());
		assertEquals(Color.RED, textColor(today));
		assertEquals(page.getWidth() / 7, today.getWidth());
		assertEquals(today.getWidth(), page.getChildAt(8).getLeft());
	}

	@Test
	public void lunarLineHiddenWhenNotLunar() throws Exception {
		open(",\"isLunarCalendar\":false");
		View cell = cell(page(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), 15);
		assertFalse(cell.findViewById(R.id.chinaText).isShown());
	}

	@Test
	public void tapDateReportsClickSelectsAndMovesWeekRow() throws Exception {
		open("");
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
		View cell = cell(page(year, month), 5);
		cell.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		JSONObject click = results.get(1);
		assertEquals("click", click.getString("eventType"));
		assertEquals(String.format("%d-%02d-05", year, month), click.getString("date"));
		assertEquals(ChinaDate.getChinaDateYear(year, month, 5), click.getString("chinaDate"));
		assertTrue(cell.isSelected());
		assertEquals(Color.GREEN, textColor(cell));
		ViewPager weekPager = find(R.id.weekView);
		WeekPagerAdapter adapter = (WeekPagerAdapter) weekPager.getAdapter();
		WeekView row = adapter.getWeekViews().get(weekPager.getCurrentItem());
		View weekCell = row.getChildAt(((ViewGroup) cell.getParent()).indexOfChild(cell) % 7);
		assertEquals("5", ((TextView) weekCell.findViewById(R.id.text)).getText());
		assertEquals(Color.GREEN, textColor(weekCell));
	}

	private void swipeLeft() {
		View pager = find(R.id.calendarDateView);
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.08f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipeMovesToNextMonthUnlessScrollDisabled() throws Exception {
		open("");
		swipeLeft();
		Calendar next = (Calendar) now.clone();
		next.add(Calendar.MONTH, 1);
		assertEquals(monthTitle(next), title());
		module.jsmethod_close(ctx("{}"));
		open(",\"scrollEnabled\":false");
		swipeLeft();
		assertEquals(monthTitle(now), title());
	}

	@Test
	public void nextAndPrevMonthAnswerTheMonth() throws Exception {
		open("");
		module.jsmethod_nextMonth(ctx("{}"));
		Calendar c = (Calendar) now.clone();
		c.add(Calendar.MONTH, 1);
		assertEquals("{\"year\":\"" + c.get(Calendar.YEAR) + "\",\"month\":\"" + (c.get(Calendar.MONTH) + 1) + "\"}",
				results.get(1).toString());
		module.jsmethod_prevMonth(ctx("{}"));
		module.jsmethod_prevMonth(ctx("{}"));
		c.add(Calendar.MONTH, -2);
		assertEquals("" + c.get(Calendar.YEAR), results.get(3).getString("year"));
		assertEquals("" + (c.get(Calendar.MONTH) + 1), results.get(3).getString("month"));
		assertEquals(monthTitle(c), title());
	}

	@Test
	public void setDateShowsMonthAndSelectsUnlessIgnored() throws Exception {
		open("");
		module.jsmethod_setDate(ctx("{\"date\":\"2024-03-05\"}"));
		assertEquals("{\"status\":true}", results.get(1).toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024年3月", title());
		CalendarView page = page(2024, 3);
		assertEquals(Color.GREEN, textColor(cell(page, 5)));
		module.jsmethod_setDate(ctx("{\"date\":\"2024-04-10\",\"ignoreSelected\":true}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024年4月", title());
		assertFalse(Color.GREEN == textColor(cell(page(2024, 4), 10)));
		module.jsmethod_setDate(ctx("{\"date\":\"April 10\"}"));
		assertEquals("{\"status\":false}", results.get(3).toString());
		assertEquals("2024年4月", title());
		module.jsmethod_close(ctx("{}"));
		module.jsmethod_setDate(ctx("{\"date\":\"2024-03-05\"}"));
		assertEquals(4, results.size());
	}

	@Test
	public void specialDatesPutAndTakeBadges() throws Exception {
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
		String date = String.format("%d-%02d-15", year, month);
		module.jsmethod_setSpecialDates(ctx("{\"specialDates\":[{\"date\":\"" + date + "\"}]}"));
		module.jsmethod_cancelSpecialDates(ctx("{\"specialDates\":[\"" + date + "\"]}"));
		open("");
		module.jsmethod_setSpecialDates(ctx("{\"specialDates\":[{\"date\":\"" + date + "\"},{\"date\":\"bad\"}]}"));
		CalendarView page = page(year, month);
		assertTrue(hasBadge(cell(page, 15)));
		assertFalse(hasBadge(cell(page, 16)));
		module.jsmethod_cancelSpecialDates(ctx("{\"specialDates\":[\"" + year + "-" + month + "-15x\"]}"));
		assertTrue(hasBadge(cell(page(year, month), 15)));
		module.jsmethod_cancelSpecialDates(ctx("{\"specialDates\":[\"" + date + "\"]}"));
		assertFalse(hasBadge(cell(page(year, month), 15)));
	}

	@Test
	public void toggleFoldsToWeekRowAndBack() throws Exception {
		open("");
		CalendarLayout layout = find(R.id.calendarLayout);
		ViewPager weekPager = find(R.id.weekView);
		int openHeight = layout.getHeight();
		module.jsmethod_toggle(ctx("{}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(layout.isOpen());
		assertEquals(openHeight / 6, layout.getHeight(), 1);
		assertEquals(View.VISIBLE, weekPager.getVisibility());
		assertEquals(View.INVISIBLE, find(R.id.calendarDateView).getVisibility());
		WeekView row = ((WeekPagerAdapter) weekPager.getAdapter()).getWeekViews().get(weekPager.getCurrentItem());
		row.getChildAt(0).performClick();
		Calendar sunday = (Calendar) now.clone();
		sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - now.get(Calendar.DAY_OF_WEEK));
		assertEquals(monthTitle(sunday), title());
		assertEquals(Color.GREEN, textColor(row.getChildAt(0)));
		module.jsmethod_toggle(ctx("{}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(layout.isOpen());
		assertEquals(openHeight, layout.getHeight());
		assertEquals(View.VISIBLE, find(R.id.calendarDateView).getVisibility());
	}

	@Test
	public void showHideClose() throws Exception {
		open("");
		View root = webView.getChildAt(0);
		module.jsmethod_hide(ctx("{}"));
		assertEquals(View.GONE, root.getVisibility());
		module.jsmethod_show(ctx("{}"));
		assertEquals(View.VISIBLE, root.getVisibility());
		module.jsmethod_close(ctx("{}"));
		assertEquals(0, webView.getChildCount());
		module.jsmethod_nextMonth(ctx("{}"));
		assertEquals(1, results.size());
	}
}
