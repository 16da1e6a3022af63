package com.dorrobex.uilistcontactscheck;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The index bar: A to Z and "#", one letter each in an equal slot from top to bottom. Touching it
 * shows the touched letter in the dialog view and hands it to UpdateListView; releasing hides the
 * dialog.
 */
public class LetterIndexView extends LinearLayout {

	public interface UpdateListView {
		void updateListView(String currentChar);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final GradientDrawable mMarkBg = new GradientDrawable();
	private TextView mTextDialog;
	private UpdateListView mUpdateListView;
	private int mPerTextHeight;

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mMarkBg.setShape(GradientDrawable.OVAL);
		mMarkBg.setColor(0x33000000);
		for (String letter : LETTERS) {
			TextView tv = new TextView(context);
			tv.setText(letter);
			tv.setGravity(Gravity.CENTER);
			tv.setIncludeFontPadding(false);
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/**
	 * Splits the height (px) into one slot per letter plus one, and makes the bar as tall as the
	 * letters; the module adds the last slot once laid out.
	 */
	public void setIndexViewHeight(int height) {
		mPerTextHeight = height / (LETTERS.length + 1);
		getLayoutParams().height = mPerTextHeight * LETTERS.length;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, mPerTextHeight * 0.8f);
		}
	}

	public int getPerTextHeight() {
		return mPerTextHeight;
	}

	public void setAlphabetColor(int color) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(color);
		}
	}

	public void setTextViewDialog(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setUpdateListView(UpdateListView updateListView) {
		mUpdateListView = updateListView;
	}

	/**
	 * Marks the letter whose char code is section, and unmarks the others.
	 */
	public void updateLetterIndexView(int section) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			boolean marked = tv.getText().charAt(0) == section;
			tv.setSelected(marked);
			tv.setBackground(marked ? mMarkBg : null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			mTextDialog.setText(letter);
			mTextDialog.setVisibility(VISIBLE);
			mUpdateListView.updateListView(letter);
		} else {
			mTextDialog.setVisibility(GONE);
		}
		return true;
	}
}
