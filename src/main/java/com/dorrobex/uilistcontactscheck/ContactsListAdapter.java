/*
 * Renders contacts as list rows grouped under letter headers, each with an optional check image,
 * position badge, avatar or letter icon, title and subtitle, all sized and colored from an
 * ItemStyle. getView reuses row views through a ViewHolder kept as the view tag, so it resets
 * every style value on each bind. A contact's section is the char code of its phonetic first
 * letter, and its group starts at the first list position with that letter. Groups are only
 * correct when the list is already ordered so each letter's contacts are contiguous, as
 * ContactComparator's order gives. getView also writes the key, group start and in-group index
 * back into each Contact it binds.
 */
package com.dorrobex.uilistcontactscheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

public class ContactsListAdapter extends BaseAdapter implements
		SectionIndexer {

	/**
	 * The constructor stores this list itself, not a copy; getCount, getItem and the section
	 * lookups all read it directly.
	 */
	private List<Contact> mContactsList;
	private ItemStyle mItemStyle;
	private boolean mHeadHidden;
	private int mNameWidth;
	private Context mContext;
	/**
	 * Loaded once in the constructor from the style's check image paths; when one is null, getView
	 * does not set a check image for that state.
	 */
	private Bitmap selectedBmp;
	private Bitmap normalBmp;

	public List<Contact> getContactList() {
		return mContactsList;
	}

	/**
	 * Fetches an avatar only for rows whose image path starts with "http" and has no local bitmap.
	 */
	private ImageLoader mLoader;

	/**
	 * The context must be an Activity, because it is cast to read the window width.
	 */
	public ContactsListAdapter(List<Contact> list, Context context, ItemStyle itemStyle, boolean headHidden) {
		this.mContactsList = list;
		// 37% of the window width less 90dp; e.g. with a 1080 px screen and a dp factor of 3,
		// (1080 − 270) × 0.37 = 299.7, truncated to 299 px.
		mNameWidth = (int) (getWindowWidth((Activity) context) * 0.37);
		mHeadHidden = headHidden;
		mItemStyle = itemStyle;
		selectedBmp = UZUtility.getLocalImage(mItemStyle.checkBtnSelectedImg);
		normalBmp = UZUtility.getLocalImage(mItemStyle.checkBtnNormalImg);
		this.mContext = context;
		mLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		return mContactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids change whenever the list order or size changes.
		return position;
	}
	
	/**
	 * New check images take effect only when getView next binds a row; rows already on screen keep
	 * their old image until then.
	 */
	public void setNormalBmp(Bitmap bmp) {
		this.normalBmp = bmp;
	}
	
	public void setSelectedBmp(Bitmap bmp) {
		this.selectedBmp = bmp;
	}

	public Bitmap getSelectedBmp() {
		return this.selectedBmp;
	}

	public Bitmap getNormalBmp() {
		return this.normalBmp;
	}

	/**
	 * A single holder slot for the whole adapter, overwritten on every getView call; it refers
	 * only to the row currently being bound.
	 */
	private ViewHolder holder;

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		Log.i("test", "go here");
		final Contact contact = mContactsList.get(position);
		// A new row is inflated and its children looked up once; a reused row gets them back from
		// its tag, so every property below must be set again on each bind.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					UZResourcesIDFinder
							.getResLayoutID("mo_ui_list_contacts_check_item"),
					null);
			holder = new ViewHolder();
			holder.indexLayout = (LinearLayout) convertView
					.findViewById(UZResourcesIDFinder
							.getResIdID("index_layout"));
			holder.index = (TextView) convertView.findViewById(UZResourcesIDFinder
					.getResIdID("index"));
			holder.icon = (CircleTextView) convertView.findViewById(UZResourcesIDFinder
					.getResIdID("icon"));
			holder.name = (TextView) convertView.findViewById(UZResourcesIDFinder
					.getResIdID("name"));
			holder.iconImage = (CircleImageView) convertView
					.findViewById(UZResourcesIDFinder.getResIdID("iconImage"));
			holder.remark = (TextView) convertView.findViewById(UZResourcesIDFinder
					.getResIdID("remark"));
			holder.checkBtn = (ImageView) convertView.findViewById(UZResourcesIDFinder
					.getResIdID("checkBtn"));
			holder.position = (TextView) convertView.findViewById(UZResourcesIDFinder
					.getResIdID("positionTxt"));
			holder.itemDivider = convertView.findViewById(UZResourcesIDFinder
					.getResIdID("itemDivider"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.index.setTextColor(UZUtility
				.parseCssColor(mItemStyle.alphabetColor));
		holder.name.setText(contact.title);

		// The position badge gets its size, margin, rounded background and text style on every
		// bind, and shows only when the contact has position text.
		RelativeLayout.LayoutParams paramsPosition = (RelativeLayout.LayoutParams) holder.position
				.getLayoutParams();
		paramsPosition.width = mItemStyle.positionWidth;
		paramsPosition.height = mItemStyle.positionHeight;
		paramsPosition.leftMargin = mItemStyle.positionMarginLeft;
		GradientDrawable positionBgDrawable = new GradientDrawable();
		positionBgDrawable.setColor(UZUtility
				.parseCssColor(mItemStyle.positionBg));
		positionBgDrawable.setCornerRadius(mItemStyle.positionCorner);
		holder.position.setBackgroundDrawable(positionBgDrawable);
		holder.position.setTextColor(UZUtility
				.parseCssColor(mItemStyle.positionTitleColor));
		holder.position.setTextSize(mItemStyle.positionTitleSize);
		if (!TextUtils.isEmpty(contact.positionText)) {
			holder.position.setText(contact.positionText);
			holder.position.setVisibility(View.VISIBLE);
		} else {
			holder.position.setVisibility(View.GONE);
		}
		holder.position.setGravity(Gravity.CENTER);
		ViewGroup.MarginLayoutParams paramsName = (ViewGroup.MarginLayoutParams) holder.name
				.getLayoutParams();
		paramsName.topMargin = mItemStyle.itemTitleMarginTop;
		paramsName.width = mItemStyle.itemTitleWidth;
		holder.name.setTextColor(UZUtility
				.parseCssColor(mItemStyle.itemTitleColor));
		holder.name.setTextSize(mItemStyle.itemTitleSize);

		RelativeLayout.LayoutParams paramsDivider = (RelativeLayout.LayoutParams) holder.itemDivider
				.getLayoutParams();
		// Divider thickness is the style's dp width times the pixel size of one dp, truncated;
		// e.g. 0.5 × 3 = 1.5 gives 1 px.
		paramsDivider.height = (int) (mItemStyle.itemDivideLineLineWidth * UZUtility
				.dipToPix(1));
		paramsDivider.leftMargin = mItemStyle.itemDivideLineLeftMargin;
		holder.itemDivider.setBackgroundColor(UZUtility
				.parseCssColor(mItemStyle.itemDivideLineColor));

		RelativeLayout.LayoutParams paramCheckBtn = (RelativeLayout.LayoutParams) holder.checkBtn
				.getLayoutParams();
		paramCheckBtn.width = mItemStyle.checkBtnSize;
		paramCheckBtn.height = mItemStyle.checkBtnSize;
		paramCheckBtn.leftMargin = mItemStyle.checkBtnMarginLeft;
		// Selected contacts get the selected image and others the normal one, each only when that
		// bitmap is loaded.
		if (selectedBmp != null && contact.isSelected) {
			holder.checkBtn.setImageBitmap(selectedBmp);
		}
		if (normalBmp != null && !contact.isSelected) {
			holder.checkBtn.setImageBitmap(normalBmp);
		}
		// The check image is hidden when the styles had no checkBoxBtn object.
		if (!mItemStyle.hasCheckBtn) {
			holder.checkBtn.setVisibility(View.GONE);
		}

		// Disabled rows use the normal color for the pressed state too, so touching them shows no
		// highlight.
		if (contact.disable) {
			convertView.setBackgroundDrawable(ViewUtil.addStateDrawable(
					UZUtility.parseCssColor(mItemStyle.itemBgColor),
					UZUtility.parseCssColor(mItemStyle.itemBgColor)));
		} else {
			convertView.setBackgroundDrawable(ViewUtil.addStateDrawable(
					UZUtility.parseCssColor(mItemStyle.itemBgColor),
					UZUtility.parseCssColor(mItemStyle.itemActiveBgColor)));
		}

		
		// This params object is already attached to the row when the header logic below changes
		// its height; the new height applies at the next layout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mItemStyle.itemHeight);
		convertView.setLayoutParams(params);

		holder.icon.setText(contact.imgTitle);
		holder.icon.setTextColor(UZUtility
				.parseCssColor(mItemStyle.itemImgTitleColor));
		holder.icon.setTextSize(mItemStyle.itemImgTitleSize);
		holder.icon.setBgColor(UZUtility
				.parseCssColor(contact.imgBackgroundColor));
		ViewGroup.MarginLayoutParams paramsIcon = (ViewGroup.MarginLayoutParams) holder.icon
				.getLayoutParams();
		paramsIcon.leftMargin = mItemStyle.itemImgMarginLeft;
		paramsIcon.rightMargin = mItemStyle.itemImgMarginRight;
		paramsIcon.width = mItemStyle.itemImageWidth;
		paramsIcon.height = mItemStyle.itemImageHeight;
		holder.icon.setSize(mItemStyle.itemImageWidth,
				mItemStyle.itemImageHeight, mItemStyle.itemImgCorner);

		ViewGroup.MarginLayoutParams paramsIconImg = (ViewGroup.MarginLayoutParams) holder.iconImage
				.getLayoutParams();
		paramsIconImg.leftMargin = mItemStyle.itemImgMarginLeft;
		paramsIconImg.rightMargin = mItemStyle.itemImgMarginRight;
		paramsIconImg.width = mItemStyle.itemImageWidth;
		paramsIconImg.height = mItemStyle.itemImageHeight;

		// A local bitmap for imgPath is tried first. The image view starts invisible so a reused
		// row does not show the previous contact's picture before a new one is set.
		Bitmap itemBmp = UZUtility.getLocalImage(contact.imgPath);
		holder.iconImage.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(contact.imgPath)) {
			// A recycled row may have had its letter icon removed for a contact without a path.
			holder.icon.setVisibility(View.VISIBLE);
			if (itemBmp != null) {
				holder.iconImage.setVisibility(View.VISIBLE);
				holder.iconImage.setWillRoundedBitmap(itemBmp,
						this.mItemStyle.itemImgCorner);
			} else {
				// The loader gets ".png" for paths ending in .png and ".jpg" for any other path. A
				// path that neither loads locally nor starts with "http" shows only the letter
				// icon.
				String imageFormat = ".jpg";
				if ((!TextUtils.isEmpty(contact.imgPath))
						&& contact.imgPath.endsWith(".png")) {
					imageFormat = ".png";
				}
				if (!TextUtils.isEmpty(contact.imgPath)
						&& contact.imgPath.startsWith("http")) {
					mLoader.load(holder.iconImage, contact.imgPath,
							this.mItemStyle.itemImgCorner, imageFormat);
				}
			}
			// With an image path the text sits next to the icon column, so it needs no extra left
			// margin.
			RelativeLayout.LayoutParams paramsName1 = (RelativeLayout.LayoutParams) holder.name
					.getLayoutParams();
			paramsName1.leftMargin = 0;

			RelativeLayout.LayoutParams paramsRemark1 = (RelativeLayout.LayoutParams) holder.remark
					.getLayoutParams();
			paramsRemark1.leftMargin = 0;
		} else {
			// Without an image path both icon views are removed and the text is indented by the
			// image margin instead.
			holder.iconImage.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);

			RelativeLayout.LayoutParams paramsName2 = (RelativeLayout.LayoutParams) holder.name
					.getLayoutParams();
			paramsName2.leftMargin = mItemStyle.itemImgMarginLeft;

			RelativeLayout.LayoutParams paramsRemark2 = (RelativeLayout.LayoutParams) holder.remark
					.getLayoutParams();
			paramsRemark2.leftMargin = mItemStyle.itemImgMarginLeft;
		}
		holder.remark.setText(contact.subTitle);
		ViewGroup.MarginLayoutParams paramsRemark = (ViewGroup.MarginLayoutParams) holder.remark
				.getLayoutParams();
		paramsRemark.bottomMargin = mItemStyle.itemSubTitleMarginBottom;
		paramsRemark.width = mItemStyle.itemSubTitleWidth;
		holder.remark.setTextColor(UZUtility
				.parseCssColor(mItemStyle.itemSubTitleColor));
		holder.remark.setTextSize(mItemStyle.itemSubTitleSize);

		// Runs after the image branch, so hiding heads removes the letter icon even for contacts
		// with an image path.
		if (mHeadHidden) {
			holder.icon.setVisibility(View.GONE);
		}
		// Example with phonetic first letters A, A, B: position 1 has section 'A' (65), whose
		// first position is 0, so the group start is 0 and the in-group index is 1; position 2
		// starts group B with index 0. The phonetic key must be non-empty, since charAt(0) is
		// read.
		int section = getSectionForPosition(position);
		contact.setKey(String.valueOf(contact.getPhonetic().charAt(0)));
		int sectionIndex = getPositionForSection(section);
		contact.setSection(sectionIndex);
		contact.setIndex(position - sectionIndex);
		// The first item of each letter group shows the letter header and is taller
		if (position == sectionIndex) {
			holder.index.setVisibility(View.VISIBLE);
			holder.index
					.setText(String.valueOf(contact.getPhonetic().charAt(0)));
			// The tag records whether this row currently shows a header.
			holder.index.setTag(true);
			params.height = mItemStyle.itemHeight + UZUtility.dipToPix(20);
		} else {
			holder.index.setVisibility(View.GONE);
			holder.index.setTag(false);
			params.height = mItemStyle.itemHeight;
		}
		// The header's parent gets the alphabet background on every row, including rows where the
		// header is hidden.
		int alphabetBg = UZUtility.parseCssColor(mItemStyle.alphabetBg);
		((View) holder.index.getParent()).setBackgroundColor(alphabetBg);
		// Hiding group headers overrides the header branch above and restores the plain row
		// height.
		if (mItemStyle.isHideGroupHeader) {
			holder.index.setVisibility(View.GONE);
			params.height = mItemStyle.itemHeight;
		}

		// Only when isLastLineHide is set does each contact's hasBottomLine decide the divider;
		// otherwise divider visibility is left as it was.
		if (this.mItemStyle.isLastLineHide) {
			if (contact.hasBottomLine) {
				holder.itemDivider.setVisibility(View.VISIBLE);
			} else {
				holder.itemDivider.setVisibility(View.GONE);
			}
		}

		// A title with no subtitle is centered vertically in the row.
		if ((!TextUtils.isEmpty(contact.title))
				&& TextUtils.isEmpty(contact.subTitle)) {
			RelativeLayout.LayoutParams paramsName3 = (RelativeLayout.LayoutParams) holder.name
					.getLayoutParams();
			paramsName3.addRule(RelativeLayout.CENTER_VERTICAL);
		} else {
			// A recycled row drops the centering of the contact it showed before.
			((RelativeLayout.LayoutParams) holder.name.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
		}

		// A subtitle with no title moves from the bottom edge to the vertical center; any other
		// combination puts it back on the bottom edge and removes a centering left by a reused
		// row.
		if (TextUtils.isEmpty(contact.title)
				&& (!TextUtils.isEmpty(contact.subTitle))) {
			RelativeLayout.LayoutParams paramsRemark3 = (RelativeLayout.LayoutParams) holder.remark
					.getLayoutParams();
			paramsRemark3.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			paramsRemark3.addRule(RelativeLayout.CENTER_VERTICAL);
		} else {
			RelativeLayout.LayoutParams paramsRemark4 = (RelativeLayout.LayoutParams) holder.remark
					.getLayoutParams();
			paramsRemark4.removeRule(RelativeLayout.CENTER_VERTICAL);
			paramsRemark4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		int contentLayoutId = UZResourcesIDFinder.getResIdID("contentLayout");
		View contentLayout = convertView.findViewById(contentLayoutId);
		// Disabled contacts fade their content to 30% opacity and disable it. Enabled contacts get
		// full opacity back, because the row may have shown a disabled contact before.
		if (contact.disable) {
			contentLayout.setAlpha(0.3f);
			contentLayout.setEnabled(false);
		} else {
			contentLayout.setAlpha(1);
			contentLayout.setEnabled(true);
		}
		return convertView;
	}

	public Drawable iconBackground(int color) {
		ShapeDrawable sd = new ShapeDrawable();
		sd.setBounds(0, 0, 5, 5);
		Shape shape = new OvalShape();
		shape.resize(UZUtility.dipToPix(60), UZUtility.dipToPix(60));
		sd.getPaint().setColor(color);
		sd.setShape(shape);
		return sd;
	}

	private int getIconColor(String title) {
		int color = 0;
		String[] colors = new String[] { "#EE82EE", "#4169E1", "#40E0D0",
				"#32CD32", "#FFD700", "#FFA500", "#D2691E", "#FF4500" };
		if (title == null) {
			color = UZUtility.parseCssColor(colors[0]);
		} else {
			char keyChar = title.charAt(title.length() - 1);
			keyChar = (char) (keyChar % colors.length);
			color = UZUtility.parseCssColor(colors[keyChar]);
		}
		return color;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mContactsList.size(); i++) {
			if (mContactsList.get(i).getPhonetic().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mContactsList != null && mContactsList.size() > 0) {
			return mContactsList.get(position).getPhonetic().charAt(0);
		}
		return -1;
	}

	/**
	 * Screen width in pixels minus 90dp.
	 */
	private int getWindowWidth(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int windowWidth = metric.widthPixels - UZUtility.dipToPix(90);

		return windowWidth;
	}
}
