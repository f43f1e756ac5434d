package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * How a pressure center shows: its letter and colour.
 */
public enum PressureCenterStyle {
	HIGH("H", Color.BLUE),
	LOW("L", Color.RED);

	/**
	 * This is scaled by the font-scaled density, so the letter follows the user's text size
	 * setting.
	 */
	private static final float TEXT_SIZE_SP = 24;

	private final String name;
	private final int color;

	PressureCenterStyle(String name, int color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets the paint up for the style's text, centred on the point it is drawn at.
	 */
	public void draw(Paint paint, double metersPerPixel, Context ctx) {
		paint.setColor(color);
		// Centre alignment puts the text's middle at the x it is drawn at. The drawer centres y
		// itself.
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// At a scaled density of 2, the letter is 48 pixels.
		paint.setTextSize(TEXT_SIZE_SP * ctx.getResources().getDisplayMetrics().scaledDensity);
	}
}
