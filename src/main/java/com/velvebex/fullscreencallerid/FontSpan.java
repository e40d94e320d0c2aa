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

    public FontSpan( String paramString, Typeface paramTypeface) {
		super(paramString);
		this.typeface = paramTypeface;
	}

    private static void applyTypeface(Paint paramPaint, Typeface paramTypeface) {
		int oldStyle;
		int newStyle;
		Typeface oldTypeface = paramPaint.getTypeface();

		if (oldTypeface == null) {
			oldStyle = 0;

		}
		else {
			oldStyle = oldTypeface.getStyle();

		}
		int Fake = paramTypeface.getStyle();
		// styles the old typeface had that the new one lacks are faked
		newStyle = oldStyle & ~Fake;

		// Bit 1 is BOLD and bit 2 is ITALIC. Example: old style 3 (bold italic) with a plain new
		// face (0) gives 3, so bold is faked and text is skewed by -0.25.
		if ((newStyle & 1) != 0) {
			paramPaint.setFakeBoldText(true);
		}
		if ((newStyle & 2) != 0) {
			paramPaint.setTextSkewX(-0.25f);

		}
		paramPaint.setTypeface(paramTypeface);
	}

    @Override
    public void updateDrawState( TextPaint paramTextPaint) {
		applyTypeface(paramTextPaint, this.typeface);
	}

    @Override
    public void updateMeasureState( TextPaint paramTextPaint) {
		applyTypeface(paramTextPaint, this.typeface);
	}
}
