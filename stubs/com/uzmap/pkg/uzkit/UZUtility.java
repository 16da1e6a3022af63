package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

/**
 * Stand-in for the engine's utility kit: dp to pixels, CSS colours and local images.
 */
public class UZUtility {

	public static int dipToPix(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * #rgb, #rgba, #rrggbb, #rrggbbaa, rgb(r,g,b) and rgba(r,g,b,a); anything else is transparent.
	 */
	public static int parseCssColor(String css) {
		if (css == null) {
			return Color.TRANSPARENT;
		}
		String c = css.trim().toLowerCase();
		try {
			if (c.startsWith("#")) {
				String hex = c.substring(1);
				if (hex.length() == 3 || hex.length() == 4) {
					StringBuilder sb = new StringBuilder();
					for (char ch : hex.toCharArray()) {
						sb.append(ch).append(ch);
					}
					hex = sb.toString();
				}
				int r = Integer.parseInt(hex.substring(0, 2), 16);
				int g = Integer.parseInt(hex.substring(2, 4), 16);
				int b = Integer.parseInt(hex.substring(4, 6), 16);
				int a = hex.length() == 8 ? Integer.parseInt(hex.substring(6, 8), 16) : 255;
				return Color.argb(a, r, g, b);
			}
			if (c.startsWith("rgb")) {
				String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
				int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
				return Color.argb(a, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
						Integer.parseInt(parts[2].trim()));
			}
		} catch (RuntimeException e) {
			return Color.TRANSPARENT;
		}
		return Color.TRANSPARENT;
	}

	/**
	 * The decoded file, or null when it is missing or not an image.
	 */
	public static Bitmap getLocalImage(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
