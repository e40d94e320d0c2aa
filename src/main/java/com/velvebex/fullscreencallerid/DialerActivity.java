/*
 * Shows a number field and keypad whose listener classes call back into the package-private
 * methods below to add, remove or clear digits and to place the call. One click listener serves
 * every key, long clicks go only to the clear and 0 keys, and the field gets its own touch
 * listener.
 */
package com.velvebex.fullscreencallerid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.widget.EditText;

/**
 * The keypad opened from the outgoing-call screen. The Dialer*Listener classes drive it.
 */
public class DialerActivity extends AppCompatActivity {

	/**
	 * Every view given the shared click listener; each id must exist in the dialer layout, or
	 * findViewById returns null and onCreate fails.
	 */
	private static final int[] KEYS = { R.id.clear, R.id.pbtn0, R.id.pbtn1, R.id.pbtn2, R.id.pbtn3,
			R.id.pbtn4, R.id.pbtn5, R.id.pbtn6, R.id.pbtn7, R.id.pbtn8, R.id.pbtn9, R.id.pbtnstar,
			R.id.pbtnhash, R.id.call_button };

	EditText numberField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer);
		numberField = (EditText) findViewById(R.id.numberField);
		DialerButtonClickListener clickListener = new DialerButtonClickListener(this);
		for (int id : KEYS) {
			findViewById(id).setOnClickListener(clickListener);
		}
		DialerLongClickListener longClickListener = new DialerLongClickListener(this);
		findViewById(R.id.clear).setOnLongClickListener(longClickListener);
		findViewById(R.id.pbtn0).setOnLongClickListener(longClickListener);
		numberField.setOnTouchListener(new DialerTouchListener(this));
	}

	void appendDigit(String digit) {
		numberField.append(digit);
	}

	void deleteLastDigit() {
		Editable number = numberField.getText();
		// Guards the empty field, where delete(-1, 0) would throw.
		if (number.length() > 0) {
			number.delete(number.length() - 1, number.length());
		}
	}

	void clearDigits() {
		numberField.setText("");
	}

	void placeCall() {
		// Builds a tel: URI from the text as typed; ACTION_CALL dials at once instead of opening a
		// dialer, which needs the CALL_PHONE permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", numberField.getText().toString(), null)));
	}
}
