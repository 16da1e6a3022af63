/*
 * Public references to one contact row's views: letter header and its layout, name, position and
 * remark text, circle icon or image, check button and divider.
 */
package com.dorrobex.uilistcontactscheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {
	
	public TextView index;
	public LinearLayout indexLayout;
	public TextView name;
	public TextView position;
	public TextView remark;
	public CircleTextView icon;
	public CircleImageView iconImage;
	public ImageView checkBtn;
	public View itemDivider;
	
}
