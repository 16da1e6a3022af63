package com.dorrobex.uilistcontactscheck;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text on a background of one color with rounded corners (a circle when the corner is half the
 * size).
 */
public class CircleTextView extends TextView {

	private final GradientDrawable mBg = new GradientDrawable();

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view keeps this same drawable, so later setBgColor and setSize calls change the
		// shown background.
		setBackground(mBg);
	}

	public void setBgColor(int color) {
		mBg.setColor(color);
	}

	public void setSize(int width, int height, int corner) {
		mBg.setSize(width, height);
		// For example, 40 by 40 with corner 20 draws a circle.
		mBg.setCornerRadius(corner);
	}
}
