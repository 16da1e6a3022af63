package com.dorrobex.uilistcontactscheck;

/**
 * Made once before the contacts are read. The module turns a Chinese first character into its
 * letter with pinyin4j's PinyinHelper directly, so nothing of this helper is called beyond it.
 */
public class ChineseToPinyinHelper {
}
