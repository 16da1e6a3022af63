/*
 * Shows a checkable, letter-indexed contact list as a native view over the web page and reports
 * taps back to script as JSON events. open stores its call context, turns the contacts array into
 * sorted Contact rows and a sorted set of section letters, builds the list, header, swipe menu and
 * letter index, then inserts the layout using rect and fixedOn. reloadData rebuilds the rows
 * inside the same list the adapter was given, while show, hide and close act on the inserted
 * layout. Row, swipe-button and header taps and each attachment are answered through the open
 * call's context, with section numbers taken from positions in the shared sections set.
 */
package com.dorrobex.uilistcontactscheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.uilistcontactscheck.widget.SwipeMenu;
import com.dorrobex.uilistcontactscheck.widget.SwipeMenuCreator;
import com.dorrobex.uilistcontactscheck.widget.SwipeMenuItem;
import com.dorrobex.uilistcontactscheck.widget.SwipeMenuListView;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/********************************************
 * 通讯录模块
 */
public class UIListContacts extends UZModule {

    private SwipeMenuListView mContactsListView;
    private RelativeLayout mContactsLayout;
    private LetterIndexView mLetterIndexView;
    private TextView mCenterIndexView;
    /**
     * Rows in sorted order; the adapter is built with this list, and reloadData clears and refills
     * it in place before notifying the adapter.
     */
    private List<Contact> mContactsList;
    private ContactsListAdapter mAdapter;

    /**
     * Context of the latest open call; every event goes out through it and fillData reads the
     * default rightBtns from it, so it must be set before initData runs.
     */
    private UZModuleContext mModuleContext;

    /**
     * True when some row's section letter is '#'; it switches click and swipe events to the
     * shifted section numbering.
     */
    private boolean hasNumberIndex = false;
    /**
     * Distinct first letters of the rows' phonetics, kept in char order by the TreeSet, so '#'
     * comes before 'A'; a letter's position in this set is its section number.
     */
    private Set<Character> sections = new TreeSet<Character>();

    /**
     * Null until initContactsViews builds it; callBack adds checkBoxSelected only once it exists
     * and has a check button.
     */
    private ItemStyle itemStyle = null;

    public UIListContacts(UZWebView webView) {
        super(webView);
    }

    /**
     * Order matters: the context is stored before fillData reads it, rows exist before the adapter
     * is built over them, and the letter index view must exist before createLayoutParams sizes it.
     */
    public void jsmethod_open(UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        initData(moduleContext);
        initContactsViews(moduleContext);
        insertView(moduleContext);
    }

    /**
     * Removes the layout and drops the reference, after which show and hide do nothing; the row
     * list and adapter are kept.
     */
    public void jsmethod_close(UZModuleContext moduleContext) {
        if (mContactsLayout != null) {
            removeViewFromCurWindow(mContactsLayout);
            mContactsLayout = null;
        }
    }

