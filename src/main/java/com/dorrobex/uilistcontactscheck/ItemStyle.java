/*
 * Holds every size, color and image path used to draw the contact rows. Values start at built-in
 * defaults, and the constructor overrides them from the module call's "styles" JSON object.
 * Dimension values are given in dp and converted to pixels with dipToPix as they are read, while
 * text sizes stay plain numbers. Each nested object (header, item, item.checkBoxBtn,
 * item.position, item.dividingLine) is optional, and a missing one leaves its fields at their
 * defaults. Only the presence of checkBoxBtn or position sets hasCheckBtn or hasPosition.
 */
package com.dorrobex.uilistcontactscheck;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

public class ItemStyle {
	/**
	 * 字母表颜色
	 */
	public String alphabetColor = "#000";

	/**
	 * When true, each contact's own bottom-line flag decides whether its divider shows.
	 */
	public boolean isLastLineHide = false;
	
	public String alphabetBg = "#e1e1e1";

	/**
	 * 字母表配置
	 */
	public int headerHeight = UZUtility.dipToPix(44);
	/**
	 * 字母表背景
	 */
	public String headerBg = "#fff";
	/**
	 * 字母表背景图片
	 */
	public String headerBgPath;
	/**
	 * 是否隐藏section title
	 */
	public boolean isHideGroupHeader = false;
	/**
	 * 联系人单项配置
	 */
	public String itemBgColor = "#AFEEEE";
	/**
	 * 联系人单项点击时背景色
	 */
	public String itemActiveBgColor = "#F5F5F5";

	/**
	 * Defaults are stored in pixels, converted from dp when each ItemStyle is built; e.g. 55dp
	 * becomes 165 px at a dp factor of 3.
	 */
	public int itemHeight = UZUtility.dipToPix(55);
	public int itemImgMarginLeft = UZUtility.dipToPix(10);

	public int itemImgMarginRight = UZUtility.dipToPix(10);
	/**
	 * Text sizes are not converted; the adapter passes them straight to setTextSize, which reads
	 * them as sp.
	 */
	public int itemImgTitleSize = 14;
	public String itemImgTitleColor = "#F00";
	public int itemImageWidth = UZUtility.dipToPix(40);
	public int itemImageHeight = UZUtility.dipToPix(40);
	public int itemImgCorner = UZUtility.dipToPix(20);
	public int itemTitleMarginTop = UZUtility.dipToPix(5);
	public int itemTitleSize = 12;
	public String itemTitleColor = "#000";
	public int itemTitleWidth = UZUtility.dipToPix(100);
	public int itemSubTitleMarginBottom = UZUtility.dipToPix(5);
	public int itemSubTitleSize = 12;
	public String itemSubTitleColor = "#000";
	public int itemSubTitleWidth = UZUtility.dipToPix(100);

	/**
	 * 联系人单项分割线配置
	 */
	public int itemDivideLineLeftMargin = UZUtility.dipToPix(10);
	/**
	 * Divider thickness in dp, kept as a double; the adapter multiplies it by the pixel size of
	 * one dp.
	 */
	public double itemDivideLineLineWidth = 0.5;
	public String itemDivideLineColor = "#e4e4e4";

	/**
	 * 图片状态圆圈配置
	 */
	public int checkBtnMarginRight = UZUtility.dipToPix(10);
	/**
	 * Used for both the width and the height of the check image.
	 */
	public int checkBtnSize = UZUtility.dipToPix(30);
	/**
	 * Resolved image paths, set only from a checkBoxBtn object; the adapter loads the check
	 * bitmaps from them.
	 */
	public String checkBtnNormalImg;
	public String checkBtnSelectedImg;
	public int checkBtnMarginLeft = UZUtility.dipToPix(10);

	/**
	 * 岗位字段信息
	 */
	public int positionMarginLeft = UZUtility.dipToPix(10);
	public String positionBg = "#f00";
	public int positionCorner = UZUtility.dipToPix(5);
	public int positionWidth = UZUtility.dipToPix(30);
	public int positionHeight = UZUtility.dipToPix(20);
	public int positionTitleSize = 12;
	public String positionTitleColor = "#000";

	/**
	 * Set only when the styles include item.checkBoxBtn; without it the adapter hides the check
	 * image.
	 */
	public boolean hasCheckBtn = false;

	/**
	 * Set only when the styles include item.position.
	 */
	public boolean hasPosition = false;

