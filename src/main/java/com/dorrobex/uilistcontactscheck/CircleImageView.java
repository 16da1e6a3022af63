/*
 * Clips the image to a rounded rectangle the size of the view, with the corner radius given
 * alongside the bitmap.
 */
package com.dorrobex.uilistcontactscheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image clipped to the view's bounds with rounded corners.
 */
public class CircleImageView extends ImageView {

	private final Path mClip = new Path();
	private int mCorner;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWillRoundedBitmap(Bitmap bitmap, int corner) {
		mCorner = corner;
		setImageBitmap(bitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw, so a size change takes effect on the next draw; a
		// corner of 0 gives plain square edges.
		mClip.reset();
		mClip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mCorner, mCorner, Path.Direction.CW);
		canvas.clipPath(mClip);
		super.onDraw(canvas);
	}
}