    public void jsmethod_show(UZModuleContext moduleContext) {
        if (mContactsLayout != null) {
            mContactsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void jsmethod_hide(UZModuleContext moduleContext) {
        if (mContactsLayout != null) {
            mContactsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before open; contacts come from this call, while rows without their own buttons
     * still take rightBtns from the open call's context.
     */
    public void jsmethod_reloadData(UZModuleContext moduleContext) {


        if (mContactsList != null && mAdapter != null) {
            mContactsList.clear();
            fillData(moduleContext);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initData(UZModuleContext moduleContext) {
        mContactsList = new ArrayList<Contact>();
        fillData(moduleContext);
    }

    @SuppressLint("DefaultLocale")
    private void fillData(UZModuleContext moduleContext) {
        JSONArray contacts = moduleContext.optJSONArray("contacts");
        // Sections follow the new rows only, on a second open as on reloadData.
        sections.clear();
        hasNumberIndex = false;

        if (contacts != null) {

            int length = contacts.length();

            for (int i = 0; i < length; i++) {
                JSONObject contactJson = contacts.optJSONObject(i);

                Contact contact = new Contact();
                contact.imgPath = contactJson.optString("imgPath");

                // Local paths go through makeRealPath; anything starting with http, https
                // included, is kept as given, and an empty path stays empty.
                if (!TextUtils.isEmpty(contact.imgPath) && !contact.imgPath.startsWith("http")) {
                    contact.imgPath = moduleContext.makeRealPath(contact.imgPath);
                }

                contact.positionText = contactJson.optString("position");
                // Defaults: cancelable and supportChecked are true, checkBoxSelected false; a row
                // that can't be checked is never loaded as selected.
                contact.cancelable = contactJson.optBoolean("cancelable", true);
                contact.isSelected = contactJson.optBoolean("checkBoxSelected");
                contact.supportChecked = contactJson.optBoolean("supportChecked", true);
                if (!contact.supportChecked) {
                    contact.isSelected = false;
                }
                contact.imgTitle = contactJson.optString("imgTitle");
                contact.imgBackgroundColor = contactJson.optString("imgBackgroundColor", "#fff");

                contact.title = contactJson.optString("title");
                contact.subTitle = contactJson.optString("subTitle");
                contact.disable = contactJson.optBoolean("disabled");
                contact.rightBtns = contactJson.optJSONArray("rightBtns"); //每条的btn.
                // A row with no buttons of its own, or an empty array, falls back to the top-level
                // rightBtns of the open call.
                if ((contact.rightBtns == null || contact.rightBtns.length() == 0) && mModuleContext != null) {
                    contact.rightBtns = mModuleContext.optJSONArray("rightBtns");
                }

                String remark = contactJson.optString("remark", contactJson.optString("name"));
                contact.setName(remark);
                contact.setName(contact.title);

                // The section letter comes from phonetic when given, else from the name: a leading
                // A to Z keeps the whole uppercased name, another first character goes through
                // pinyin, and an empty name becomes '#'.
                String phonetic = contactJson.optString("phonetic");

                if (phonetic != null && !phonetic.isEmpty()) {
                    // Only the first character is kept and uppercased, so "li" gives "L".
                    contact.setPhonetic(String.valueOf(contactJson.optString("phonetic").charAt(0)).toUpperCase());
                } else {
                    String name = contact.getName().toUpperCase();

                    if (!TextUtils.isEmpty(name) && (name.charAt(0) >= 'A' && name.charAt(0) <= 'Z')) {
                        // The whole name is stored, so "Anna" gives "ANNA"; only its first
                        // character decides the section, 'A'.
                        contact.setPhonetic(name);
                    } else if (!TextUtils.isEmpty(name)) {
                        // PinyinHelper gives null for characters without a Hanyu reading, such as
                        // digits, so a name starting with "8" lands under '#'; for a character
                        // with several readings only the first one is used.
                        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.toUpperCase().charAt(0));

                        if (pinyin != null && pinyin.length > 0) {
                            contact.setPhonetic(pinyin[0].toUpperCase());
                        } else {
                            contact.setPhonetic("#");
                        }
                    } else {
                        contact.setPhonetic("#");
                    }
                }

                contact.setPosition(contactJson.optString("position"));
                contact.setRemark(contactJson.optString("dept_name"));

                contact.setContact(contactJson);

                mContactsList.add(contact);

                // Only the first character counts as the section; the TreeSet drops repeats.
                sections.add(contact.getPhonetic().charAt(0));

            }
        }

        // Sorting must come before the loop below so getRealIndex finds each section's first row
        // in the order the list shows.
        Collections.sort(mContactsList, new ContactComparator());

        // The returned index is not kept; the call matters for its side effect on hasBottomLine.
        for (Character c : sections) {
            //获取每个section对应的Contact中的index
            getRealIndex(c, mContactsList);
            if (c == '#') {
                hasNumberIndex = true;
            }
        }
    }

    /**
     * Scans rows from the top and returns the first whose uppercased phonetic starts with section,
     * or -1 when none does; on a match it also clears hasBottomLine on the row just above, unless
     * the match is row 0. With rows A1, A2, B1 and section 'B' it returns 2 and clears the line of
     * A2.
     */
    public int getRealIndex(Character section, List<Contact> mContactsList) {
        int index = -1;
        for (int i = 0; i < mContactsList.size(); i++) {
            Contact contact = mContactsList.get(i);
            Log.i("debug", "charactor : " + contact.getPhonetic().toUpperCase(Locale.getDefault()).charAt(0));

            if (section == contact.getPhonetic().toUpperCase(Locale.getDefault()).charAt(0)) {
                index = i;

                Log.i("debug", "index : " + index);

                if (i > 0) {
                    mContactsList.get(i - 1).hasBottomLine = false;
                }
                break;
            }
        }
        return index;
    }


    /**
     * Returns the position of sectionChar within the sorted sections set, or -1 when it is absent;
     * with {#, A, B}, 'A' gives 1 and 'Z' gives -1. The int argument is compared as a char code.
     */
    public int getSectionIndex(int sectionChar) {
        int sectionPosition = -1;
        for (int i = 0; i < sections.toArray().length; i++) {
            if (sectionChar == (Character) sections.toArray()[i]) {
                sectionPosition = i;
                break;
            }
        }
        return sectionPosition;
    }

    /**
     * Builds every view from the open call's options and wires taps, swipes, scrolling and the
     * letter index to the shared row list; it runs after initData so the adapter gets filled rows.
     */
    private void initContactsViews(final UZModuleContext moduleContext) {

        // Swipe buttons are built from this top-level array, captured once when the list is built.
        final JSONArray rightBtns = moduleContext.optJSONArray("rightBtns");

        itemStyle = new ItemStyle(moduleContext);

        int layoutId = UZResourcesIDFinder.getResLayoutID("mo_ui_list_contacts_check");
        mContactsLayout = (RelativeLayout) View.inflate(mContext, layoutId, null);
        // Each time the layout is attached to a window a show event is sent, carrying eventType
        // and, with a check button, checkBoxSelected false.
        mContactsLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewDetachedFromWindow(View v) {

            }

            @Override
            public void onViewAttachedToWindow(View v) {
                callBack("show", null, 0, 0, null, false);
            }
        });


        mContactsListView = (SwipeMenuListView) mContactsLayout.findViewById(UZResourcesIDFinder.getResIdID("list_view"));

        int listBgColor = UZUtility.parseCssColor(moduleContext.optString("backgroundColor", "#fff"));
        mContactsListView.setBackgroundColor(listBgColor);
        mContactsListView.setBounces(moduleContext.optBoolean("bounces"));

        // 添加头部
        final LinearLayout header = new LinearLayout(mContext);

        @SuppressWarnings("deprecation")
        AbsListView.LayoutParams itemParams =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemStyle.headerHeight); //item高度：header.height
        header.setLayoutParams(itemParams);

        // A loadable local header image wins; the configured color is used only when no bitmap
        // loads.
        Bitmap headBgBmp = UZUtility.getLocalImage(itemStyle.headerBgPath);
        if (headBgBmp != null) {
            header.setBackgroundDrawable(new BitmapDrawable(headBgBmp));
        } else {
            header.setBackgroundColor(UZUtility.parseCssColor(itemStyle.headerBg));
        }

        // The header takes list position 0, which is why row taps subtract one and the letter
        // index and scroll handlers shift by one.
        mContactsListView.addHeaderView(header);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("eventType", "clickHeader");
                    moduleContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        boolean headHidden = moduleContext.optBoolean("headHidden");


        mAdapter = new ContactsListAdapter(mContactsList, mContext, itemStyle, headHidden);
        mContactsListView.setAdapter(mAdapter, itemStyle);
        //侧滑菜单按钮的设置
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // Without top-level rightBtns the menu stays empty.
                if (rightBtns == null) {
                    return;
                }
                // Each button is 90 dp wide with white title text of size 18; bgColor falls back
                // to a fixed color.
                for (int i = 0; i < rightBtns.length(); i++) {
                    JSONObject itemObj = rightBtns.optJSONObject(i);

                    SwipeMenuItem swipItem = new SwipeMenuItem(mContext);
                    swipItem.setBackground(new ColorDrawable(UZUtility.parseCssColor(itemObj.optString("bgColor", "#388e8e"))));
                    swipItem.setWidth(UZUtility.dipToPix(90));
                    swipItem.setTitle(itemObj.optString("title"));
                    swipItem.setTitleSize(18);
                    swipItem.setTitleColor(Color.WHITE);

                    menu.addMenuItem(swipItem);

                }
            }
        };

        mContactsListView.setMenuCreator(creator);

        mContactsListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Contact contact = mContactsList.get(position);
                int section = contact.getPhonetic().toUpperCase(Locale.getDefault()).charAt(0);
                // The section follows the row tap's '#' rule; the menu item's index is rightBtnIndex.
                int sectionIndex = getSectionIndex(section);
                if (hasNumberIndex) {
                    sectionIndex = section == '#' ? sections.size() - 1 : sectionIndex - 1;
                }
                callBack("clickRightBtn", contact.getKey(), sectionIndex, contact.getIndex(), contact.getContact(), index);
                return false;
            }
        });


        mContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one skips the header at list position 0.
                Contact contact = mContactsList.get(position - 1);

                // Disabled rows send no event and keep their check state.
                if (contact.disable) {
                    return;
                }

                int section = contact.getPhonetic().toUpperCase(Locale.getDefault()).charAt(0);

                // A tap deselects only a selected, cancelable row; otherwise the row ends up
                // selected, so a selected row that isn't cancelable stays selected.
                if (contact.supportChecked) {
                    if (contact.isSelected && contact.cancelable) {
                        contact.isSelected = false;
                    } else {
                        contact.isSelected = true;
                    }

                    // The tapped row's check image is changed in place instead of redrawing the
                    // list; when the adapter has no bitmap for the new state the image is left as
                    // it was.
                    ImageView checkBtn = ((ImageView) view.findViewById(UZResourcesIDFinder.getResIdID("checkBtn")));

                    if (mAdapter.getSelectedBmp() != null && contact.isSelected) {
                        checkBtn.setImageBitmap(mAdapter.getSelectedBmp());
                    }

                    if (mAdapter.getNormalBmp() != null && !contact.isSelected) {
                        checkBtn.setImageBitmap(mAdapter.getNormalBmp());
                    }

                    // With no check button in the style the image is hidden, though selection
                    // still toggles and is reported.
                    if (!itemStyle.hasCheckBtn) {
                        checkBtn.setVisibility(View.GONE);
                    }
                }

                if (hasNumberIndex) {
                    // When '#' exists it sorts first in sections but is reported as the last
                    // section, so the other sections shift down by one. For example, with
                    // {#, A, B}, A is reported as 0 and '#' as 2.
                    if (section == '#') {
                        callBack("click", contact.getKey(), sections.size() - 1, contact.getIndex(), contact.getContact(), contact.isSelected);
                    } else {
                        callBack("click", contact.getKey(), getSectionIndex(section) - 1, contact.getIndex(), contact.getContact(), contact.isSelected);
                    }
                } else {
                    callBack("click", contact.getKey(), getSectionIndex(section), contact.getIndex(), contact.getContact(), contact.isSelected);
                }
            }
        });


        mLetterIndexView = (LetterIndexView) mContactsLayout.findViewById(UZResourcesIDFinder.getResIdID("letter_index"));

        mCenterIndexView = (TextView) mContactsLayout.findViewById(UZResourcesIDFinder.getResIdID("center_index"));

        // Posted so it runs after layout, when the index view has its layout params; it grows the
        // index height by one letter's height.
        mCenterIndexView.post(new Runnable() {
            @Override
            public void run() {
                mLetterIndexView.getLayoutParams().height = mLetterIndexView.getLayoutParams().height + mLetterIndexView.getPerTextHeight();
            }
        });

        mLetterIndexView.setAlphabetColor(UZUtility.parseCssColor(itemStyle.alphabetColor));
        mLetterIndexView.setBackgroundColor(Color.TRANSPARENT);
        // Round 80 dp backdrop for the large letter shown in the middle of the list.
        mCenterIndexView.setBackgroundDrawable(iconBackground());  //中间透明圆的显示
        mLetterIndexView.setTextViewDialog(mCenterIndexView);
        mLetterIndexView.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String currentChar) {
                // Jumps the list to the first row of the touched letter (the header takes list position 0).
                // A letter with no contacts leaves the list in place.
                int positionForSection = mAdapter.getPositionForSection(currentChar.charAt(0));
                if (positionForSection >= 0) {
                    mContactsListView.setSelection(positionForSection + 1);
                }
            }
        });


        JSONObject stylesObj = moduleContext.optJSONObject("styles");

        if (stylesObj != null) {
            JSONObject indexerObj = stylesObj.optJSONObject("indexer");

            if (indexerObj != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLetterIndexView.getLayoutParams();
                // Indexer margins are given in dp and become 0 when missing.
                params.topMargin = UZUtility.dipToPix(indexerObj.optInt("marginTop"));
                params.bottomMargin = UZUtility.dipToPix(indexerObj.optInt("marginBottom"));
            }
        }


        mContactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as scrolled to the top only while the header is the first
                // visible item and the list view sits at its parent's top.
                if (firstVisibleItem == 0 && mContactsListView.getTop() == 0) {
                    mContactsListView.setScrolledTop(true);
                } else {
                    mContactsListView.setScrolledTop(false);
                }

                // Keeps the highlighted letter in step with the first visible row; the header takes
                // list position 0, and while it shows contact 0's letter is marked.
                int sectionForPosition = mAdapter.getSectionForPosition(Math.max(firstVisibleItem - 1, 0));
                mLetterIndexView.updateLetterIndexView(sectionForPosition);
            }
        });

        // Removes the list's own divider lines.
        mContactsListView.setDivider(null);
    }

    /**
     * Only click events carry key, section, index and contact; others such as show send just
     * eventType. checkBoxSelected is added whenever the style has a check button, so a show event
     * reports false.
     */
    private void callBack(String eventType, String key, int section, int index, JSONObject contact, boolean
                                  isCheck) {
        JSONObject ret = new JSONObject();
        try {
            if (eventType.equals("click")) {
                ret.put("key", key);
                ret.put("section", section);
                ret.put("index", index);
                ret.put("contact", contact);
            }
            ret.put("eventType", eventType);

            if (itemStyle != null && itemStyle.hasCheckBtn) {
                ret.put("checkBoxSelected", isCheck);
            }

            mModuleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for swipe-button taps: sends every field plus rightBtnIndex and never checkBoxSelected;
     * it is chosen over the other callBack by its int last argument.
     */
    public void callBack(String eventType, String key, int section, int index, JSONObject contact, int rightBtnIndex) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("key", key);
            ret.put("section", section);
            ret.put("index", index);
            ret.put("contact", contact);
            ret.put("eventType", eventType);
            ret.put("rightBtnIndex", rightBtnIndex);

            mModuleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the layout in the current window using rect and the fixedOn option.
     */
    private void insertView(UZModuleContext moduleContext) {
        String fixedOn = moduleContext.optString("fixedOn");
        RelativeLayout.LayoutParams layoutParams = createLayoutParams(moduleContext);
        insertViewToCurWindow(mContactsLayout, layoutParams, fixedOn, true);
    }

    /**
     * Without rect the view starts at 0,0, spans the window width in dp and is two thirds as tall;
     * each rect key overrides only its own default. The letter index gets h converted to pixels,
     * while the layout params carry the rect numbers as read.
     */
    private RelativeLayout.LayoutParams createLayoutParams(UZModuleContext moduleContext) {
        JSONObject rect = moduleContext.optJSONObject("rect");
        int x = 0;
        int y = 0;
        int w = getWindowWidth(mContext);
        // The cast truncates: a 360 dp width gives 240, and 361 dp gives 240 as well.
        int h = (int) (w * (2.0 / 3.0));
        if (rect != null) {
            x = rect.optInt("x", 0);
            y = rect.optInt("y", 0);
            w = rect.optInt("w", w);
            h = rect.optInt("h", h);
        }
        mLetterIndexView.setIndexViewHeight(UZUtility.dipToPix(h));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.setMargins(x, y, 0, 0);
        return layoutParams;
    }

    @SuppressWarnings("deprecation")
    private int getWindowWidth(Activity context) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int windowWidth = metric.widthPixels;
        return UZCoreUtil.pixToDip(windowWidth);
    }

    private Drawable iconBackground() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setBounds(0, 0, 5, 5);
        Shape shape = new OvalShape();
        shape.resize(UZUtility.dipToPix(80), UZUtility.dipToPix(80));
        drawable.getPaint().setColor(UZUtility.parseCssColor("#cccccccc"));
        drawable.setShape(shape);
        return drawable;
    }

}
