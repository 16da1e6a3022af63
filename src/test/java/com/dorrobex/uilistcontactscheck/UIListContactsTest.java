/*
 * Robolectric tests that drive the UIListContacts module through its jsmethod_ entry points with
 * JSON arguments and record each result the module returns in events. Every test opens the list in
 * a real Activity and lets the main looper settle. It then sends synthetic touches to the ListView
 * or the letter bar and checks the rows that are drawn and the events that are reported: grouping,
 * click and check toggling, the swipe menu, the index jump, reload, and show, hide and close.
 */
package com.dorrobex.uilistcontactscheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.uilistcontactscheck.widget.SwipeMenuLayout;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIListContactsTest {

	/**
	 * Covers a Latin title, Chinese titles with and without a phonetic, and a digit-led title; the
	 * tests below find them grouped under A, L, Z and #.
	 */
	private static final String FOUR = "[{title:'Alice'},{title:'张三'},{title:'李四',phonetic:'li'},{title:'123'}]";
	/**
	 * Tests that check selection add this item style; with it, a tap toggles checkBoxSelected.
	 */
	private static final String CHECK = "styles:{item:{checkBoxBtn:{}}}";

	private Activity activity;
	private UZWebView webView;
	private UIListContacts module;
	/**
	 * Holds every ret passed to a context callback, in order; index 0 is the show event from open.
	 */
	private final List<JSONObject> events = new ArrayList<JSONObject>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		webView = new UZWebView(activity);
		activity.setContentView(webView);
		module = new UIListContacts(webView);
	}

	private UZModuleContext ctx(String args) throws Exception {
		// The callback keeps only ret and ignores the error and the delete flag.
		return new UZModuleContext(webView, new JSONObject(args), (ret, err, delete) -> events.add(ret));
	}

	private void open(String args) throws Exception {
		// Fixed 320x600 rect; the index-bar test opens with height 150 instead, so that the list
		// has to scroll.
		module.jsmethod_open(ctx("{rect:{w:320,h:600}," + args + "}"));
		settle();
	}

	private void settle() {
		// Runs the main-looper tasks that fall due within one second, so rows are laid out before
		// a test reads getChildCount or getTop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private View find(String name) {
		return webView.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	private ListView list() {
		return (ListView) find("list_view");
	}

	/**
	 * Searches only the ListView's attached children, so a row that is scrolled out of view fails
	 * with an AssertionError.
	 */
	private View row(String title) {
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			TextView name = child.findViewById(activity.getResources().getIdentifier("name", "id", activity.getPackageName()));
			if (name != null && title.equals(name.getText().toString())) {
				return child;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/**
	 * xy holds x,y pairs in the view's own coordinates: the first pair is sent as DOWN, the last
	 * as UP and the rest as MOVE, 20 ms apart. For example, 300,y 280,y 60,y sends DOWN, MOVE and
	 * UP at t, t+20 and t+40. A single pair sends only DOWN; the index-bar test presses that way
	 * and then expects the centre letter to still be visible.
	 */
	private void touch(View view, float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
		settle();
	}

	private void tap(String title) {
		View row = row(title);
		// A tap is DOWN and UP at the same point, at x 100 and the row's vertical middle in list
		// coordinates.
		touch(list(), 100, (row.getTop() + row.getBottom()) / 2f, 100, (row.getTop() + row.getBottom()) / 2f);
	}

	private JSONObject last() {
		return events.get(events.size() - 1);
	}

	@Test
	public void openGroupsRowsByLetterWithHashLast() throws Exception {
		open("contacts:" + FOUR);
		assertEquals("show", events.get(0).getString("eventType"));
		StringBuilder rows = new StringBuilder();
		// Starts at 1 because child 0 is the list header, the view tapHeaderReportsClickHeader
		// taps.
		for (int i = 1; i < list().getChildCount(); i++) {
			View row = list().getChildAt(i);
			TextView index = row.findViewById(activity.getResources().getIdentifier("index", "id", activity.getPackageName()));
			TextView name = row.findViewById(activity.getResources().getIdentifier("name", "id", activity.getPackageName()));
			// The letter view is visible only on the first row of each group; "-" marks a row
			// without one.
			rows.append(index.getVisibility() == View.VISIBLE ? index.getText() : "-").append(name.getText()).append(' ');
		}
		// Groups come out as A, L, Z with # last; 李四 carries phonetic 'li' and 张三 has none, yet
		// both are grouped by letter.
		assertEquals("AAlice L李四 Z张三 #123 ", rows.toString());
		// 27 children: the 26 letters plus #; later tests find Z at child 25 and K at child 10.
		assertEquals(27, ((ViewGroup) find("letter_index")).getChildCount());
	}

	@Test
	public void groupKeepsOneHeaderAndCountsIndexWithinIt() throws Exception {
		open("contacts:[{title:'Bob'},{title:'Anna'},{title:'Amy'}]");
		View header = row("Anna").findViewById(activity.getResources().getIdentifier("index", "id", activity.getPackageName()));
		// Amy sorts before Anna, so Amy carries the A header and Anna's is hidden; Anna is
		// therefore index 1 within section 0.
		assertEquals(View.GONE, header.getVisibility());
		tap("Anna");
		assertEquals("{\"key\":\"A\",\"section\":0,\"index\":1}", sub(last()));
		tap("Bob");
		assertEquals("{\"key\":\"B\",\"section\":1,\"index\":0}", sub(last()));
	}

	/**
	 * Keeps only key, section and index, in that order, so the expected strings compare exactly;
	 * Android's org.json writes keys in insertion order.
	 */
	private String sub(JSONObject ev) throws Exception {
		return new JSONObject().put("key", ev.get("key")).put("section", ev.get("section")).put("index", ev.get("index")).toString();
	}

	@Test
	public void tapTogglesCheckAndReportsClick() throws Exception {
		open("contacts:" + FOUR + "," + CHECK);
		tap("Alice");
		JSONObject ev = last();
		assertEquals("click", ev.getString("eventType"));
		assertEquals("{\"key\":\"A\",\"section\":0,\"index\":0}", sub(ev));
		assertEquals("Alice", ev.getJSONObject("contact").getString("title"));
		assertTrue(ev.getBoolean("checkBoxSelected"));
		tap("Alice");
		assertFalse(last().getBoolean("checkBoxSelected"));
	}

	@Test
	public void hashGroupIsReportedAsLastSection() throws Exception {
		open("contacts:" + FOUR);
		tap("123");
		assertEquals("{\"key\":\"#\",\"section\":3,\"index\":0}", sub(last()));
		tap("李四");
		assertEquals("{\"key\":\"L\",\"section\":1,\"index\":0}", sub(last()));
	}

	@Test
	public void checkRules() throws Exception {
		open("contacts:[{title:'Amy',disabled:true},{title:'Bob',cancelable:false,checkBoxSelected:true},"
				+ "{title:'Cid',supportChecked:false,checkBoxSelected:true}]," + CHECK);
		// A disabled row sends no event at all, so the event count must not change.
		int before = events.size();
		tap("Amy");
		assertEquals(before, events.size());
		tap("Bob");
		// cancelable false keeps a preselected row selected after a tap.
		assertTrue(last().getBoolean("checkBoxSelected"));
		tap("Cid");
		// With supportChecked false, the row reports unselected even though it was opened as
		// selected.
		assertFalse(last().getBoolean("checkBoxSelected"));
	}

	@Test
	public void swipeOpensMenuAndTapsRightButton() throws Exception {
		open("contacts:" + FOUR + ",rightBtns:[{title:'Del'},{title:'Top'}]");
		SwipeMenuLayout row = (SwipeMenuLayout) row("Alice");
		float y = (row.getTop() + row.getBottom()) / 2f;
		// Drags left 240 px in four steps; the open row's content must end shifted left by the
		// full menu width.
		touch(list(), 300, y, 280, y, 200, y, 100, y, 60, y);
		View menu = row.getMenuView();
		assertEquals(-menu.getWidth(), row.getContentView().getTranslationX(), 0.5f);
		// The menu's visible left edge is its left plus its translation; 10 px inside that lands
		// on the first button, Del, so rightBtnIndex is 0. The tap also closes the row and returns
		// the content to 0.
		float x = menu.getLeft() + menu.getTranslationX() + 10;
		touch(list(), x, y, x, y);
		JSONObject ev = last();
		assertEquals("clickRightBtn", ev.getString("eventType"));
		assertEquals(0, ev.getInt("rightBtnIndex"));
		assertEquals(0, ev.getInt("section"));
		assertEquals("Alice", ev.getJSONObject("contact").getString("title"));
		assertFalse(row.isOpen());
		assertEquals(0, row.getContentView().getTranslationX(), 0.5f);
	}

	@Test
	public void tapHeaderReportsClickHeader() throws Exception {
		open("contacts:" + FOUR);
		View header = list().getChildAt(0);
		touch(list(), 100, header.getHeight() / 2f, 100, header.getHeight() / 2f);
		assertEquals("{\"eventType\":\"clickHeader\"}", last().toString());
	}

	@Test
	public void indexBarJumpsToLetterAndMarksTopRow() throws Exception {
		module.jsmethod_open(ctx("{rect:{w:320,h:150},contacts:" + FOUR + "}"));
		settle();
		ViewGroup bar = (ViewGroup) find("letter_index");
		View z = bar.getChildAt(25);
		touch(bar, 5, (z.getTop() + z.getBottom()) / 2f);
		assertEquals("Z", ((TextView) find("center_index")).getText().toString());
		assertEquals(View.VISIBLE, find("center_index").getVisibility());
		// Rows are header 0, Alice 1, 李四 2 and 张三 3, so jumping to Z puts 张三 at the top. K has no
		// group, and the second press leaves the position at 3.
		assertEquals(3, list().getFirstVisiblePosition());
		assertTrue(z.isSelected());
		assertFalse(bar.getChildAt(0).isSelected());
		View k = bar.getChildAt(10);
		touch(bar, 5, (k.getTop() + k.getBottom()) / 2f);
		assertEquals(3, list().getFirstVisiblePosition());
	}

	@Test
	public void reloadDataReplacesRows() throws Exception {
		open("contacts:" + FOUR);
		module.jsmethod_reloadData(ctx("{contacts:[{title:'Zed'}]}"));
		settle();
		// Two items: the header and the single new row, so no old row is kept.
		assertEquals(2, list().getCount());
		tap("Zed");
		assertEquals(0, last().getInt("section"));
	}

	@Test
	public void reloadedRowsTakeTheNewContactsLayout() throws Exception {
		// The first open mixes a contact without a subTitle and one with only a subTitle. After
		// reload every contact has a subTitle, and each row must then have name and remark off the
		// vertical centre, with the remark pinned to the bottom.
		open("contacts:[{title:'Amy'},{subTitle:'Dev'}]");
		module.jsmethod_reloadData(ctx("{contacts:[{title:'Amy',subTitle:'Dev',imgPath:'fs://none.png'},{title:'Bob',subTitle:'Ops'}]}"));
		settle();
		for (String title : new String[]{"Amy", "Bob"}) {
			View row = row(title);
			RelativeLayout.LayoutParams name = (RelativeLayout.LayoutParams) row.findViewById(id("name")).getLayoutParams();
			RelativeLayout.LayoutParams remark = (RelativeLayout.LayoutParams) row.findViewById(id("remark")).getLayoutParams();
			assertEquals(0, name.getRule(RelativeLayout.CENTER_VERTICAL));
			assertEquals(0, remark.getRule(RelativeLayout.CENTER_VERTICAL));
			assertEquals(RelativeLayout.TRUE, remark.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		}
		// imgPath names a file the test never creates, yet the icon view must still be visible.
		assertEquals(View.VISIBLE, row("Amy").findViewById(id("icon")).getVisibility());
	}

	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void showHideClose() throws Exception {
		open("contacts:" + FOUR);
		// The ListView's parent is the view that hide and show toggle and that close removes from
		// its parent.
		View layout = (View) list().getParent();
		module.jsmethod_hide(ctx("{}"));
		assertEquals(View.GONE, layout.getVisibility());
		module.jsmethod_show(ctx("{}"));
		assertEquals(View.VISIBLE, layout.getVisibility());
		module.jsmethod_close(ctx("{}"));
		assertNull(layout.getParent());
		// Opening again after close must work, and the single new contact forms section 0.
		open("contacts:[{title:'Zed'}]");
		tap("Zed");
		assertEquals(0, last().getInt("section"));
	}
}
