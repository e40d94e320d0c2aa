package com.velvebex.fullscreencallerid;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws with the given Typeface. The family name passed to super is not used, because both update
 * methods are overridden.
 */
public class FontSpan extends TypefaceSpan {
	private final Typeface typeface;

    public FontSpan( String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

    private static void applyTypeface(Paint paint, Typeface typeface) {
		int oldStyle;
		int fakeStyle;
		Typeface oldTypeface = paint.getTypeface();

		if (oldTypeface == null) {
			oldStyle = Typeface.NORMAL;

		}
		else {
			oldStyle = oldTypeface.getStyle();

		}
		int typefaceStyle = typeface.getStyle();
		// styles the old typeface had that the new one lacks are faked
		fakeStyle = oldStyle & ~typefaceStyle;

		// Example: old style BOLD_ITALIC with a plain new face gives BOLD_ITALIC, so bold is faked
		// and text is skewed by -0.25.
		if ((fakeStyle & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}
		if ((fakeStyle & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);

		}
		paint.setTypeface(typeface);
	}

    @Override
    public void updateDrawState( TextPaint textPaint) {
		applyTypeface(textPaint, this.typeface);
	}

    @Override
    public void updateMeasureState( TextPaint textPaint) {
		applyTypeface(textPaint, this.typeface);
	}
}
