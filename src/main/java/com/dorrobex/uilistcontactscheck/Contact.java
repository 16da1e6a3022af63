package com.dorrobex.uilistcontactscheck;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One contact row: what script gave for it and where the adapter placed it.
 */
public class Contact {

	public String imgPath;
	public String positionText;
	public boolean cancelable;
	public boolean isSelected;
	public boolean supportChecked;
	public String imgTitle;
	public String imgBackgroundColor;
	public String title;
	public String subTitle;
	public boolean disable;
	/**
	 * As script gave it.
	 */
	public JSONArray rightBtns;
	/** Cleared on the last row of a letter group. */
	public boolean hasBottomLine = true;

	private String name;
	/** Upper-cased; its first character is the contact's letter ("#" for others). */
	private String phonetic;
	private String position;
	private String remark;
	/**
	 * The contact object script gave; getContact returns this same object.
	 */
	private JSONObject contact;
	private String key;
	private int section;
	/**
	 * Place in the list as the adapter set it; nothing here checks it.
	 */
	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public JSONObject getContact() {
		return contact;
	}

	public void setContact(JSONObject contact) {
		this.contact = contact;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