	/**
	 * If moduleContext has no "styles" object, every field keeps its initializer.
	 */
	public ItemStyle(UZModuleContext moduleContext) {
		JSONObject jsonObj = moduleContext.optJSONObject("styles");
		if (jsonObj != null) {
			this.isHideGroupHeader = jsonObj.optBoolean("isHideGroupHeader",
					false);
			this.alphabetColor = jsonObj.optString("alphabetColor", "#000");
			this.alphabetBg = jsonObj.optString("alphabetBg",
					"#e1e1e1");
			// optBoolean without a fallback gives false when the key is absent or not a boolean.
			this.isLastLineHide = jsonObj.optBoolean("isLastLineHide");
			JSONObject jsonHeader = jsonObj.optJSONObject("header");
			if (jsonHeader != null) {
				// header.height is given in dp and converted here, defaulting to 44.
				this.headerHeight = UZUtility.dipToPix(jsonHeader.optInt(
						"height", 44));
				// The same "bg" value is stored raw as headerBg and, after makeRealPath resolves
				// it, as headerBgPath.
				this.headerBg = jsonHeader.optString("bg", "#fff");
				this.headerBgPath = moduleContext.makeRealPath(jsonHeader
						.optString("bg"));
			}
			// Without an item object all item fields keep their initializers, including a divider
			// left margin of 10dp rather than the image-column width computed below.
			JSONObject jsonItem = jsonObj.optJSONObject("item");
			if (jsonItem != null) {
				JSONObject jsonCheck = jsonItem.optJSONObject("checkBoxBtn");
				if (jsonCheck != null) {
					// Presence of the object alone turns the check image on, even if it has no
					// keys.
					hasCheckBtn = true;
					this.checkBtnMarginRight = UZUtility.dipToPix(jsonCheck
							.optInt("marginRight", 10));
					this.checkBtnSize = UZUtility.dipToPix(jsonCheck.optInt(
							"size", 30));
					checkBtnNormalImg = moduleContext.makeRealPath(jsonCheck
							.optString("normalImg"));
					checkBtnSelectedImg = moduleContext.makeRealPath(jsonCheck
							.optString("selectedImg"));
					checkBtnMarginLeft = UZUtility.dipToPix(jsonCheck.optInt(
							"marginLeft", 10));
				}

				JSONObject jsonPosition = jsonItem.optJSONObject("position");
				if (jsonPosition != null) {
					hasPosition = true;
					this.positionMarginLeft = UZUtility.dipToPix(jsonPosition
							.optInt("marginLeft", 10));
					this.positionBg = jsonPosition.optString("positionBg", "#f00");
					this.positionCorner = UZUtility.dipToPix(jsonPosition
							.optInt("positionCorner", 5));
					this.positionWidth = UZUtility.dipToPix(jsonPosition.optInt(
							"positionWidth", 30));
					this.positionHeight = UZUtility.dipToPix(jsonPosition
							.optInt("positionHeight", 20));
					this.positionTitleSize = jsonPosition
							.optInt("titleSize", 12);
					this.positionTitleColor = jsonPosition.optString("titleColor", "#000");
				}

				// When an item object exists, each item key is read with the same default as its
				// field initializer, so omitted keys keep default values.
				this.itemBgColor = jsonItem.optString("bgColor", "#AFEEEE");
				this.itemActiveBgColor = jsonItem.optString("activeBgColor", "#F5F5F5");
				this.itemHeight = UZUtility.dipToPix(jsonItem
						.optInt("height", 55));
				this.itemImgMarginLeft = UZUtility.dipToPix(jsonItem.optInt(
						"imgMarginLeft", 10));
				this.itemImgMarginRight = UZUtility.dipToPix(jsonItem.optInt(
						"imgMarginRight", 10));
				this.itemImgTitleSize = jsonItem.optInt("imgTitleSize", 14);
				this.itemImgTitleColor = jsonItem.optString("imgTitleColor", "#f00");
				this.itemImageWidth = UZUtility.dipToPix(jsonItem.optInt(
						"imgWidth", 40));
				this.itemImageHeight = UZUtility.dipToPix(jsonItem.optInt(
						"imgHeight", 40));
				this.itemImgCorner = UZUtility.dipToPix(jsonItem.optInt(
						"imgCorner", 20));
				// The default divider margin is the image column width: with defaults, 40 + 10 +
				// 10 = 60dp. With a dividingLine object, that pixel sum is turned back into dp so
				// it can serve as the default for leftMargin, which is a dp value, before
				// conversion. Without one, the pixel sum is used directly.
				JSONObject lineJson = jsonItem.optJSONObject("dividingLine");
				if (lineJson != null) {
					int defaultLineLeft = UZCoreUtil.pixToDip(this.itemImageWidth + this.itemImgMarginLeft + this.itemImgMarginRight);
					this.itemDivideLineLeftMargin = UZUtility.dipToPix(lineJson.optInt("leftMargin", defaultLineLeft));
					this.itemDivideLineColor = lineJson.optString("lineColor", "#e4e4e4");
					// The "lineHeight" key sets the divider thickness, in dp.
					this.itemDivideLineLineWidth = lineJson.optDouble("lineHeight", 0.5);
				} else {
					int defaultLineLeft = this.itemImageWidth + this.itemImgMarginLeft + this.itemImgMarginRight;
					this.itemDivideLineLeftMargin = defaultLineLeft;
				}
				// Title and subtitle margins and widths are dp values converted here; their sizes
				// and colors are stored as given.
				this.itemTitleMarginTop = UZUtility.dipToPix(jsonItem.optInt("titleMarginTop", 5));
				this.itemTitleSize = jsonItem.optInt("titleSize", 12);
				this.itemTitleColor = jsonItem.optString("titleColor", "#000");
				this.itemTitleWidth = UZUtility.dipToPix(jsonItem.optInt("titleWidth", 100));
				this.itemSubTitleMarginBottom = UZUtility.dipToPix(jsonItem.optInt(
						"subTitleMarginBottom", 5));
				this.itemSubTitleSize = jsonItem.optInt("subTitleSize", 12);
				this.itemSubTitleColor = jsonItem.optString("subTitleColor", "#000");
				this.itemSubTitleWidth = UZUtility.dipToPix(jsonItem.optInt(
						"subTitleWidth", 100));
			}
		}

	}
}
