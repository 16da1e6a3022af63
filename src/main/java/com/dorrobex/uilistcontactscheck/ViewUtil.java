package com.dorrobex.uilistcontactscheck;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ViewUtil {

	/**
	 * A background of the normal color that turns to the pressed color while pressed.
	 */
	public static Drawable addStateDrawable(int normal, int pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
		drawable.addState(new int[] {}, new ColorDrawable(normal));
		return drawable;
	}
}
